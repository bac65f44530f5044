/*
 * Builds its view in code as a three-column RecyclerView, without a layout file. The shared
 * AppState.instance.imageList is filled from the media store only while it is empty. Later views
 * reuse it as it stands, so photos added in the meantime stay out until the list is emptied. Each
 * cell loads its path with Glide and gets a PhotoSelectionCallbacks that adds that photo to the
 * selection and tells the host activity.
 */
package m4;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.util.ArrayList;

import app.util.AppState;
import k4.PhotosAdapter;
import p4.ImageItem;

/**
 * The device's photos, newest first, in three columns (AppState.imageList, loaded from the media
 * store when empty). The activity must implement PhotoSelectionCallbacks.Listener.
 */
public class PhotoGridFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<ImageItem> images = AppState.instance.imageList;
        if (images.isEmpty()) {
            // Only the DATA column is requested, so index 0 below is the file path. Sorting by
            // DATE_ADDED descending puts the newest photos first. The try block closes the cursor.
            try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                // A null cursor, from a failed query, leaves the list empty and the grid shows
                // nothing.
                while (cursor != null && cursor.moveToNext()) {
                    ImageItem item = new ImageItem();
                    item.path = cursor.getString(0);
                    images.add(item);
                }
            }
        }
        // Cast once per view creation, so a host activity that does not implement Listener fails
        // here with a ClassCastException, before any tap.
        PhotoSelectionCallbacks.Listener listener = (PhotoSelectionCallbacks.Listener) requireActivity();
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        grid.setAdapter(new RecyclerView.Adapter<PhotosAdapter.Holder>() {
            @Override
            public PhotosAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new PhotosAdapter.Holder(inflater.inflate(R.layout.item_slide_photo, parent, false));
            }

            @Override
            public void onBindViewHolder(PhotosAdapter.Holder holder, int position) {
                // Glide.with(fragment) ties each load to the fragment's lifecycle, so loads stop
                // when the fragment goes away.
                Glide.with(PhotoGridFragment.this).load(images.get(position).path).into(holder.thumb);
                // A fresh handler on each bind, for the photo now at this position.
                holder.itemView.setOnClickListener(new PhotoSelectionCallbacks(listener, images.get(position)));
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        return grid;
    }
}
