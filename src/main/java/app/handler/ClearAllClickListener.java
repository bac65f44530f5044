package app.handler;

import android.view.View;

import com.brirodor.videocompressor.activity.PhotosSelectionActivity;

/**
 * Clears the whole photo selection and refreshes the count and the selected strip.
 */
public final class ClearAllClickListener implements View.OnClickListener {
    public final PhotosSelectionActivity activity;

    public ClearAllClickListener(PhotosSelectionActivity photosSelectionActivity) {
        this.activity = photosSelectionActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.app.selectedImages.clear();
        this.activity.updateCount();
    }
}
