/*
 * Click handler that picks its work by action number: 0 toggles the effects screen's mute, 1
 * closes the progress screen, and any other number is ignored.
 */
package app.handler;

import com.brirodor.videocompressor.activity.PrograssActivity;

import android.view.View;
import com.brirodor.videocompressor.activity.EffectsActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * Back and mute buttons; the action number picks the screen.
 */
public final class ProgressBackClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ProgressBackClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.action) {
            case 0:
                EffectsActivity mutedActivity = (EffectsActivity) obj;
                // The flag flips first so the volume and the icon below both follow the new state;
                // e.g. muted false becomes true, giving volume 0 and the volume_off icon.
                mutedActivity.muted = !mutedActivity.muted;
                // With no player yet, only the flag and the icon change.
                if (mutedActivity.mediaPlayer != null) {
                    mutedActivity.mediaPlayer.setVolume(mutedActivity.muted ? 0f : 1f);
                }
                mutedActivity.muteImage.setImageResource(mutedActivity.muted ? R.drawable.volume_off : R.drawable.volume_up);
                return;
            case 1:
                // The progress screen's back icon: leaving stops the run (see its onDestroy).
                ((PrograssActivity) obj).finish();
                return;
            default:
                return;
        }
    }
}
