package handlers;

import android.app.Activity;

import app.util.DialogHelper;

/**
 * OK in the "leave this screen?" dialog: closes the screen.
 */
public final class ExitDialogListener implements DialogHelper.ConfirmListener {
    public final Activity activity;

    public ExitDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.finish();
    }
}
