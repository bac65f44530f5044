/*
 * All effect tiles share the selection in EffectSelection's static fields. A tap hides the earlier
 * check view before showing its own, so at most one check mark is visible. It records the index
 * before telling the handler.
 */
package filters;

import android.view.View;
import android.widget.ImageView;

import listeners.EffectsHandler;

/**
 * A tap on an unlocked effect tile: moves the check mark to it and applies the effect.
 */
public final class EffectClickListener implements View.OnClickListener {
    public final EffectsHandler listener;
    public final int index;
    public final ImageView checkView;

    public EffectClickListener(EffectsHandler listener, int index, ImageView checkView) {
        this.listener = listener;
        this.index = index;
        this.checkView = checkView;
    }

    @Override
    public final void onClick(View view) {
        // This is null before the first tap, when there is no earlier check mark to hide.
        if (EffectSelection.selectedView != null) {
            EffectSelection.selectedView.setVisibility(View.GONE);
        }
        checkView.setVisibility(View.VISIBLE);
        EffectSelection.selectedView = checkView;
        EffectSelection.selectedIndex = index;
        // The handler is told last, so it sees EffectSelection already updated.
        listener.onEffectSelected(index);
    }
}
