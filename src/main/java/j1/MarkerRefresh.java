/*
 * A Runnable that calls the music editor's refreshMarkers when built with action code 2; any other
 * code does nothing.
 */
package j1;

import com.brirodor.videocompressor.activity.VideoEditorActivity;

/**
 * Posted after a marker is released: action 2 repositions the music editor's markers.
 */
public final class MarkerRefresh implements Runnable {
    public final VideoEditorActivity activity;
    public final int action;

    public MarkerRefresh(VideoEditorActivity videoEditorActivity, int i) {
        this.activity = videoEditorActivity;
        this.action = i;
    }

    @Override
    public void run() {
        switch (action) {
            case 2:
                activity.refreshMarkers();
                return;
            default:
                return;
        }
    }
}
