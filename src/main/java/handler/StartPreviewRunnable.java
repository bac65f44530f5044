/*
 * Runs one step picked by an action code fixed when the object is built. Only code 0 does
 * anything, calling the preview activity's prepareMusic, and any other code returns at once
 * without touching the activity.
 */
package handler;

import com.brirodor.videocompressor.activity.VideoPreviewActivity;

/**
 * Posted once the preview is built; action 0 readies the chosen music.
 */
public final class StartPreviewRunnable implements Runnable {
    public final int action;
    public final VideoPreviewActivity activity;

    public StartPreviewRunnable(VideoPreviewActivity videoPreviewActivity, int i) {
        this.activity = videoPreviewActivity;
        this.action = i;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.activity.prepareMusic();
                return;
            default:
                return;
        }
    }
}
