package callbacks;

import welnorel.slide_show.videomaker.photoframe.activities.VideoPreviewActivity;

/**
 * The welnorel preview's frame callback (action 25): the seek bar's secondary progress shows the
 * frames made so far.
 */
public final class ItemCallback implements Runnable {
    public final int action;
    public final Object target;

    public ItemCallback(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 25:
                VideoPreviewActivity activity = (VideoPreviewActivity) this.target;
                activity.runOnUiThread(() -> activity.playSeekBar.setSecondaryProgress(activity.appState.frames.size()));
                return;
            default:
                return;
        }
    }
}
