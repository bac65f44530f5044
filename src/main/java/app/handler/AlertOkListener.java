/*
 * Dialog button handler that finishes the given VideoEditorActivity whichever button it is
 * attached to, ignoring both the dialog and the button arguments.
 */
package app.handler;

import android.content.DialogInterface;

import com.brirodor.videocompressor.activity.VideoEditorActivity;

/**
 * OK of the music editor's failure dialog: leaves the editor.
 */
public final class AlertOkListener implements DialogInterface.OnClickListener {
    public final VideoEditorActivity activity;

    public AlertOkListener(VideoEditorActivity videoEditorActivity) {
        this.activity = videoEditorActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
