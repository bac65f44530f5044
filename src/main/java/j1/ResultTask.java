/*
 * Takes a finished load's items and turns each GalleryItem into a CompressItem appended to the
 * activity's videos list. Then, on the UI thread, it finds the list view and gives it a new
 * VideoAdapter over that list with a vertical LinearLayoutManager.
 */
package j1;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirodor.videocompressor.activity.ResultCallback;
import com.brirodor.videocompressor.activity.VideoDetailsActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import be.GalleryItem;
import be.MediaResult;
import k4.VideoAdapter;

/**
 * Action 1: takes a load's videos into VideoDetailsActivity's list and shows them.
 */
public final class ResultTask implements Runnable {
    public final int action;
    public final ResultCallback callback;
    public final MediaResult result;

    public ResultTask(ResultCallback resultCallback, MediaResult mediaResult, int i) {
        this.action = i;
        this.callback = resultCallback;
        this.result = mediaResult;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 1:
                VideoDetailsActivity activity = this.callback.activity;
                // Items are appended to what the list already holds, so running this twice lists
                // each video twice.
                for (GalleryItem item : this.result.items) {
                    activity.videos.add(item.toCompressItem());
                }
                // View calls must happen on the UI thread, so the adapter and layout manager are
                // set there. runOnUiThread runs the block at once if already on that thread.
                activity.runOnUiThread(() -> {
                    activity.videoList = activity.findViewById(R.id.recyclerViewVideo);
                    activity.adapter = new VideoAdapter(activity.videos, activity);
                    activity.videoList.setLayoutManager(new LinearLayoutManager(activity));
                    activity.videoList.setAdapter(activity.adapter);
                });
                return;
            default:
                return;
        }
    }
}
