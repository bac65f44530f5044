package app.handler;

import com.brirodor.videocompressor.activity.VideoEditorActivity;

/**
 * Shows the start marker again once it is back in view.
 */
public final class ShowStartMarker implements Runnable {
    public final VideoEditorActivity activity;

    public ShowStartMarker(VideoEditorActivity videoEditorActivity) {
        this.activity = videoEditorActivity;
    }

    @Override
    public void run() {
        activity.startMarkerVisible = true;
        activity.startMarker.setAlpha(255);
    }
}
