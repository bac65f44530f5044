package helpers;

import android.media.MediaPlayer;

import com.brirodor.videocompressor.activity.VideoPlayerActivity;

/**
 * At the end of the player's video: paused (the play button shows) and back to the start.
 */
public final class ActivityCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoPlayerActivity activity;

    public ActivityCompletionListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.activity.videoView.pause();
        this.activity.videoView.seekTo(0);
        this.activity.videoSeekBar.setProgress(0);
        this.activity.currentTimeText.setText("00:00");
    }
}
