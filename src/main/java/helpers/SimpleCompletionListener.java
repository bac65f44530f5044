package helpers;

import android.media.MediaPlayer;

/**
 * At the end of a video: back to its start.
 */
public final class SimpleCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
