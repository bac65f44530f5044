package app.handler;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.brirodor.videocompressor.activity.AudioCompressorActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * Shows the sample rate names of AudioCompressorActivity.sampleRateOptions() in its spinner, in the same order.
 */
public final class FrequencyAdapter extends ArrayAdapter<String> {
    public FrequencyAdapter(Context context, AudioCompressorActivity audioCompressorActivity, String[] names) {
        super(context, R.layout.item_spinner_audio, names);
    }
}
