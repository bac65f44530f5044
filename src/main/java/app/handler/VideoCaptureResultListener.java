/*
 * Takes the camera's result and resolves its URI to a file path. It builds a CompressItem with the
 * file's name, size and duration, then passes it to MediaActivity.openVideoFile.
 */
package app.handler;

import android.media.MediaMetadataRetriever;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.brirodor.videocompressor.activity.MediaActivity;

import java.io.File;

import app.util.UriPaths;
import p4.CompressItem;

/** A recorded video comes back from the camera and is handed on like a picked one. */
public final class VideoCaptureResultListener implements ActivityResultCallback<ActivityResult> {
    public final MediaActivity activity;

    public VideoCaptureResultListener(MediaActivity mediaActivity) {
        this.activity = mediaActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // -1 is Activity.RESULT_OK; a cancelled capture, or a result without a URI, is ignored.
        if (result.getResultCode() != -1 || result.getData() == null || result.getData().getData() == null) {
            return;
        }
        try {
            String path = UriPaths.getFilePath(activity, result.getData().getData());
            // Without a file path nothing can be measured, so the result is dropped.
            if (path == null) return;
            File file = new File(path);
            CompressItem item = new CompressItem();
            item.filePath = path;
            item.fileName = file.getName();
            item.fileSize = file.length();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Missing duration metadata becomes 0. Any read failure is caught below, and then
            // nothing is opened.
            item.duration = duration == null ? 0 : Long.parseLong(duration);
            retriever.release();
            activity.openVideoFile(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
