package app.handler;

import android.view.View;

import com.brirodor.videocompressor.activity.AudioPlayerActivity;

/**
 * Action 0: the audio result screen's back button, which leaves as system back does (home or the
 * previous screen, by its returnMode).
 */
public final class PreviewBackListener implements View.OnClickListener {
    public final int action;
    public final AudioPlayerActivity activity;

    public PreviewBackListener(AudioPlayerActivity audioPlayerActivity, int i) {
        this.action = i;
        this.activity = audioPlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.onBackPressed();
                return;
            default:
                return;
        }
    }
}
