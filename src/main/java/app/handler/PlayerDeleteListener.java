/*
 * Routes a dialog button press by an action number; only action 5 does anything, handing the press
 * to a ConfirmDeleteListener built for the player screen and its video path.
 */
package app.handler;

import android.content.DialogInterface;

import com.brirodor.videocompressor.activity.VideoPlayerActivity;

/**
 * Dialog buttons; action 5 is the player's Delete, which deletes its video.
 */
public final class PlayerDeleteListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public PlayerDeleteListener(Object obj, int i) {
        this.target = obj;
        this.action = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 5:
                VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) this.target;
                // The dialog and button index are passed through unchanged, so
                // ConfirmDeleteListener handles the same click.
                new ConfirmDeleteListener(videoPlayerActivity, videoPlayerActivity.videoPath).onClick(dialogInterface, i);
                return;
            default:
                return;
        }
    }
}
