package app.handler;

import android.view.View;
import android.widget.AdapterView;

import com.brirodor.videocompressor.activity.AudioCompressorActivity;

import p4.NamedValue;

/**
 * Sets the screen's bitrate to the value of the chosen entry of bitrateOptions(). Clearing the selection keeps
 * the last value.
 */
public final class BitrateSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AudioCompressorActivity activity;

    public BitrateSelectedListener(AudioCompressorActivity audioCompressorActivity) {
        this.activity = audioCompressorActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.bitrate = ((NamedValue) AudioCompressorActivity.bitrateOptions().get(i)).value;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
