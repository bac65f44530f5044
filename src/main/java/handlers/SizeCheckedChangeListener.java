/*
 * Stores the compressor's chosen output size as a string in the activity's compressionSize each
 * time the radio selection changes. SaveClickListener matches that string later, so both classes
 * must use the same spellings.
 */
package handlers;

import android.widget.RadioGroup;

import com.brirodor.videocompressor.activity.VideoCompressorActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * The size radio group of the video compressor: keeps the picked size for save.
 */
public final class SizeCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final VideoCompressorActivity activity;

    public SizeCheckedChangeListener(VideoCompressorActivity videoCompressorActivity) {
        this.activity = videoCompressorActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioMedium) {
            this.activity.compressionSize = "medium";
        } else if (checkedId == R.id.radioLarge) {
            this.activity.compressionSize = "large";
        } else {
            this.activity.compressionSize = "small";
        }
    }
}
