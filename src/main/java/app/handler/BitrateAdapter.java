package app.handler;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.brirodor.videocompressor.activity.AudioCompressorActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * Shows the bitrate names of AudioCompressorActivity.bitrateOptions() in its spinner, in the same order.
 */
public final class BitrateAdapter extends ArrayAdapter<String> {
    public BitrateAdapter(Context context, AudioCompressorActivity audioCompressorActivity, String[] names) {
        super(context, R.layout.item_spinner_audio, names);
    }
}
