package app.handler;

import androidx.core.util.Consumer;

import com.brirodor.videocompressor.activity.PhotosSelectionActivity;

import p4.ImageItem;

/**
 * Callbacks given a photo; action 1 is the photo selection's remove button: the photo leaves the
 * selection and the count is refreshed.
 */
public final class PhotoRemoveListener implements Consumer<ImageItem> {
    public final int action;
    public final Object target;

    public PhotoRemoveListener(Object obj, int i) {
        this.target = obj;
        this.action = i;
    }

    @Override
    public final void accept(ImageItem imageItem) {
        switch (this.action) {
            case 1:
                PhotosSelectionActivity activity = (PhotosSelectionActivity) this.target;
                activity.app.selectedImages.remove(imageItem);
                activity.updateCount();
                return;
            default:
                return;
        }
    }
}
