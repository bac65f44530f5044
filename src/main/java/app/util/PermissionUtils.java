/*
 * Runtime permission helpers that share request code 100. checkOrRequestPermissions asks only for
 * the permissions still denied, and the activity must pass the results back into
 * handlePermissionResult. That method either calls the callback when everything was granted or
 * shows an explanation dialog built from string resources. PermissionCallback is the single-method
 * hook for the all-granted case.
 */
package app.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import dialog.PermissionNegativeListener;
import dialog.PermissionPositiveListener;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * Returns true without prompting when every permission is already granted, which includes the
     * case where none are passed. Otherwise it requests just the denied subset and returns false;
     * the outcome arrives later through the activity's result callback.
     */
    public static boolean checkOrRequestPermissions(Activity activity, final String... permissions) {

        List<String> permissionsToRequest = new ArrayList<>();

        for(String permission : permissions) {
            if(activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED)
                permissionsToRequest.add(permission);
        }

        if(!permissionsToRequest.isEmpty()) {
            String[] _permissions = new String[permissionsToRequest.size()];
            _permissions = permissionsToRequest.toArray(_permissions);
            ActivityCompat.requestPermissions(activity, _permissions, 100);
            return false;
        }
        return true;
    }

    public static void handlePermissionResult(
            Activity activity, int requestCode, String[] permissions, int[] grantResults,
            PermissionCallback callback) {
        // Other request codes are ignored, and so are empty results, which the platform delivers
        // when the request is cancelled. grantResults is indexed by permission position, so the
        // two arrays must line up.
        if (requestCode == 100 && grantResults.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            // A null callback is allowed; all-granted results then do nothing.
            if (deniedPermissions.isEmpty()) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                // Any single denial, even alongside grants, shows the dialog instead of calling
                // the callback. The positive listener receives the activity, and the negative
                // listener receives nothing.
                String title = activity.getString(R.string.ph_permission_dialog_title);
                String message = activity.getString(R.string.ph_permission_dialog_message);
                String positiveButtonText = activity.getString(R.string.ph_permission_dialog_positive);
                String negativeButtonText = activity.getString(R.string.ph_permission_dialog_negative);
                Intrinsics.checkNotNullParameter(title, "title");
                Intrinsics.checkNotNullParameter(message, "message");
                Intrinsics.checkNotNullParameter(positiveButtonText, "positiveButtonText");
                Intrinsics.checkNotNullParameter(negativeButtonText, "negativeButtonText");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(message);
                PermissionPositiveListener positiveListener = new PermissionPositiveListener(activity);
                builder.setPositiveButton(positiveButtonText, positiveListener);
                PermissionNegativeListener negativeListener = new PermissionNegativeListener();
                builder.setNegativeButton(negativeButtonText, negativeListener);
                builder.create().show();
            }
        }
    }
}
