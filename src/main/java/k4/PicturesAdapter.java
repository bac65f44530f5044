/*
 * Binds the shared list AppState.instance.selectedImages to rows that reuse PhotosAdapter.Holder
 * and the item_slide_photo layout, loading each path with Glide. The adapter keeps no copy, so its
 * rows always follow that list, and onItemMove reorders the same list that later readers of the
 * selection see. Code elsewhere that changes the list must notify this adapter itself.
 */
package k4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import app.util.AppState;
import p4.ImageItem;

/**
 * The selected photos in their order; dragging one moves it in the selection.
 */
public class PicturesAdapter extends RecyclerView.Adapter<PhotosAdapter.Holder> {
    public final Context context;
    public final AppState app = AppState.instance;

    public PicturesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PhotosAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotosAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotosAdapter.Holder holder, int position) {
        Glide.with(context).load(app.selectedImages.get(position).path).into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return app.selectedImages.size();
    }

    /** Moves the dragged photo to the target's place; true, as the move always happens. */
    public final boolean onItemMove(RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target) {
        int from = dragged.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Removing first shifts every later index down by one, so inserting at "to" lands the item
        // where the target was: A B C D dragged from 0 to 2 becomes B C A D.
        ImageItem item = app.selectedImages.remove(from);
        app.selectedImages.add(to, item);
        // Called after the list change so the adapter's positions already match the data when the
        // move animates.
        notifyItemMoved(from, to);
        return true;
    }
}
