package app.handler;

import com.brirodor.videocompressor.activity.VideoEditorActivity;

/**
 * Shows the end marker again once it is back in view.
 */
public final class ShowEndMarker implements Runnable {
    public final VideoEditorActivity activity;

    public ShowEndMarker(VideoEditorActivity videoEditorActivity) {
        this.activity = videoEditorActivity;
    }

    @Override
    public void run() {
        activity.endMarkerVisible = true;
        activity.endMarker.setAlpha(255);
    }
}
