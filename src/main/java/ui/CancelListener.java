package ui;

import android.content.DialogInterface;

import welnorel.slide_show.videomaker.photoframe.activities.VideoEditorActivity;

/**
 * Cancelling the loading dialog stops the reading and leaves the welnorel editor.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final VideoEditorActivity activity;

    public CancelListener(VideoEditorActivity videoEditorActivity) {
        this.activity = videoEditorActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.loading = false;
        activity.finish();
    }
}
