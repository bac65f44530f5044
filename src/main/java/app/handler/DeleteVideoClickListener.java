/*
 * Handles a delete click on the player screen by asking for confirmation rather than deleting at
 * once. The removal is left to ConfirmDeleteListener, which receives the activity and the video's
 * file path. The click is logged to analytics whether or not the user confirms.
 */
package app.handler;

import android.app.AlertDialog;
import android.view.View;

import com.brirodor.videocompressor.activity.VideoPlayerActivity;

import analytics.Analytics;
import p4.PreviewItem;

public final class DeleteVideoClickListener implements View.OnClickListener {
    public final VideoPlayerActivity activity;
    public final PreviewItem video;

    public DeleteVideoClickListener(VideoPlayerActivity videoPlayerActivity, PreviewItem previewItem) {
        this.activity = videoPlayerActivity;
        this.video = previewItem;
    }

    @Override
    public final void onClick(View view) {
        int i = VideoPlayerActivity.DEFAULT_SOURCE;
        VideoPlayerActivity videoPlayerActivity = this.activity;
        String str = this.video.path;
        // show() does not wait for a button press, so the analytics call below runs before the
        // user answers.
        new AlertDialog.Builder(videoPlayerActivity).setMessage("Do you want to Delete this Video ?").setPositiveButton("Delete", new ConfirmDeleteListener(videoPlayerActivity, str)).setNegativeButton("cancel", new CancelClickListener()).create().show();
        Analytics.logEvent(videoPlayerActivity, "btn_V_Player_Delete");
    }
}
