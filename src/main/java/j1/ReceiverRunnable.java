/*
 * With action 2, reaches the progress screen through the ProgressReceiver given as target and puts
 * it in its finished state. The bar is filled, the text reads 100%, the completed label and next
 * button show, and the finished flag is set.
 */
package j1;

import android.view.View;

import com.brirodor.videocompressor.activity.PrograssActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * Runs after a processing broadcast; action 2: the run succeeded, so the progress screen shows
 * 100%, "completed" and its next button.
 */
public final class ReceiverRunnable implements Runnable {
    public final int action;
    public final Object target;

    public ReceiverRunnable(Object obj, int i) {
        this.target = obj;
        this.action = i;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 2:
                // The target must be a ProgressReceiver, or this cast throws.
                PrograssActivity activity = ((PrograssActivity.ProgressReceiver) this.target).activity;
                activity.progressBar.setProgress(100f);
                activity.progressText.setText("100%");
                activity.completedText.setText(R.string.completed);
                activity.nextButton.setVisibility(View.VISIBLE);
                activity.finished = true;
                return;
            default:
                return;
        }
    }
}
