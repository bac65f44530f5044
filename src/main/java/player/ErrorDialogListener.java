/*
 * Dialog button handler keyed by an action code. Code 3 dismisses the dialog and every other code
 * does nothing, whichever button was pressed; the stored target is not read here.
 */
package player;

import android.content.DialogInterface;

/**
 * Dialog buttons of the player; action 3 is Cancel, which closes the dialog.
 */
public final class ErrorDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public ErrorDialogListener(Object obj, int i) {
        this.target = obj;
        this.action = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 3:
                dialogInterface.dismiss();
                return;
            default:
                return;
        }
    }
}
