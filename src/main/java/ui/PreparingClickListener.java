package ui;

import android.view.View;

import com.brirodor.videocompressor.activity.VideoPraparingActivity;

/**
 * Buttons of the preparing screen: 0 back (leaves it, the video keeps being made), 1 next (plays
 * the finished video), 2 home.
 */
public final class PreparingClickListener implements View.OnClickListener {
    public final int action;
    public final VideoPraparingActivity activity;

    public PreparingClickListener(VideoPraparingActivity videoPraparingActivity, int i) {
        this.activity = videoPraparingActivity;
        this.action = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                this.activity.openPlayer(this.activity.pendingPath);
                return;
            default:
                this.activity.openMain();
                return;
        }
    }
}
