package listeners;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.brirodor.videocompressor.activity.EffectsActivity;

import ratio.AspectRatio;

/**
 * On the first layout of the video area: its shorter side becomes the size the player view is
 * fitted to, and the view is sized if the video is already loaded.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final EffectsActivity activity;

    public LayoutListener(EffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        RelativeLayout container = activity.playerContainer;
        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.targetHeight = Math.min(container.getWidth(), container.getHeight());
        if (activity.effectRenderer != null) {
            activity.applyAspectRatio(AspectRatio.r_ori);
        }
    }
}
