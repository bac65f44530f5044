package app.handler;

import com.brirodor.videocompressor.activity.PrograssActivity;

/**
 * UI work of the progress receiver; action 2: progress reached 99% or more, so the bar and its
 * label show 100%.
 */
public final class ProgressCompleteRunnable implements Runnable {
    public final int action;
    public final Object target;

    public ProgressCompleteRunnable(Object obj, int i) {
        this.target = obj;
        this.action = i;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 2:
                PrograssActivity activity = ((PrograssActivity.ProgressReceiver) this.target).activity;
                activity.progressBar.setProgress(100f);
                activity.progressText.setText("100%");
                return;
            default:
                return;
        }
    }
}
