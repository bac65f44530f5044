package dialog;

import android.content.DialogInterface;

/** The permission dialog's negative button: closes it. */
public final class PermissionNegativeListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
