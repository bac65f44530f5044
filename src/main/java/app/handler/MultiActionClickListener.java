/*
 * Handles two unrelated clicks, selected by the action code. Code 0 toggles play and pause of the
 * effects screen's ExoPlayer. Code 1 switches the preview screen to its frames tab and logs that
 * to analytics. Any other code does nothing.
 */
package app.handler;

import android.view.View;

import com.brirodor.videocompressor.activity.EffectsActivity;
import com.brirodor.videocompressor.activity.VideoPreviewActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import analytics.Analytics;
import com.google.android.exoplayer2.ExoPlayer;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Must be an EffectsActivity for code 0 and a VideoPreviewActivity for code 1; a mismatch
     * throws ClassCastException.
     */
    public final Object target;

    public MultiActionClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Object obj = this.target;
        switch (i) {
            case 0:
                ExoPlayer videoPlayer = ((EffectsActivity) obj).mediaPlayer;
                // Flipping playWhenReady pauses a playing player and resumes a paused one without
                // moving its position.
                videoPlayer.setPlayWhenReady(!videoPlayer.getPlayWhenReady());
                return;
            case 1:
                VideoPreviewActivity videoPreviewActivity = (VideoPreviewActivity) obj;
                Analytics.logEvent(videoPreviewActivity, "btn_SS_V_Frames");
                // The frames list becomes VISIBLE. The themes list becomes INVISIBLE, so it keeps
                // its layout space. Icons and label colours are swapped to match.
                videoPreviewActivity.frameList.setVisibility(View.VISIBLE);
                videoPreviewActivity.themesList.setVisibility(View.INVISIBLE);
                videoPreviewActivity.framesIcon.setImageResource(R.drawable.ic_frame_selected);
                videoPreviewActivity.framesLabel.setTextColor(videoPreviewActivity.getResources().getColor(R.color.coloricon));
                videoPreviewActivity.transitionIcon.setImageResource(R.drawable.ic_trans_unselected);
                videoPreviewActivity.transitionLabel.setTextColor(videoPreviewActivity.getResources().getColor(R.color.white));
                return;
        }
    }
}
