package app.util;

import android.app.Dialog;
import android.view.View;

/** A confirmation dialog's OK button: closes the dialog and runs the confirmed action. */
public final class ConfirmClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Runnable action;

    public ConfirmClickListener(Dialog dialog, Runnable action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        action.run();
    }
}
