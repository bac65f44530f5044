package app.handler;

import com.brirodor.videocompressor.activity.VideoEditorActivity;

import q4.SoundFile;

/**
 * Reads the selected track into a SoundFile, moving the loading dialog's bar; cancelling the
 * dialog (audioReady false) stops the reading. Hands the result to PlayerReadyCallback.
 */
public final class AudioLoaderThread extends Thread implements SoundFile.ProgressListener {
    public final VideoEditorActivity activity;

    public AudioLoaderThread(VideoEditorActivity videoEditorActivity) {
        this.activity = videoEditorActivity;
        videoEditorActivity.soundFile = null;
    }

    @Override
    public boolean reportProgress(double fractionComplete) {
        activity.progressDialog.setProgress((int) (activity.progressDialog.getMax() * fractionComplete));
        return activity.audioReady;
    }

    @Override
    public void run() {
        try {
            activity.soundFile = SoundFile.create(activity.outputFile.getAbsolutePath(), this);
        } catch (Exception e) {
            activity.handler.post(new PlayerReadyCallback(activity, e));
            return;
        }
        activity.handler.post(new PlayerReadyCallback(activity));
    }
}
