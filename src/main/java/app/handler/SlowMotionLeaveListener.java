package app.handler;

import com.brirodor.videocompressor.activity.SlowMotionActivity;

import app.util.DialogHelper;

/**
 * Action 1: slow motion's leave dialog was confirmed: music and the progress loop stop and the
 * screen closes without making a file.
 */
public final class SlowMotionLeaveListener implements DialogHelper.ConfirmListener {
    public final int action;
    public final Object target;

    public SlowMotionLeaveListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onConfirm() {
        switch (this.action) {
            case 1:
                SlowMotionActivity activity = (SlowMotionActivity) this.target;
                activity.pausePlayback();
                activity.finish();
                return;
            default:
                return;
        }
    }
}
