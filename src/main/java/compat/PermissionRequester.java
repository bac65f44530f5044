package compat;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Asks the system for runtime permissions; the answer comes to onRequestPermissionsResult. */
public final class PermissionRequester {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
