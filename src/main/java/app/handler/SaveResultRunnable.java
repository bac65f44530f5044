/*
 * Builds an AudioTrack from the written file, keeps the editor's selected music title, stores the
 * track as AppState's selected audio, and finishes the editor with RESULT_OK and an empty Intent.
 */
package app.handler;

import android.app.Activity;
import android.content.Intent;

import com.brirodor.videocompressor.activity.VideoEditorActivity;

import java.io.File;

import app.util.AppState;
import p4.AudioTrack;

/**
 * After the range is written: the trimmed file becomes the chosen music and the editor returns
 * RESULT_OK.
 */
public final class SaveResultRunnable implements Runnable {
    public final VideoEditorActivity activity;
    public final String path;
    public final File file;
    public final int duration;

    public SaveResultRunnable(VideoEditorActivity videoEditorActivity, String str, File file, int i) {
        this.activity = videoEditorActivity;
        this.path = str;
        this.file = file;
        this.duration = i;
    }

    @Override
    public void run() {
        AudioTrack track = new AudioTrack();
        track.path = path;
        track.title = activity.selectedMusic.title;
        // duration arrives in seconds and is stored in milliseconds, e.g. 12 becomes 12000.
        track.duration = duration * 1000L;
        // File.length gives 0 if the file does not exist.
        track.size = file.length();
        AppState.instance.selectedAudio = track;
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();
    }
}
