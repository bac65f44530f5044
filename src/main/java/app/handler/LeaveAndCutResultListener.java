package app.handler;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.util.DialogHelper;

/**
 * Action 1: the audio compressor's leave dialog was confirmed. Action 2: the video cutter's result
 * came back into slow motion.
 */
public final class LeaveAndCutResultListener implements DialogHelper.ConfirmListener, ActivityResultCallback<ActivityResult> {
    public final int action;
    public final Object target;

    public LeaveAndCutResultListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onConfirm() {
        switch (this.action) {
            case 1:
                // The audio compressor or the audio cutter closes without making a file.
                ((Activity) this.target).finish();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        switch (this.action) {
            case 2:
                // The cut video replaces slow motion's video; the screen is set up again on it.
                com.brirodor.videocompressor.activity.SlowMotionActivity activity = (com.brirodor.videocompressor.activity.SlowMotionActivity) this.target;
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    activity.path = (p4.CompressItem) result.getData().getSerializableExtra("path");
                    activity.uri = android.net.Uri.parse(activity.path.filePath);
                    java.util.concurrent.Executors.newSingleThreadExecutor().execute(new SlowMotionSetupRunnable(activity, 3));
                }
                return;
            default:
                return;
        }
    }
}
