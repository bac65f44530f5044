/*
 * Routes the compressor's save button to one of three compress methods, picked by the size string
 * that SizeCheckedChangeListener stores in compressionSize. The action code is fixed at
 * construction, and only code 1 acts.
 */
package handlers;

import android.view.View;

import com.brirodor.videocompressor.activity.VideoCompressorActivity;

/**
 * Save of the video compressor (action 1): compresses to the picked size.
 */
public final class SaveClickListener implements View.OnClickListener {
    public final int action;
    public final VideoCompressorActivity activity;

    public SaveClickListener(VideoCompressorActivity videoCompressorActivity, int i) {
        this.activity = videoCompressorActivity;
        this.action = i;
    }

    @Override
    public final void onClick(View view) {
        VideoCompressorActivity videoCompressorActivity = this.activity;
        switch (this.action) {
            case 1:
                // A switch on a String throws NullPointerException on null, so compressionSize
                // must be set before save. Any value other than "medium" or "large", "small"
                // included, falls to the short compress.
                switch (videoCompressorActivity.compressionSize) {
                    case "medium":
                        videoCompressorActivity.onclickMediumCompress(view);
                        return;
                    case "large":
                        videoCompressorActivity.onclickLargeCompress(view);
                        return;
                    default:
                        videoCompressorActivity.onclickShortCompress(view);
                        return;
                }
            default:
                return;
        }
    }
}
