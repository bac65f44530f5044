/*
 * Switches the effects screen's bottom strip to filter tiles. It takes the range seek bar out of
 * effects mode, colours this tab as chosen and the other white, and scrolls to the start before
 * the activity refills the strip. EffectsTabClickListener does the same steps with the opposite
 * values.
 */
package listeners;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.brirodor.videocompressor.activity.EffectsActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * The filters tab: marks it chosen and fills the strip with the filter tiles.
 */
public final class FiltersTabClickListener implements View.OnClickListener {
    public final EffectsActivity activity;
    public final TextView selectedTab, otherTab;
    public final HorizontalScrollView scrollView;

    public FiltersTabClickListener(EffectsActivity activity, TextView selectedTab, TextView otherTab, HorizontalScrollView scrollView) {
        this.activity = activity;
        this.selectedTab = selectedTab;
        this.otherTab = otherTab;
        this.scrollView = scrollView;
    }

    @Override
    public final void onClick(View view) {
        activity.rangeSeekbar.effectsMode = false;
        selectedTab.setTextColor(activity.getResources().getColor(R.color.coloricon));
        otherTab.setTextColor(activity.getResources().getColor(R.color.white));
        // Without this, the filter tiles would open at the offset left by the effect tiles.
        scrollView.scrollTo(0, 0);
        activity.populateFilters();
    }
}
