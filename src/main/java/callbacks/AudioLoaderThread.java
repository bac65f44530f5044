package callbacks;

import welnorel.slide_show.videomaker.photoframe.activities.VideoEditorActivity;

import q4.SoundFile;
import ui.ProgressCallback;

/**
 * Action 3: reads the welnorel editor's track into a SoundFile, reporting to the callback, which
 * then shows it (or the failure).
 */
public final class AudioLoaderThread extends Thread {
    public final int action;
    public final VideoEditorActivity activity;
    public final ProgressCallback callback;

    public AudioLoaderThread(int i, VideoEditorActivity videoEditorActivity, ProgressCallback progressCallback) {
        this.action = i;
        this.activity = videoEditorActivity;
        this.callback = progressCallback;
    }

    @Override
    public void run() {
        if (action != 3) {
            return;
        }
        try {
            activity.soundFile = SoundFile.create(activity.audioFile.getAbsolutePath(), callback);
        } catch (Exception e) {
            activity.soundFile = null;
        }
        activity.handler.post(callback);
    }
}
