/*
 * Receives a bitmap from a Glide request and puts it straight into the preview activity's
 * previewImage.
 */
package helpers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import welnorel.slide_show.videomaker.photoframe.activities.VideoPreviewActivity;

/**
 * Shows a loaded frame in the welnorel preview.
 */
public final class ImageLoadListener extends CustomTarget<Bitmap> {
    public final VideoPreviewActivity activity;

    public ImageLoadListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        activity.previewImage.setImageBitmap(resource);
    }

    /**
     * CustomTarget requires this method; this target keeps no reference to the bitmap, so it has
     * nothing of its own to drop.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }
}
