/*
 * Lists the preview's themes, pairing each THUMBS drawable with the name at the same index of
 * slideshow_themes. The row whose position equals app.selectedTheme is shown at full opacity and
 * the others are dimmed. Tapping a row goes through select, which records the new theme and
 * rebinds all rows. It then stops ProvideImageCreatorServices and the activity's playback task,
 * and runs RestartFramesRunnable with action 3. The nested Holder is also used by both
 * FrameAdapters, which inflate the same item layout.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.videocompressor.activity.VideoPreviewActivity;
import com.brirodor.videocompressor.video_service.ProvideImageCreatorServices;
import com.videocutter.compressor.videosizereducer.trimmer.R;
import app.handler.RestartFramesRunnable;

/**
 * The preview's themes (transitions, in ProvideImageCreatorServices' order). Choosing another
 * one makes the frames again in it.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.Holder> {
    public static final int[] THUMBS = {R.drawable.theme_fade, R.drawable.theme_slide, R.drawable.theme_wipe};
    public final VideoPreviewActivity activity;
    public final String[] names;

    public ThemeAdapter(Context context, VideoPreviewActivity activity) {
        this.activity = activity;
        this.names = context.getResources().getStringArray(R.array.slideshow_themes);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide_option, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.thumb.setImageResource(THUMBS[position]);
        holder.name.setText(names[position]);
        // The position itself is compared, so selectedTheme holds an index into THUMBS rather than
        // a drawable.
        holder.itemView.setAlpha(position == activity.app.selectedTheme ? 1f : 0.5f);
        holder.itemView.setOnClickListener(view -> select(position));
    }

    public final void select(int position) {
        // Choosing the theme that is already selected returns early, so the service and playback
        // are not stopped and rerun for nothing.
        if (position == activity.app.selectedTheme) {
            return;
        }
        activity.app.selectedTheme = position;
        notifyDataSetChanged();
        // The service and the playback task are both stopped before RestartFramesRunnable runs
        // with action 3.
        activity.stopService(new Intent(activity, ProvideImageCreatorServices.class));
        activity.playbackTask.stop();
        new RestartFramesRunnable(activity, 3).run();
    }

    @Override
    public int getItemCount() {
        return THUMBS.length;
    }

    /**
     * Holds the thumbnail and name views of item_slide_option so each bind can skip the view
     * lookups.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView name;

        public Holder(View view) {
            super(view);
            this.thumb = view.findViewById(R.id.ivThumb);
            this.name = view.findViewById(R.id.txtName);
        }
    }
}
