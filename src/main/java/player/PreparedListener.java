/*
 * MediaPlayer ready callback keyed by an action code. Only code 2 acts: it casts the target to
 * VideoPlayerActivity and sizes that screen's seek bar and total time text to the prepared video.
 * Every other code ignores the event.
 */
package player;

import android.media.MediaPlayer;

import com.brirodor.videocompressor.activity.VideoPlayerActivity;

/**
 * Video ready; action 2: the player's seek bar spans the video in milliseconds and the total time
 * is shown.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final int action;
    public final Object target;

    public PreparedListener(Object obj, int i) {
        this.target = obj;
        this.action = i;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (this.action) {
            case 2:
                VideoPlayerActivity activity = (VideoPlayerActivity) this.target;
                // Milliseconds to whole seconds: 125400 ms gives 125 s, shown as "02:05". The seek
                // bar max keeps the full 125400, so its steps are milliseconds.
                int seconds = mediaPlayer.getDuration() / 1000;
                activity.videoSeekBar.setMax(mediaPlayer.getDuration());
                activity.totalTimeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                return;
            default:
                return;
        }
    }
}
