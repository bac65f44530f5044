package tasks;

import welnorel.slide_show.videomaker.photoframe.activities.VideoPreviewActivity;

/**
 * Work posted by the welnorel preview once its views are set up (action 26: ready the chosen
 * music).
 */
public final class DelayedRunnable implements Runnable {
    public final int action;
    public final Object target;

    public DelayedRunnable(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 26:
                ((VideoPreviewActivity) this.target).prepareMediaPlayer();
                return;
            default:
                return;
        }
    }
}
