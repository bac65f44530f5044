package app.handler;

import android.content.Intent;

import com.brirodor.videocompressor.activity.VideoPreviewActivity;
import com.brirodor.videocompressor.video_service.ProvideImageCreatorServices;

import app.util.AppState;

/**
 * Posted tasks; action 3 starts the preview's frames over: the frame list is emptied and the image
 * creator started again with the selected theme, from the first frame.
 */
public final class RestartFramesRunnable implements Runnable {
    public final int action;
    public final Object target;

    public RestartFramesRunnable(Object obj, int i) {
        this.target = obj;
        this.action = i;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 3:
                VideoPreviewActivity activity = (VideoPreviewActivity) this.target;
                AppState.needRestart = false;
                activity.app.frames.clear();
                // Integer.MAX_VALUE lifts the frame limit before generation restarts.
                activity.app.frameLimit = Integer.MAX_VALUE;
                Intent intent = new Intent(activity.getApplicationContext(), ProvideImageCreatorServices.class);
                intent.putExtra("selected_theme", activity.app.getSelectedTheme());
                activity.startService(intent);
                activity.position = 0;
                activity.progressBar.setProgress(0);
                return;
            default:
                return;
        }
    }
}
