package app.handler;

import android.content.DialogInterface;

import com.brirodor.videocompressor.activity.VideoPlayerActivity;

import java.io.File;

/**
 * The Delete button of the player's confirmation: deletes the video file and closes the player.
 */
public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final VideoPlayerActivity activity;
    public final String path;

    public ConfirmDeleteListener(VideoPlayerActivity videoPlayerActivity, String str) {
        this.activity = videoPlayerActivity;
        this.path = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        new File(this.path).delete();
        this.activity.finish();
    }
}
