/*
 * Turns a tapped AudioTrack into a CompressItem and opens the audio tool named by the static
 * ToolSelection.toolType. The item is passed as the path extra, and then the media picker
 * finishes.
 */
package app.handler;

import android.content.Intent;

import com.brirodor.videocompressor.activity.AudioCompressorActivity;
import com.brirodor.videocompressor.activity.AudioCutterActivity;
import com.brirodor.videocompressor.activity.MediaActivity;

import b4.ToolSelection;
import p4.AudioTrack;
import p4.CompressItem;

/** A tapped music track: toolType 1 opens the audio cutter, 4 the audio compressor. */
public final class AudioItemListener {
    public final MediaActivity activity;

    public AudioItemListener(MediaActivity mediaActivity) {
        this.activity = mediaActivity;
    }

    public final void onItemClick(AudioTrack track) {
        Class<?> screen;
        if (ToolSelection.toolType == 1) {
            screen = AudioCutterActivity.class;
        } else if (ToolSelection.toolType == 4) {
            screen = AudioCompressorActivity.class;
        } else {
            // Any other tool type leaves the tap unhandled and the picker stays open.
            return;
        }
        CompressItem item = new CompressItem();
        item.filePath = track.path;
        item.fileName = track.title;
        item.fileSize = track.size;
        item.duration = track.duration;
        activity.startActivity(new Intent(activity, screen).putExtra("path", item));
        // Finishing the picker means going back from the tool does not return to it.
        activity.finish();
    }
}
