/*
 * Shows videos from a raw ArrayList that the caller passes in and keeps. Each element is cast to
 * CompressItem when bound, so any other element type fails then with a ClassCastException. Binding
 * fills the name, a duration and size line and a Glide thumbnail of the file path. It also sets a
 * tap handler that only acts when the host activity is a MediaActivity.
 */
package k4;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.videocompressor.activity.MediaActivity;
import com.bumptech.glide.Glide;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.util.ArrayList;
import java.util.Locale;

import app.util.AppState;
import p4.CompressItem;

/** A list of videos (CompressItem): thumbnail, name, duration and size; a tap in the picker opens it. */
public final class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {
    public final ArrayList list;
    public final Activity activity;

    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView name;
        public final TextView details;

        public Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imgThumb);
            name = view.findViewById(R.id.txtName);
            details = view.findViewById(R.id.txtDetails);
        }
    }

    public VideoAdapter(ArrayList list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CompressItem item = (CompressItem) list.get(position);
        holder.name.setText(item.fileName);
        // duration is in milliseconds and the fraction of a second is dropped: 125400 ms gives 125
        // s, shown as "02:05".
        long seconds = item.duration / 1000;
        // Minutes are not wrapped into hours, so 3700 s shows as "61:40". Locale.US keeps ASCII
        // digits in any device language.
        holder.details.setText(String.format(Locale.US, "%02d:%02d  %s", seconds / 60, seconds % 60, AppState.formatSize(item.fileSize)));
        Glide.with(activity).load(item.filePath).into(holder.thumbnail);
        // The handler is replaced on every bind, so a recycled row opens the item it now shows,
        // not the one it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (activity instanceof MediaActivity) {
                ((MediaActivity) activity).openVideoFile(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
