/*
 * Each button shares this class and is told apart by the action code fixed at construction; every
 * branch calls straight into the activity and returns. Forward and rewind read is_play to choose
 * between moving the player and focusing a marker.
 */
package ui;

import android.view.View;

import welnorel.slide_show.videomaker.photoframe.activities.VideoEditorActivity;

/**
 * Buttons of the welnorel music editor. 0 forward and 2 rewind (5 s while playing, else focus the
 * end or start marker), 1 play or pause from the start, 3 save, 4 back.
 */
public final class EditorClickListener implements View.OnClickListener {
    public final VideoEditorActivity activity;
    public final int action;

    public EditorClickListener(VideoEditorActivity videoEditorActivity, int i) {
        this.activity = videoEditorActivity;
        this.action = i;
    }

    @Override
    public void onClick(View view) {
        VideoEditorActivity a = this.activity;
        switch (action) {
            case 0:
                if (!a.is_play) {
                    a.endMarker.requestFocus();
                    a.onMarkerReleased(a.endMarker);
                    return;
                }
                // The jump is clamped to playEnd, so near the end it lands on the range's end: at
                // 58 000 ms with playEnd 60 000 it seeks to 60 000, not 63 000.
                a.player.seekTo(Math.min(a.playEnd, a.player.getCurrentPosition() + 5000));
                return;
            case 1:
                a.play(a.selectionStart);
                return;
            case 2:
                if (!a.is_play) {
                    a.startMarker.requestFocus();
                    a.onMarkerReleased(a.startMarker);
                    return;
                }
                // Clamped at playStart the same way: at 3000 ms with playStart 0 it seeks to 0,
                // not -2000.
                a.player.seekTo(Math.max(a.playStart, a.player.getCurrentPosition() - 5000));
                return;
            case 3:
                a.saveTrimmed();
                return;
            case 4:
                a.onBackPressed();
                return;
            default:
                return;
        }
    }
}
