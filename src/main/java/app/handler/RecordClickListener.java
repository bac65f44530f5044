package app.handler;

import android.view.View;

import com.brirodor.videocompressor.activity.MediaActivity;

import app.util.PermissionUtils;

/**
 * The media picker's record button: action 0 records a video once the camera may be used (else
 * MediaActivity.onGranted records it after the request).
 */
public final class RecordClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public RecordClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MediaActivity mediaActivity = (MediaActivity) this.target;
                if (PermissionUtils.checkOrRequestPermissions(mediaActivity, "android.permission.CAMERA")) {
                    mediaActivity.recordVideo();
                }
                return;
            default:
                return;
        }
    }
}
