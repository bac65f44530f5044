/*
 * Carries one progress value and an action code to run on the UI thread. Action 0 puts the
 * truncated percentage into the preparing text; any other code does nothing.
 */
package ui;

import com.brirodor.videocompressor.activity.VideoPraparingActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * UI updates of the preparing screen; action 0 shows how far the photos' frames are.
 */
public final class ProgressUiRunnable implements Runnable {
    public final VideoPraparingActivity activity;
    public final float progress;
    public final int action;

    public ProgressUiRunnable(VideoPraparingActivity videoPraparingActivity, float f, int i) {
        this.activity = videoPraparingActivity;
        this.progress = f;
        this.action = i;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // The float is cast down, so 42.9 shows as 42.
                this.activity.completedText.setText(this.activity.getString(R.string.slideshow_preparing_photos, (int) this.progress));
                return;
            default:
                return;
        }
    }
}
