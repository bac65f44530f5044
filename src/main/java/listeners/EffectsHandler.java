package listeners;

import com.brirodor.videocompressor.activity.EffectsActivity;

/**
 * Makes the chosen effect tile the one the progress loop applies inside the range.
 */
public final class EffectsHandler {
    public final EffectsActivity activity;

    public EffectsHandler(EffectsActivity activity) {
        this.activity = activity;
    }

    public final void onEffectSelected(int index) {
        activity.activeFilterIndex = index;
        activity.forceProgressUpdate();
    }
}
