/*
 * All filter tiles share the selection in FilterSelection's static fields. Hiding the earlier
 * check view before showing this tile's own keeps at most one check mark on screen. The index is
 * stored before the listener is told.
 */
package filters;

import android.view.View;
import android.widget.ImageView;

import listeners.FiltersListener;

/**
 * A tap on an unlocked filter tile: moves the check mark to it and applies the filter.
 */
public final class FilterClickListener implements View.OnClickListener {
    public final FiltersListener listener;
    public final int index;
    public final ImageView checkView;

    public FilterClickListener(FiltersListener listener, int index, ImageView checkView) {
        this.listener = listener;
        this.index = index;
        this.checkView = checkView;
    }

    @Override
    public final void onClick(View view) {
        // This is null until a filter tile has been tapped once, so the first tap has nothing to
        // hide.
        if (FilterSelection.selectedView != null) {
            FilterSelection.selectedView.setVisibility(View.GONE);
        }
        checkView.setVisibility(View.VISIBLE);
        FilterSelection.selectedView = checkView;
        FilterSelection.selectedIndex = index;
        // The listener is called after the static state changes, so it can read the new selection.
        listener.onFilterSelected(index);
    }
}
