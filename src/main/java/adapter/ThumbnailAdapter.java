/*
 * Shows a list of bitmaps in a RecyclerView, one ImageView per item inflated from item_thumbnail.
 * Rows are at full opacity when playing is true and at half opacity otherwise.
 */
package adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.util.List;

/**
 * The slow-motion screen's film strip: one frame a row, dimmed while the video is paused.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.Holder> {
    public final List<Bitmap> frames;
    /**
     * Only read while binding, so after changing it the caller must rebind the rows (for example
     * with notifyDataSetChanged) or visible rows keep the old opacity.
     */
    public boolean playing;

    public ThumbnailAdapter(List<Bitmap> frames) {
        // The caller's list is kept as given, so later changes to it show once the adapter is
        // notified.
        this.frames = frames;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder((ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumbnail, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.image.setImageBitmap(frames.get(position));
        holder.image.setAlpha(playing ? 1f : 0.5f);
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
