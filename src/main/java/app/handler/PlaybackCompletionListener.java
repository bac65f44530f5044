/*
 * Stops the music editor's playback when the MediaPlayer this listens on reaches the end of its
 * track, by calling the editor's stopPlayback.
 */
package app.handler;

import android.media.MediaPlayer;

import com.brirodor.videocompressor.activity.VideoEditorActivity;

/**
 * The end of the track stops the editor's playback.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoEditorActivity activity;

    public PlaybackCompletionListener(VideoEditorActivity videoEditorActivity) {
        this.activity = videoEditorActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.stopPlayback();
    }
}
