/*
 * Shows the given music tracks in a RecyclerView, each row with the title and the duration as
 * minutes and seconds, and passes the tapped track to the AudioItemListener. The list reference is
 * stored as given, so changes to it show only after the adapter is notified.
 */
package k4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.util.ArrayList;
import java.util.Locale;

import app.handler.AudioItemListener;
import p4.AudioTrack;

/** The device's music tracks: title and duration; a tap hands the track to the listener. */
public final class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.Holder> {
    public final ArrayList<AudioTrack> list;
    public final AudioItemListener listener;

    /**
     * Finds the two text views once per row, so binding does not search the layout again.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView details;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.txtName);
            details = view.findViewById(R.id.txtDetails);
        }
    }

    public AudioAdapter(ArrayList<AudioTrack> list, AudioItemListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AudioTrack track = list.get(position);
        holder.name.setText(track.title);
        // Duration is in milliseconds: 185400 ms gives 185 s, shown as 03:05. Locale.US keeps the
        // digits ASCII whatever the device language is.
        long seconds = track.duration / 1000;
        holder.details.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        // The listener is set again on each bind, so a recycled row reports the track now bound to
        // it.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(track));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
