package app.handler;

import android.app.AlertDialog;

import com.brirodor.videocompressor.activity.VideoEditorActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * Posted by both loader threads: once the SoundFile and the player are ready, shows the waveform
 * with the whole track selected; a loading error shows the failure dialog.
 */
public final class PlayerReadyCallback implements Runnable {
    public final VideoEditorActivity activity;
    public final Exception error;

    public PlayerReadyCallback(VideoEditorActivity videoEditorActivity) {
        this(videoEditorActivity, null);
    }

    public PlayerReadyCallback(VideoEditorActivity videoEditorActivity, Exception exception) {
        this.activity = videoEditorActivity;
        this.error = exception;
    }

    @Override
    public void run() {
        VideoEditorActivity a = this.activity;
        if (error != null) {
            a.progressDialog.dismiss();
            new AlertDialog.Builder(a).setTitle(R.string.alert_title_failure).setMessage(error.toString())
                    .setPositiveButton(R.string.alert_ok_button, new AlertOkListener(a)).setCancelable(false).show();
            return;
        }
        // The other loader has not finished yet, or this track is already shown.
        if (a.soundFile == null || a.mediaPlayer == null || a.waveformView.soundFile == a.soundFile) {
            return;
        }
        a.progressDialog.dismiss();
        a.waveformView.setSoundFile(a.soundFile);
        a.waveformView.density = a.screenDensity;
        a.waveformView.textPaint.setTextSize((int) (a.screenDensity * 12.0f));
        a.waveformView.invalidate();
        a.maxPosition = a.waveformView.lengthsByZoom[a.waveformView.zoomIndex];
        a.selectedIndex = -1;
        a.lastSelectedIndex = -1;
        a.scrollLocked = false;
        a.scrollOffset = 0;
        a.targetScrollOffset = 0;
        a.flingVelocity = 0;
        a.startPosition = 0;
        a.endPosition = a.maxPosition;
        a.refreshMarkers();
    }
}
