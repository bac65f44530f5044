package listeners;

import android.view.View;

import com.brirodor.videocompressor.activity.EffectsActivity;
import com.google.android.exoplayer2.ExoPlayer;

/**
 * A tap on the effects screen's video area: play or pause.
 */
public final class ScreenClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ExoPlayer player = ((EffectsActivity) view.getContext()).mediaPlayer;
        if (player != null) {
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }
    }
}
