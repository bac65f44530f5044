/*
 * Sends the user from the permission dialog to this app's own system details screen, then closes
 * the dialog.
 */
package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** The permission dialog's positive button: opens the app's settings page. */
public final class PermissionPositiveListener implements DialogInterface.OnClickListener {
    /**
     * Serves both to start the settings activity and to supply the package name for the URI.
     */
    public final Activity activity;

    public PermissionPositiveListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // A "package" URI with the app's own name selects its details page. The activity is
        // started before the dialog is dismissed.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
        dialogInterface.dismiss();
    }
}
