/*
 * Fills one of two screens, chosen by the action code given at construction. Action 0 writes a
 * result's name, resolution, size and Glide-loaded thumbnail straight into CompareActivity's
 * views. Action 1 turns a MediaResult's gallery items into CompressItems. Then, on the main
 * thread, it stores them on MediaActivity and replays the spinner's current choice so the grid is
 * listed. target and data are cast per action, so their types must match the code.
 */
package app.handler;

import com.brirodor.videocompressor.activity.CompareActivity;
import com.bumptech.glide.Glide;

import java.io.File;

import app.util.AppState;
import p4.PreviewItem;

/**
 * Loads thumbnails off the main thread: action 0 the result screen's, 1 the media list's.
 */
public final class ThumbnailLoader implements Runnable {
    public final int action;
    public final Object target;
    public final Object data;

    public ThumbnailLoader(Object obj, int i, Object obj2) {
        this.action = i;
        this.target = obj;
        this.data = obj2;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // The compare screen: the result's name, resolution, size and thumbnail.
                CompareActivity compareActivity = (CompareActivity) this.target;
                PreviewItem previewItem = (PreviewItem) this.data;
                compareActivity.nameResultText.setText(previewItem.name);
                compareActivity.resolutionResultText.setText(CompareActivity.getVideoResolution(previewItem.path));
                // File.length is 0 for a missing file, which formats as "0.0 KB".
                compareActivity.sizeResultText.setText(AppState.formatSize(new File(previewItem.path).length()));
                Glide.with(compareActivity).load(previewItem.path).into(compareActivity.imagePreview);
                return;
            case 1:
                // The media picker: the loaded videos become its items, then the spinner's choice
                // is listed.
                com.brirodor.videocompressor.activity.MediaActivity mediaActivity = (com.brirodor.videocompressor.activity.MediaActivity) this.target;
                java.util.ArrayList<p4.CompressItem> items = new java.util.ArrayList<>();
                for (be.GalleryItem galleryItem : ((be.MediaResult) this.data).items) {
                    items.add(galleryItem.toCompressItem());
                }
                // The items are stored and listed on the main thread. Replaying the selection
                // through VideoTypeSelectListener reuses its position-0 and position-1 handling.
                mediaActivity.runOnUiThread(() -> {
                    mediaActivity.loadedItems = items;
                    android.widget.Spinner spinner = mediaActivity.findViewById(com.videocutter.compressor.videosizereducer.trimmer.R.id.spinnerVideoType);
                    new VideoTypeSelectListener(mediaActivity).onItemSelected(spinner, null, spinner.getSelectedItemPosition(), 0);
                });
                return;
            default:
                return;
        }
    }
}
