package com.brirodor.videocompressor.activity;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;

/**
 * Runs on the activity's handler every 100 ms. It switches speed at the range borders and moves
 * the seek bar. The finally block reposts it even after the early null return, so only
 * removeCallbacks stops it.
 */
public class PlaybackProgressTask implements Runnable {

    private final SlowMotionActivity activity;

    public PlaybackProgressTask(SlowMotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // Seconds are truncated, e.g. 2999 ms gives 2. The custom speed applies when
            // rangeStart <= seconds < rangeEnd. For example, with range 5–10, seconds 5 through 9
            // are slowed.
            ExoPlayer player = activity.player;
            if (player == null) {
                return; // Handle the case where the player is null
            }

            // Get current position in seconds
            long positionSec = player.getCurrentPosition() / 1000;

            // Set playback speed based on the range
            if (positionSec >= activity.rangeEnd || positionSec + 1 <= activity.rangeStart) {
                // Reset speed outside the range
                activity.player.setPlaybackParameters(new PlaybackParameters(1.0f, activity.player.getPlaybackParameters().pitch));
            } else {
                // Set custom speed within the range
                float speed = SlowMotionActivity.speedForIndex(activity.speedIndex);
                activity.player.setPlaybackParameters(new PlaybackParameters(speed, activity.player.getPlaybackParameters().pitch));
            }

            // Logging the current playback information
            Log.d(
                    "TAG_prog",
                    "run: "
                            + activity.player.getDuration()
                            + " : "
                            + activity.player.getCurrentPosition()
                            + " : "
                            + positionSec);

            // Update the progress bar if the player is playing
            if (activity.player.getPlayWhenReady()) {
                // Seek bar values are in seconds, e.g. 12345 ms gives 12.345.
                activity.seekbar_controller.currentValue = activity.player.getCurrentPosition() / 1000f;
                activity.seekbar_controller.apply();
            }
        } finally {
            // Ensure the task is scheduled for the next update
            activity.handler.postDelayed(activity.progressTask, 100);
        }
    }
}
