package j1;

import com.brirodor.videocompressor.activity.VideoEditorActivity;

/**
 * The music editor's ticker (action 1), every 100 ms: writes a moved marker's time into its text
 * field unless the field is being edited, and moves the playhead while playing.
 */
public final class PlaybackTicker implements Runnable {
    public final VideoEditorActivity activity;
    public final int action;

    public PlaybackTicker(VideoEditorActivity videoEditorActivity, int i) {
        this.activity = videoEditorActivity;
        this.action = i;
    }

    @Override
    public void run() {
        switch (action) {
            case 1:
                VideoEditorActivity a = this.activity;
                if (a.startPosition != a.selectedIndex && !a.startTimeText.hasFocus()) {
                    a.startTimeText.setText(a.formatTime(a.startPosition));
                    a.selectedIndex = a.startPosition;
                }
                if (a.endPosition != a.lastSelectedIndex && !a.endTimeText.hasFocus()) {
                    a.endTimeText.setText(a.formatTime(a.endPosition));
                    a.lastSelectedIndex = a.endPosition;
                }
                if (a.isPlaying) {
                    a.refreshMarkers();
                }
                a.handler.postDelayed(this, 100);
                return;
            default:
                return;
        }
    }
}
