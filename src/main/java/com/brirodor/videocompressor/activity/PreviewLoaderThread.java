/*
 * Waits on its own thread, checking every 100 ms, until the preview has a frame, frame making has
 * finished or the screen is destroyed, then asks the main thread to start the preview's playback.
 */
package com.brirodor.videocompressor.activity;

import com.brirodor.videocompressor.video_service.ProvideImageCreatorServices;

/**
 * Without chosen music the preview starts playing once the first frame is made.
 */
public final class PreviewLoaderThread extends Thread {
    public final VideoPreviewActivity activity;

    public PreviewLoaderThread(VideoPreviewActivity videoPreviewActivity) {
        this.activity = videoPreviewActivity;
    }

    @Override
    public void run() {
        try {
            while (this.activity.app.frames.isEmpty() && !ProvideImageCreatorServices.isFinished && !this.activity.isDestroyed()) {
                Thread.sleep(100L);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait without starting playback.
            return;
        }
        this.activity.runOnUiThread(() -> this.activity.playbackTask.startPlayback());
    }
}
