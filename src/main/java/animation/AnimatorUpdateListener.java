/*
 * Animator update callback that dispatches on an action number, where only action 4 does anything.
 * It moves the preparing screen's progress bar to the animated value and writes that value as a
 * whole percent.
 */
package animation;

import android.animation.ValueAnimator;

import com.brirodor.videocompressor.activity.VideoPraparingActivity;

/**
 * Animation frames; action 4 moves the preparing screen's bar and percent text.
 */
public final class AnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int action;
    public final Object target;

    public AnimatorUpdateListener(Object obj, int i) {
        this.target = obj;
        this.action = i;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.action) {
            case 4:
                VideoPraparingActivity activity = (VideoPraparingActivity) this.target;
                // The animator must produce Float values, and the int cast truncates, so 42.9
                // shows as 42%.
                float value = (Float) valueAnimator.getAnimatedValue();
                activity.progressBar.setProgress(value);
                activity.progressText.setText((int) value + "%");
                return;
            default:
                return;
        }
    }
}
