/*
 * Completion handler for the editor's MediaPlayer: with action 1, reaching the end of the track
 * calls the activity's pause; any other code ignores completion.
 */
package callbacks;

import android.media.MediaPlayer;

import welnorel.slide_show.videomaker.photoframe.activities.VideoEditorActivity;

/**
 * Action 1: the end of the track pauses the welnorel music editor.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoEditorActivity activity;
    public final int action;

    public PlaybackCompletionListener(VideoEditorActivity videoEditorActivity, int i) {
        this.activity = videoEditorActivity;
        this.action = i;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The code is fixed at construction; 1 is the only value handled.
        switch (action) {
            case 1:
                activity.pause();
                return;
            default:
                return;
        }
    }
}
