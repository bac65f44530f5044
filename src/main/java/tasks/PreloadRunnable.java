/*
 * run is meant for a worker thread. Action 1 reads the effects screen's duration and ten preview
 * frames, then hands them to showVideo on the UI thread, where the views, renderer and ExoPlayer
 * are created. If reading fails, the error is logged and showVideo still runs with what was read:
 * missing frames stay null and the duration stays 0.
 */
package tasks;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.brirodor.videocompressor.activity.EffectsActivity;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import java.util.Locale;

import effects.FilterRenderer;
import logging.ErrorLogger;
import ratio.AspectRatio;

/**
 * Background loading of a screen; action 1: the effects screen's ten preview frames and duration,
 * then, on the UI thread, its player, renderer, output size and seek bars.
 */
public final class PreloadRunnable implements Runnable {
    public final int action;
    public final Object target;

    public PreloadRunnable(Object obj, int i) {
        this.target = obj;
        this.action = i;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 1:
                EffectsActivity activity = (EffectsActivity) this.target;
                // One frame per preview view, so showVideo's loop sets every view and runs past
                // none.
                Bitmap[] frames = new Bitmap[activity.effectPreviews.length];
                long durationMs = 0;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(activity, activity.videoUri);
                    durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    // Evenly spaced frames, the first at 0.
                    for (int i = 0; i < frames.length; i++) {
                        // The time is in microseconds. With 20000 ms and 10 previews, frames are
                        // taken every 2,000,000 µs, from 0 to 18 s.
                        frames[i] = retriever.getFrameAtTime(durationMs * 1000 / frames.length * i);
                    }
                    retriever.release();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                // Copied into a final local because the lambda below cannot capture durationMs,
                // which is reassigned.
                long duration = durationMs;
                activity.runOnUiThread(() -> showVideo(activity, frames, duration));
                return;
            default:
                return;
        }
    }

    public static void showVideo(EffectsActivity activity, Bitmap[] frames, long durationMs) {
        // The activity may have been closed while frames were loading; then nothing is built.
        if (activity.isDestroyed()) {
            return;
        }
        for (int i = 0; i < frames.length; i++) {
            activity.effectPreviews[i].setImageBitmap(frames[i]);
        }
        activity.effectRenderer = new FilterRenderer();
        ExoPlayer player = new ExoPlayer.Builder(activity).build();
        // At the end the play button restarts the video.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                activity.playing = state == Player.STATE_ENDED;
            }
        });
        activity.mediaPlayer = player;
        activity.playerView.setPlayer(player);
        activity.playerView.setRenderer(activity.effectRenderer);
        activity.buildMediaSource(false, activity.videoUri);
        // The effect renderer now exists. LayoutListener also sizes the view, but only once the
        // renderer exists, so whichever of layout and loading finishes second sizes it.
        activity.applyAspectRatio(AspectRatio.r_ori);

        // The playback bar is in seconds; the effect's range in whole seconds, up to the end.
        activity.playbackSeekbar.setMinValue(0).setMaxValue(durationMs / 1000f).setMinStartValue(0).apply();
        activity.playbackSeekbar.setOnSeekbarFinalValueListener(value -> {
            if (activity.mediaPlayer != null) {
                // The bar's value in seconds goes back to milliseconds for seekTo: 12.5 becomes
                // 12500.
                activity.mediaPlayer.seekTo((long) (value.floatValue() * 1000));
            }
        });
        // Rounded up so the range can reach the end: 20500 ms gives 21 s, and a zero duration
        // gives an empty range.
        float seconds = (float) Math.ceil(durationMs / 1000.0);
        activity.rangeSeekbar.setOnRangeSeekbarChangeListener((min, max) -> {
            // longValue drops fractions, so rangeStart and rangeEnd are whole seconds.
            activity.rangeStart = min.longValue();
            activity.rangeEnd = max.longValue();
            activity.startDurationText.setText(format(activity.rangeStart));
            activity.endDurationText.setText(format(activity.rangeEnd));
        });
        activity.rangeSeekbar.setMinValue(0).setMaxValue(seconds).setMinStartValue(0).setMaxStartValue(seconds).apply();
        // The progress loop starts only after the player and both bars are set up.
        activity.handler.post(activity.progressRunnable);
    }

    public static String format(long seconds) {
        // Minutes are not wrapped into hours: 125 gives "02:05" and 3700 gives "61:40".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
