/*
 * Loads the editor's output file into a new MediaPlayer off the main thread. The constructor first
 * releases any old player. On success, run posts the given callback to the editor's handler; on
 * failure it posts a PlayerReadyCallback carrying the exception.
 */
package app.handler;

import android.media.MediaPlayer;

import com.brirodor.videocompressor.activity.VideoEditorActivity;

/**
 * Prepares a MediaPlayer on the selected track, then hands it to the callback.
 */
public final class PlayerLoaderThread extends Thread {
    public final VideoEditorActivity activity;
    public final PlayerReadyCallback callback;

    public PlayerLoaderThread(VideoEditorActivity videoEditorActivity, PlayerReadyCallback playerReadyCallback) {
        this.activity = videoEditorActivity;
        this.callback = playerReadyCallback;
        // Clearing mediaPlayer before the thread starts makes PlayerReadyCallback wait for the new
        // player rather than take the old one.
        if (videoEditorActivity.mediaPlayer != null) {
            videoEditorActivity.mediaPlayer.release();
            videoEditorActivity.mediaPlayer = null;
        }
    }

    @Override
    public void run() {
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(activity.outputFile.getAbsolutePath());
            player.prepare();
            activity.mediaPlayer = player;
            activity.handler.post(callback);
        } catch (Exception e) {
            activity.handler.post(new PlayerReadyCallback(activity, e));
        }
    }
}
