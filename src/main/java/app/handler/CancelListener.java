package app.handler;

import android.content.DialogInterface;

import com.brirodor.videocompressor.activity.VideoEditorActivity;

/**
 * Cancelling the loading dialog stops the reading and leaves the editor.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final VideoEditorActivity activity;

    public CancelListener(VideoEditorActivity videoEditorActivity) {
        this.activity = videoEditorActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.audioReady = false;
        activity.finish();
    }
}
