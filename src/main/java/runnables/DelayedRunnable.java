/*
 * Posted task keyed by an action code. Code 25 calls the activity's updateMarkers on the thread
 * that runs the task, and any other code does nothing. The activity stays referenced until the
 * task runs.
 */
package runnables;

import welnorel.slide_show.videomaker.photoframe.activities.VideoEditorActivity;

/**
 * Posted work of the welnorel music editor: action 25 repositions the markers.
 */
public final class DelayedRunnable implements Runnable {
    public final VideoEditorActivity activity;
    public final int action;

    public DelayedRunnable(VideoEditorActivity videoEditorActivity, int i) {
        this.activity = videoEditorActivity;
        this.action = i;
    }

    @Override
    public void run() {
        switch (action) {
            case 25:
                activity.updateMarkers();
                return;
            default:
                return;
        }
    }
}
