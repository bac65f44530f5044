package app.handler;

import android.content.DialogInterface;

import com.brirodor.videocompressor.activity.AudioCompressorActivity;

/**
 * A dialog's Cancel button. Given the audio compressor, it closes that screen's progress dialog;
 * otherwise the dialog that was clicked.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final AudioCompressorActivity activity;

    public CancelClickListener() {
        this(null);
    }

    public CancelClickListener(AudioCompressorActivity audioCompressorActivity) {
        this.activity = audioCompressorActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        (this.activity != null ? this.activity.progressDialog : dialogInterface).dismiss();
    }
}
