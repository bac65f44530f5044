/*
 * Forwards a tap on the slow-motion video to the screen's togglePlayback when built with action 1;
 * any other code ignores the tap.
 */
package handlers;

import android.view.View;
import android.widget.ImageView;

import com.brirodor.videocompressor.activity.SlowMotionActivity;

/**
 * Action 1: a tap on slow motion's video plays, pauses or restarts it.
 */
public final class ScreenClickListener implements View.OnClickListener {
    public final SlowMotionActivity activity;
    public final ImageView screen;
    public final int action;

    public ScreenClickListener(SlowMotionActivity slowMotionActivity, ImageView imageView, int i) {
        this.activity = slowMotionActivity;
        this.screen = imageView;
        this.action = i;
    }

    @Override
    public final void onClick(View view) {
        // The action code picks the behaviour, so one class can serve several views; only 1 is
        // handled here.
        switch (this.action) {
            case 1:
                activity.togglePlayback();
                return;
            default:
                return;
        }
    }
}
