/*
 * Shows the photos in the shared AppState.instance.selectedImages list as thumbnails loaded with
 * Glide. Each row has a visible remove button that passes its photo to the onRemove callback. The
 * adapter stores no list and reads size and items from the shared state on each call, so after
 * that list changes the adapter must be notified or the rows and count disagree.
 */
package k4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import app.util.AppState;
import p4.ImageItem;

/**
 * The selected photos, each with a remove button that hands the photo to onRemove.
 */
public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.Holder> {
    public final Context context;
    public final Consumer<ImageItem> onRemove;

    public PhotosAdapter(Context context, Consumer<ImageItem> onRemove) {
        this.context = context;
        this.onRemove = onRemove;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The item is read at bind time and captured by the click lambda, so a tap removes that
        // photo even if positions shift before the next bind.
        ImageItem item = AppState.instance.selectedImages.get(position);
        Glide.with(context).load(item.path).into(holder.thumb);
        // Visibility is set on every bind because a recycled row keeps whatever state it had
        // before.
        holder.remove.setVisibility(View.VISIBLE);
        holder.remove.setOnClickListener(view -> onRemove.accept(item));
    }

    @Override
    public int getItemCount() {
        return AppState.instance.selectedImages.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final ImageView remove;

        public Holder(View view) {
            super(view);
            this.thumb = view.findViewById(R.id.ivThumb);
            this.remove = view.findViewById(R.id.ivRemove);
        }
    }
}
