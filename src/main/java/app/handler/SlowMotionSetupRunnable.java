/*
 * Runs the slow-motion screen's setup in two phases. run is meant for a background thread: it
 * reads the clip's duration and ten frames with MediaMetadataRetriever. It then posts setup, with
 * those results, to the activity's main thread. setup fills the thumbnail views and strip,
 * replaces any earlier ExoPlayer with a new one bound to the player view, and sets both seek bars
 * in seconds. Only action 3 does anything; target must then be a SlowMotionActivity.
 */
package app.handler;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.videocompressor.activity.SlowMotionActivity;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adapter.ThumbnailAdapter;

/**
 * Action 3: the slow-motion screen's setup. Ten frames of the video are read off the main thread;
 * then, on it, the thumbnails, the player and the two seek bars (in seconds) are set up.
 */
public final class SlowMotionSetupRunnable implements Runnable {
    public final int action;
    public final Object target;

    public SlowMotionSetupRunnable(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    /**
     * Splits whole seconds into zero-padded minutes and seconds: 125 gives "02:05". Minutes are
     * not capped, so 3725 gives "62:05".
     */
    public static String formatSeconds(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 3:
                SlowMotionActivity activity = (SlowMotionActivity) this.target;
                List<Bitmap> frames = new ArrayList<>();
                long duration = 0;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(activity, activity.uri);
                    // The duration is in milliseconds. If the key is missing or not a number, the
                    // exception lands in the catch and duration stays 0 for the rest of the setup.
                    duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    // Frame i is taken at i tenths of the duration (microseconds).
                    for (int i = 0; i < 10; i++) {
                        // Example: a duration of 5000 ms and i = 3 give 5000*100*3 = 1,500,000 µs,
                        // or 1.5 s. The closest sync frame is taken, so the frame may sit before
                        // or after that time.
                        frames.add(retriever.getFrameAtTime(duration * 100 * i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
                    }
                    retriever.release();
                } catch (Exception e) {
                    Log.e("SlowMotion", "Cannot read " + activity.uri, e);
                }
                // This copy is effectively final, because the lambda cannot capture duration,
                // which is reassigned above.
                long durationMs = duration;
                activity.runOnUiThread(() -> setup(activity, frames, durationMs));
                return;
            default:
                return;
        }
    }

    private static void setup(SlowMotionActivity activity, List<Bitmap> frames, long durationMs) {
        // The read can end after the screen is gone; in that case no views are touched and no
        // player is built.
        if (activity.isDestroyed()) {
            return;
        }
        activity.videoDuration = durationMs;
        // Only as many image views are filled as frames were read; after a failed read this can be
        // fewer than ten.
        for (int i = 0; i < frames.size(); i++) {
            activity.imageViews[i].setImageBitmap(frames.get(i));
        }
        activity.thumbnailAdapter = new ThumbnailAdapter(frames);
        RecyclerView strip = activity.findViewById(R.id.rvThumbnails);
        strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(activity.thumbnailAdapter);

        // Releasing the earlier player means a repeated setup never leaves two players holding
        // resources.
        if (activity.player != null) {
            activity.player.release();
        }
        ExoPlayer player = new ExoPlayer.Builder(activity).build();
        activity.player = player;
        activity.playerView.setPlayer(player);
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // The play icon follows the actual playing state, and the activity's resume or
                // pause logic runs on each change.
                activity.imgPlay.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
                if (isPlaying) {
                    activity.resumePlayback();
                } else {
                    activity.pausePlayback();
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                // True only in STATE_ENDED; any other state clears it.
                activity.ended = state == Player.STATE_ENDED;
            }
        });
        player.setMediaItem(MediaItem.fromUri(activity.uri));
        player.prepare();
        // The player is muted while the app state holds a chosen audio track.
        if (activity.application.selectedAudio != null) {
            player.setVolume(0f);
        }

        // The seek bars work in seconds: 12500 ms gives 12.5, so both bars start with the full
        // range 0 to 12.5.
        float seconds = durationMs / 1000f;
        activity.range_seek_bar.setMinValue(0).setMaxValue(seconds).setMinStartValue(0).setMaxStartValue(seconds).apply();
        activity.range_seek_bar.setOnRangeSeekbarChangeListener((min, max) -> {
            // Values are truncated to whole seconds: a thumb at 7.9 gives 7, shown as "00:07".
            activity.rangeStart = min.longValue();
            activity.rangeEnd = max.longValue();
            activity.durationStart.setText(formatSeconds(activity.rangeStart));
            activity.durationEnd.setText(formatSeconds(activity.rangeEnd));
        });
        activity.seekbar_controller.setMinValue(0).setMaxValue(seconds).setMinStartValue(0).apply();
        // Seeks only when the thumb is released, with the value truncated to whole seconds.
        activity.seekbar_controller.setOnSeekbarFinalValueListener(value -> activity.seekTo(value.longValue()));
    }
}
