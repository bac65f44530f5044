/*
 * Switches the slow-motion screen's bottom panel to its music section. A click shows the music
 * layout, hides the speed layout and recolours both tab labels so only the music tab reads as
 * selected.
 */
package handlers;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brirodor.videocompressor.activity.SlowMotionActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * The music tab: shows add music and the cutter in place of the speed bar.
 */
public final class MusicTabClickListener implements View.OnClickListener {
    public final SlowMotionActivity activity;
    public final TextView musicTab;
    public final TextView speedTab;

    public MusicTabClickListener(SlowMotionActivity slowMotionActivity, TextView textView, TextView textView2) {
        this.activity = slowMotionActivity;
        this.musicTab = textView;
        this.speedTab = textView2;
    }

    @Override
    public final void onClick(View view) {
        // GONE rather than INVISIBLE frees the hidden section's space for the shown one;
        // SpeedTabClickListener does the reverse pair of calls.
        activity.findViewById(R.id.llMusic).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.llSpeed).setVisibility(View.GONE);
        musicTab.setTextColor(ContextCompat.getColor(activity, R.color.coloricon));
        speedTab.setTextColor(ContextCompat.getColor(activity, R.color.white));
    }
}
