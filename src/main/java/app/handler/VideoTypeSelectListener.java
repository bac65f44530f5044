/*
 * Refills the media picker's grid when the spinner changes. Position 1 shows the items already
 * held in loadedItems; any other position converts galleryItems to CompressItems and shows those.
 */
package app.handler;

import android.view.View;
import android.widget.AdapterView;

import com.brirodor.videocompressor.activity.MediaActivity;

import java.util.ArrayList;

import be.GalleryItem;
import p4.CompressItem;

/** The media picker's spinner: 0 lists the gallery's videos, 1 all videos. */
public final class VideoTypeSelectListener implements AdapterView.OnItemSelectedListener {
    public final MediaActivity activity;

    public VideoTypeSelectListener(MediaActivity mediaActivity) {
        this.activity = mediaActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Before a load finishes, either list can still be null; the grid is then left unchanged.
        if (position == 1) {
            if (activity.loadedItems != null) MediaActivity.populateGrid(activity, activity.loadedItems);
            return;
        }
        if (activity.galleryItems == null) return;
        ArrayList<CompressItem> items = new ArrayList<>();
        // The items are converted on each selection, so the grid gets new CompressItems rather
        // than the gallery objects.
        for (GalleryItem galleryItem : activity.galleryItems) {
            items.add(galleryItem.toCompressItem());
        }
        MediaActivity.populateGrid(activity, items);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
