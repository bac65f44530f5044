/*
 * Spinner adapter for the media picker's string entries. It uses the platform's simple spinner
 * layouts for both the closed view and the drop-down list; nothing here reads the stored activity.
 */
package app.handler;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.brirodor.videocompressor.activity.MediaActivity;

/** The media picker's spinner entries: gallery, all videos. */
public final class VideoTypeAdapter extends ArrayAdapter<String> {
    public final MediaActivity activity;

    public VideoTypeAdapter(Context context, MediaActivity mediaActivity, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        this.activity = mediaActivity;
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
