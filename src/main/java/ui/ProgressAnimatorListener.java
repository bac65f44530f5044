package ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.brirodor.videocompressor.activity.VideoPraparingActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * When the bar has reached 100 with the video made, the preparing screen shows it is complete and,
 * unless it is in the background, opens the player (once; Next opens it again).
 */
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    public final VideoPraparingActivity activity;

    public ProgressAnimatorListener(VideoPraparingActivity videoPraparingActivity) {
        this.activity = videoPraparingActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        VideoPraparingActivity activity = this.activity;
        if (activity.animate && activity.isDone && activity.progress >= 100) {
            activity.animate = false;
            activity.completedText.setText(R.string.slideshow_completed);
            activity.lottieView.setVisibility(View.GONE);
            activity.nextButton.setVisibility(View.VISIBLE);
            if (!VideoPraparingActivity.paused) {
                activity.openPlayer(activity.pendingPath);
            }
        }
    }
}
