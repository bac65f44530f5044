package app.handler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirodor.videocompressor.activity.PhotosSelectionActivity;
import com.brirodor.videocompressor.activity.PicturesSwipeActivity;

import analytics.Analytics;

/**
 * Next on the photo selection: opened from the preview it returns RESULT_OK (-1) to it, otherwise
 * it opens the swipe screen to order the photos.
 */
public final class PhotosNextClickListener implements View.OnClickListener {
    public final PhotosSelectionActivity activity;

    public PhotosNextClickListener(PhotosSelectionActivity photosSelectionActivity) {
        this.activity = photosSelectionActivity;
    }

    @Override
    public final void onClick(View view) {
        PhotosSelectionActivity photosSelectionActivity = this.activity;
        Analytics.logEvent(photosSelectionActivity, "btn_Photo_Selection_Next");
        if (photosSelectionActivity.fromPreview) {
            photosSelectionActivity.setResult(Activity.RESULT_OK);
            photosSelectionActivity.finish();
            return;
        }
        photosSelectionActivity.startActivity(new Intent(photosSelectionActivity, PicturesSwipeActivity.class));
    }
}
