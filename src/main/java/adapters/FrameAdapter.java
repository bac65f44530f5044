/*
 * Gives the welnorel VideoPreviewActivity, whose state lives in appState, the same overlay-frame
 * list as adapter.FrameAdapter. It reuses adapter.FrameAdapter.FRAMES and
 * adapter.ThemeAdapter.Holder, so the drawables, their order and the row layout match that list.
 * Tapping a row stores its drawable in appState.selectedFrame, shows it on frameImage and rebinds
 * every row to move the highlight.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import welnorel.slide_show.videomaker.photoframe.activities.VideoPreviewActivity;

/**
 * The welnorel preview's overlay frames, as the app's preview lists them; the first is none.
 */
public class FrameAdapter extends RecyclerView.Adapter<adapter.ThemeAdapter.Holder> {
    public final VideoPreviewActivity activity;
    public final String[] names;

    public FrameAdapter(Context context, VideoPreviewActivity activity) {
        this.activity = activity;
        this.names = context.getResources().getStringArray(R.array.slideshow_frames);
    }

    @Override
    public adapter.ThemeAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new adapter.ThemeAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide_option, parent, false));
    }

    @Override
    public void onBindViewHolder(adapter.ThemeAdapter.Holder holder, int position) {
        // A value of 0 marks the none entry, which shows ic_off_frame here and leaves frameImage
        // empty when chosen.
        int frame = adapter.FrameAdapter.FRAMES[position];
        holder.thumb.setImageResource(frame == 0 ? R.drawable.ic_off_frame : frame);
        holder.name.setText(names[position]);
        holder.itemView.setAlpha(frame == activity.appState.selectedFrame ? 1f : 0.5f);
        holder.itemView.setOnClickListener(view -> {
            activity.appState.selectedFrame = frame;
            activity.frameImage.setImageResource(frame);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return adapter.FrameAdapter.FRAMES.length;
    }
}
