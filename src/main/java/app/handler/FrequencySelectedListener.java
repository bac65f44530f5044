package app.handler;

import android.view.View;
import android.widget.AdapterView;

import com.brirodor.videocompressor.activity.AudioCompressorActivity;

import p4.NamedValue;

/**
 * Sets the screen's sampleRate to the value of the chosen entry of sampleRateOptions(). Clearing the selection keeps
 * the last value.
 */
public final class FrequencySelectedListener implements AdapterView.OnItemSelectedListener {
    public final AudioCompressorActivity activity;

    public FrequencySelectedListener(AudioCompressorActivity audioCompressorActivity) {
        this.activity = audioCompressorActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.sampleRate = ((NamedValue) AudioCompressorActivity.sampleRateOptions().get(i)).value;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
