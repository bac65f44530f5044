package app.handler;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.brirodor.videocompressor.activity.AudioCompressorActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * Shows the type names of AudioCompressorActivity.typeOptions() in its spinner, in the same order.
 */
public final class TypeAdapter extends ArrayAdapter<String> {
    public TypeAdapter(Context context, AudioCompressorActivity audioCompressorActivity, String[] names) {
        super(context, R.layout.item_spinner_audio, names);
    }
}
