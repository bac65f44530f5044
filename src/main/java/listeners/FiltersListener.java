package listeners;

import com.brirodor.videocompressor.activity.EffectsActivity;

/**
 * Applies the chosen filter tile to the effects screen's player view.
 */
public final class FiltersListener {
    public final EffectsActivity activity;

    public FiltersListener(EffectsActivity activity) {
        this.activity = activity;
    }

    public final void onFilterSelected(int index) {
        activity.currentFilter = index;
        activity.playerView.setFilter(index);
    }
}
