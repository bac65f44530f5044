/*
 * Handles the music editor's rewind button when built with action 2; other actions do nothing.
 */
package app.handler;

import android.view.View;

import com.brirodor.videocompressor.activity.VideoEditorActivity;

/**
 * Rewind of the music editor (action 2): back 5 seconds while playing, else focus the start marker.
 */
public final class SeekClickListener implements View.OnClickListener {
    public final VideoEditorActivity activity;
    public final int action;

    public SeekClickListener(VideoEditorActivity videoEditorActivity, int i) {
        this.activity = videoEditorActivity;
        this.action = i;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 2:
                VideoEditorActivity editor = this.activity;
                // When not playing, the start marker gets focus and the editor's onMarkerReleased
                // runs for it, as after a drag.
                if (!editor.isPlaying) {
                    editor.startMarker.requestFocus();
                    editor.onMarkerReleased(editor.startMarker);
                    return;
                }
                // Seeking never goes before playbackStart; e.g. at 7000 ms with a start of 4000,
                // the target 2000 becomes 4000.
                editor.mediaPlayer.seekTo(Math.max(editor.playbackStart, editor.mediaPlayer.getCurrentPosition() - 5000));
                return;
            default:
                return;
        }
    }
}
