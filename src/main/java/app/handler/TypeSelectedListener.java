package app.handler;

import android.view.View;
import android.widget.AdapterView;

import com.brirodor.videocompressor.activity.AudioCompressorActivity;

import p4.NamedValue;

/**
 * Sets the screen's extension to the value of the chosen entry of typeOptions(). Clearing the selection keeps
 * the last value.
 */
public final class TypeSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AudioCompressorActivity activity;

    public TypeSelectedListener(AudioCompressorActivity audioCompressorActivity) {
        this.activity = audioCompressorActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.extension = ((NamedValue) AudioCompressorActivity.typeOptions().get(i)).value;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
