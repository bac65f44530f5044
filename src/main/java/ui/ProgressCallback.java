/*
 * One object serves a whole load. As the SoundFile progress listener it scales the fraction to the
 * dialog's maximum and returns activity.loading to say whether reading goes on. As a Runnable it
 * closes the dialog and, for a loaded file, resets the editor's scroll and selection to the new
 * waveform.
 */
package ui;

import android.app.AlertDialog;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import welnorel.slide_show.videomaker.photoframe.activities.VideoEditorActivity;

import callbacks.ErrorDialogListener;
import q4.SoundFile;

/**
 * Moves the loading dialog's bar while the track is read (cancelling stops the reading); run()
 * then shows the track in the waveform with the whole of it selected, or the failure dialog.
 */
public final class ProgressCallback implements SoundFile.ProgressListener, Runnable {
    public final VideoEditorActivity activity;

    public ProgressCallback(VideoEditorActivity videoEditorActivity) {
        this.activity = videoEditorActivity;
    }

    @Override
    public boolean reportProgress(double fractionComplete) {
        // For example, fraction 0.25 with a maximum of 100 sets 25; the cast truncates.
        activity.progressDialog.setProgress((int) (activity.progressDialog.getMax() * fractionComplete));
        return activity.loading;
    }

    @Override
    public void run() {
        VideoEditorActivity a = this.activity;
        a.progressDialog.dismiss();
        // A cancel leaves loading false, so nothing else is shown; the dialog is still dismissed
        // first.
        if (!a.loading) {
            return;
        }
        if (a.soundFile == null) {
            new AlertDialog.Builder(a).setTitle(R.string.alert_title_failure).setMessage(R.string.play_error)
                    .setPositiveButton(R.string.alert_ok_button, new ErrorDialogListener(a, 2)).setCancelable(false).show();
            return;
        }
        a.waveform.setSoundFile(a.soundFile);
        a.waveform.density = a.density;
        a.waveform.textPaint.setTextSize((int) (a.density * 12));
        a.waveform.invalidate();
        // maxFrame is the waveform width in pixels at the chosen zoom: 300 frames start at zoom
        // level 2, factor 4, giving 1200.
        a.maxFrame = a.waveform.zoomLevelLengths[a.waveform.zoomLevel];
        // -1 differs from any selection value, so the ticker rewrites both time fields on its next
        // pass.
        a.lastSelectionStart = -1;
        a.lastSelectionEnd = -1;
        a.scrollLocked = false;
        a.offset = 0;
        a.targetOffset = 0;
        a.scrollVelocity = 0;
        a.selectionStart = 0;
        a.selectionEnd = a.maxFrame;
        a.updateMarkers();
    }
}
