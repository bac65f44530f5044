package app.handler;

import android.content.Intent;

import com.brirodor.videocompressor.activity.VideoPlayerActivity;
import com.brirodor.videocompressor.video_service.ProvideImageCreatorServices;

import app.util.AppState;

/**
 * Posted tasks; action 20 is the player's progress tick: seek bar and time follow the video
 * every 100 ms while it plays.
 */
public final class PostedTaskRunnable implements Runnable {
    public final int action;
    public final Object target;

    public PostedTaskRunnable(Object obj, int i) {
        this.target = obj;
        this.action = i;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 20:
                VideoPlayerActivity activity = (VideoPlayerActivity) this.target;
                int seconds = activity.videoView.getCurrentPosition() / 1000;
                activity.videoSeekBar.setProgress(activity.videoView.getCurrentPosition());
                activity.currentTimeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                activity.handler.postDelayed(this, 100L);
                return;
            case 19:
                // The welnorel preview starts its frames over: emptied list, creator started
                // again with the selected theme, from the first frame.
                welnorel.slide_show.videomaker.photoframe.activities.VideoPreviewActivity preview = (welnorel.slide_show.videomaker.photoframe.activities.VideoPreviewActivity) this.target;
                AppState.needRestart = false;
                preview.appState.frames.clear();
                preview.appState.frameLimit = Integer.MAX_VALUE;
                preview.startService(new Intent(preview.getApplicationContext(), ProvideImageCreatorServices.class)
                        .putExtra("selected_theme", preview.appState.getSelectedTheme()));
                preview.frameIndex = 0;
                preview.playSeekBar.setProgress(0);
                return;
            default:
                return;
        }
    }
}
