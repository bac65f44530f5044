/*
 * Runs on its own thread so the polling does not block the UI. With action 1 it checks every 100
 * ms until the shared frame list has an entry, the image-creator service reports finished, or the
 * activity is destroyed. It then resumes playback on the UI thread.
 */
package helpers;

import com.brirodor.videocompressor.video_service.ProvideImageCreatorServices;

import welnorel.slide_show.videomaker.photoframe.activities.VideoPreviewActivity;

/**
 * Background start of the welnorel preview (action 1): without chosen music, playback starts once
 * the first frame is made.
 */
public final class LoaderThread extends Thread {
    public final int action;
    public final VideoPreviewActivity activity;

    public LoaderThread(VideoPreviewActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 1:
                try {
                    while (activity.appState.frames.isEmpty() && !ProvideImageCreatorServices.isFinished && !activity.isDestroyed()) {
                        Thread.sleep(100L);
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the thread without resuming playback.
                    return;
                }
                activity.runOnUiThread(activity.playbackTask::resume);
                return;
            default:
                return;
        }
    }
}
