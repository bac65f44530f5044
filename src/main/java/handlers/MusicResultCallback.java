package handlers;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.brirodor.videocompressor.activity.SlowMotionActivity;

/**
 * The music picker's answer: when a track was chosen (held in AppState.selectedAudio), slow motion
 * plays it in place of the video's sound.
 */
public final class MusicResultCallback implements ActivityResultCallback<ActivityResult> {
    public final SlowMotionActivity activity;

    public MusicResultCallback(SlowMotionActivity slowMotionActivity) {
        this.activity = slowMotionActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.release();
                activity.mediaPlayer = null;
            }
            activity.prepareMusic();
        }
    }
}
