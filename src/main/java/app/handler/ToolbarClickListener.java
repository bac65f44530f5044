/*
 * Handles three toolbar clicks chosen by action code. Code 0 controls playback on the effects
 * screen. Code 1 goes back from the picture swipe screen. Code 2 logs the click and opens the
 * themes tab on the preview screen. Other codes do nothing.
 */
package app.handler;

import android.view.View;


import com.brirodor.videocompressor.activity.EffectsActivity;
import com.brirodor.videocompressor.activity.PicturesSwipeActivity;
import com.brirodor.videocompressor.activity.VideoPreviewActivity;

import analytics.Analytics;
import com.google.android.exoplayer2.ExoPlayer;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ToolbarClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Object obj = this.target;
        switch (i) {
            case 0:
                EffectsActivity effectsActivity = (EffectsActivity) obj;
                try {
                    // While the activity's playing flag is set, a click restarts playback instead
                    // of toggling it. Otherwise playWhenReady is flipped to pause or resume.
                    if (effectsActivity.playing) {
                        // restart from the beginning
                        ExoPlayer videoPlayer = effectsActivity.mediaPlayer;
                        // A null player skips the seek; the setPlayWhenReady call below would then
                        // throw NullPointerException, which the catch block prints.
                        if (videoPlayer != null) {
                            videoPlayer.seekTo(videoPlayer.getCurrentMediaItemIndex(), 0L);
                        }
                        effectsActivity.forceProgressUpdate();
                        effectsActivity.forceProgressUpdate();
                        effectsActivity.mediaPlayer.setPlayWhenReady(true);
                        return;
                    }
                    ExoPlayer videoPlayer2 = effectsActivity.mediaPlayer;
                    videoPlayer2.setPlayWhenReady(!videoPlayer2.getPlayWhenReady());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                PicturesSwipeActivity picturesSwipeActivity = (PicturesSwipeActivity) obj;
                picturesSwipeActivity.onBackPressed();
                return;
            case 2:
                VideoPreviewActivity videoPreviewActivity = (VideoPreviewActivity) obj;
                Analytics.logEvent(videoPreviewActivity, "btn_SS_V_Transition");
                videoPreviewActivity.showThemesTab();
                return;
        }
    }
}
