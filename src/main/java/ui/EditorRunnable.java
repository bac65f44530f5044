package ui;

import android.app.Activity;
import android.content.Intent;

import welnorel.slide_show.videomaker.photoframe.activities.VideoEditorActivity;

import app.util.AppState;

/**
 * Posted work of the welnorel music editor. 0: the ticker (every 100 ms a moved marker's time goes
 * into its field unless that field is being edited; the playhead moves while playing). 1 and 2:
 * show the start or end marker again. 3: return the saved track as the chosen music.
 */
public final class EditorRunnable implements Runnable {
    public final VideoEditorActivity activity;
    public final int action;

    public EditorRunnable(VideoEditorActivity videoEditorActivity, int i) {
        this.activity = videoEditorActivity;
        this.action = i;
    }

    @Override
    public void run() {
        VideoEditorActivity a = this.activity;
        switch (action) {
            case 0:
                if (a.selectionStart != a.lastSelectionStart && !a.startText.hasFocus()) {
                    a.startText.setText(a.formatTime(a.selectionStart));
                    a.lastSelectionStart = a.selectionStart;
                }
                if (a.selectionEnd != a.lastSelectionEnd && !a.endText.hasFocus()) {
                    a.endText.setText(a.formatTime(a.selectionEnd));
                    a.lastSelectionEnd = a.selectionEnd;
                }
                if (a.is_play) {
                    a.updateMarkers();
                }
                a.handler.postDelayed(this, 100);
                return;
            case 1:
                a.startMarkerVisible = true;
                a.startMarker.setAlpha(255);
                return;
            case 2:
                a.endMarkerVisible = true;
                a.endMarker.setAlpha(255);
                return;
            case 3:
                AppState.instance.selectedAudio = a.selectedMusic;
                a.setResult(Activity.RESULT_OK, new Intent());
                a.finish();
                return;
            default:
                return;
        }
    }
}
