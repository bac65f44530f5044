/*
 * Routes one view click to a screen or a dialog, chosen by the action code fixed at construction.
 * The target object must be the type that code expects, or the cast throws ClassCastException.
 * Code 0 hands off to the audio cutter and code 1 restarts editor playback from its start
 * position. Code 2 stops preview playback and launches the video creation service and its
 * preparing screen. Any other code dismisses a dialog.
 */
package app.handler;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.brirodor.videocompressor.activity.AudioCutterActivity;
import com.brirodor.videocompressor.activity.VideoEditorActivity;
import com.brirodor.videocompressor.activity.VideoPraparingActivity;
import com.brirodor.videocompressor.activity.VideoPreviewActivity;
import com.brirodor.videocompressor.video_service.ProvideCreateVideoServices;

import analytics.Analytics;
import app.util.AppState;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Chooses the switch branch in onClick and never changes after construction.
     */
    public final int action;
    public final Object target;

    public ActionClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Object obj = this.target;
        switch (i) {
            case 0:
                AudioCutterActivity audioCutterActivity = (AudioCutterActivity) obj;
                audioCutterActivity.onActionClick();
                return;
            case 1:
                VideoEditorActivity videoEditorActivity = (VideoEditorActivity) obj;
                videoEditorActivity.startPlayback(videoEditorActivity.startPosition);
                return;
            case 2:
                VideoPreviewActivity videoPreviewActivity = (VideoPreviewActivity) obj;
                // Removing the pending playbackTask first keeps the preview handler from running
                // it again while the save flow takes over.
                videoPreviewActivity.handler.removeCallbacks(videoPreviewActivity.playbackTask);
                ((AppState) videoPreviewActivity.getApplicationContext()).getClass();
                Analytics.logEvent(videoPreviewActivity, "SS_V_SAVE");
                // The creation service is started before the preparing screen is opened, and both
                // use the preview activity as their context.
                videoPreviewActivity.startService(new Intent(videoPreviewActivity, (Class<?>) ProvideCreateVideoServices.class));
                videoPreviewActivity.startActivity(new Intent(videoPreviewActivity, (Class<?>) VideoPraparingActivity.class));
                return;
            // Every code other than 0, 1 and 2 lands here, so those listeners must be built with a
            // Dialog as the target.
            default:
                ((Dialog) obj).dismiss();
                return;
        }
    }
}
