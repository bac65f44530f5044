/*
 * Lists the preview's overlay frames in a RecyclerView, pairing each drawable in FRAMES with the
 * name at the same index of the slideshow_frames string array. Binding dims every row except the
 * one whose drawable equals app.selectedFrame. Tapping a row stores its drawable there, shows it
 * on the activity's frameImage and rebinds all rows so the highlight moves.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.videocompressor.activity.VideoPreviewActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * The overlay frames laid over the preview (ivFrame) and the video; the first is none.
 */
public class FrameAdapter extends RecyclerView.Adapter<ThemeAdapter.Holder> {
    /**
     * Entry 0 holds 0, not a drawable, and stands for no frame. The item count follows this array,
     * so names needs at least as many entries.
     */
    public static final int[] FRAMES = {0, R.drawable.frame_gold, R.drawable.frame_blue};
    public final VideoPreviewActivity activity;
    public final String[] names;

    public FrameAdapter(Context context, VideoPreviewActivity activity) {
        this.activity = activity;
        this.names = context.getResources().getStringArray(R.array.slideshow_frames);
    }

    @Override
    public ThemeAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide_option, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeAdapter.Holder holder, int position) {
        int frame = FRAMES[position];
        // The none entry has no image of its own, so the list shows ic_off_frame for it instead.
        holder.thumb.setImageResource(frame == 0 ? R.drawable.ic_off_frame : frame);
        holder.name.setText(names[position]);
        holder.itemView.setAlpha(frame == activity.app.selectedFrame ? 1f : 0.5f);
        holder.itemView.setOnClickListener(view -> {
            activity.app.selectedFrame = frame;
            // For the none entry, resource 0 leaves frameImage with no image.
            activity.frameImage.setImageResource(frame);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return FRAMES.length;
    }
}
