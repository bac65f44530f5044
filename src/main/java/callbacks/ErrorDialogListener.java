/*
 * Click handler for a dialog button: with action 2 it finishes the VideoEditorActivity, closing
 * the editor; other codes do nothing.
 */
package callbacks;

import android.content.DialogInterface;

import welnorel.slide_show.videomaker.photoframe.activities.VideoEditorActivity;

/**
 * OK of the welnorel music editor's failure dialog (action 2): leaves the editor.
 */
public final class ErrorDialogListener implements DialogInterface.OnClickListener {
    public final VideoEditorActivity activity;
    public final int action;

    public ErrorDialogListener(VideoEditorActivity videoEditorActivity, int i) {
        this.activity = videoEditorActivity;
        this.action = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The code is fixed at construction. The pressed button (which) is not checked, so every
        // button wired to this handler acts alike.
        switch (action) {
            case 2:
                activity.finish();
                return;
            default:
                return;
        }
    }
}
