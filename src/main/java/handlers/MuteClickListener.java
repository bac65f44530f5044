package handlers;

import android.view.View;

import com.brirodor.videocompressor.activity.SlowMotionActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * Action 1: slow motion's mute button. Muted, the saved video gets no sound. The chosen music, or
 * else the video's sound, is silenced or restored.
 */
public final class MuteClickListener implements View.OnClickListener {
    public final SlowMotionActivity activity;
    public final int action;

    public MuteClickListener(SlowMotionActivity slowMotionActivity, int i) {
        this.activity = slowMotionActivity;
        this.action = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 1:
                activity.isMuted = !activity.isMuted;
                activity.imgMute.setImageResource(activity.isMuted ? R.drawable.volume_off : R.drawable.volume_up);
                float volume = activity.isMuted ? 0f : 1f;
                if (activity.mediaPlayer != null) {
                    activity.mediaPlayer.setVolume(volume, volume);
                } else if (activity.player != null) {
                    activity.player.setVolume(volume);
                }
                return;
            default:
                return;
        }
    }
}
