package listeners;

import android.view.View;
import android.view.animation.Animation;

import com.brirodor.videocompressor.activity.VideoPlayerActivity;

/**
 * The player's play button fades: 0 in on pause (shown from the start), 1 out on play (hidden at
 * the end).
 */
public final class ShareAnimationListener implements Animation.AnimationListener {
    public final VideoPlayerActivity activity;
    public final int action;

    public ShareAnimationListener(VideoPlayerActivity videoPlayerActivity, int i) {
        this.activity = videoPlayerActivity;
        this.action = i;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.activity.playPauseImage.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (this.action == 1) {
            this.activity.playPauseImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
