package ui;

import java.io.File;

import welnorel.slide_show.videomaker.photoframe.activities.VideoEditorActivity;

import app.handler.SavedSegmentProgressListener;
import p4.AudioTrack;
import q4.SoundFile;

/**
 * Writes the welnorel editor's range as whole MP3 frames, checks that the result reads, and makes
 * it the selected music; EditorRunnable 3 then returns it.
 */
public final class AudioSaveThread extends Thread {
    public final VideoEditorActivity activity;
    public final String outPath;
    public final int startFrame;
    public final int endFrame;
    public final int duration;

    public AudioSaveThread(VideoEditorActivity videoEditorActivity, String str, int i, int i2, int i3) {
        this.activity = videoEditorActivity;
        this.outPath = str;
        this.startFrame = i;
        this.endFrame = i2;
        this.duration = i3;
    }

    @Override
    public void run() {
        File file = new File(outPath);
        try {
            activity.soundFile.writeSegment(file, startFrame, endFrame - startFrame);
            SoundFile.create(outPath, new SavedSegmentProgressListener(2));
            AudioTrack track = new AudioTrack();
            track.path = outPath;
            track.title = activity.selectedMusic.title;
            track.duration = duration * 1000L;
            track.size = file.length();
            activity.selectedMusic = track;
            activity.progressDialog.dismiss();
            activity.handler.post(new EditorRunnable(activity, 3));
        } catch (Exception e) {
            // As in the app's editor, a failed write only closes the dialog.
            activity.progressDialog.dismiss();
        }
    }
}
