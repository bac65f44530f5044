/*
 * Drives the slow-motion screen's speed section in two ways. A click on the speed tab shows the
 * speed layout and marks that tab selected, the mirror of MusicTabClickListener. Moving the bar
 * stores its position as speedIndex and shows the matching factor. The constructor registers this
 * object as the bar's listener, so building it is enough to wire the bar.
 */
package handlers;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brirodor.videocompressor.activity.SlowMotionActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * The speed tab: shows the speed bar, whose position (0..24) is the screen's speedIndex.
 */
public final class SpeedTabClickListener implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public final SlowMotionActivity activity;
    public final TextView musicTab;
    public final TextView speedTab;

    public SpeedTabClickListener(SlowMotionActivity slowMotionActivity, TextView textView, TextView textView2) {
        this.activity = slowMotionActivity;
        this.musicTab = textView;
        this.speedTab = textView2;
        ((SeekBar) slowMotionActivity.findViewById(R.id.seekSpeed)).setOnSeekBarChangeListener(this);
    }

    @Override
    public final void onClick(View view) {
        activity.findViewById(R.id.llSpeed).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.llMusic).setVisibility(View.GONE);
        speedTab.setTextColor(ContextCompat.getColor(activity, R.color.coloricon));
        musicTab.setTextColor(ContextCompat.getColor(activity, R.color.white));
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This runs on every change, whether from the user or from code, so setting the bar's
        // progress in code also changes speedIndex and the label.
        activity.speedIndex = progress;
        ((TextView) activity.findViewById(R.id.txtSpeed)).setText(SlowMotionActivity.speedForIndex(progress) + "x");
    }

    /**
     * Start and stop of a touch need no handling; only the progress values matter.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
