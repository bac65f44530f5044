package m4;

import android.view.View;

import app.util.AppState;
import p4.ImageItem;

/**
 * A tap on a device photo in PhotoGridFragment: the photo joins the selection (again if tapped
 * again) and the screen's listener is told.
 */
public final class PhotoSelectionCallbacks implements View.OnClickListener {
    public interface Listener {
        void onPhotosChanged();
    }

    public final Listener listener;
    public final ImageItem item;

    public PhotoSelectionCallbacks(Listener listener, ImageItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        AppState.instance.selectedImages.add(this.item);
        this.listener.onPhotosChanged();
    }
}
