/*
 * Shows a chosen video in a GPU-backed player and lets the user pick a filter or an animated
 * effect, which is previewed on a 100 ms polling loop. onCreate wires the views and click
 * handlers, reads the video URI from the intent and runs a PreloadRunnable on its own thread.
 * onResume rebuilds the strip of filter or effect buttons to match the range seekbar's mode.
 * buildMediaSource loads the video and records its frame size, and applyAspectRatio turns that
 * size into an output size and scale factors for the renderer and the player view.
 * progressRunnable calls the static applyFilter on each tick, which writes a type, time-based
 * values and random line data into the shared FilterRenderer, while onPause and onDestroy pause or
 * release the player and stop the loop.
 */
package com.brirodor.videocompressor.activity;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import effects.RandomRange;

import com.brirodor.videocompressor.videoeffects.player.GPUPlayerView;
import com.brirodor.videocompressor.view.seekbar.widgets.CrystalRangeSeekbar;
import com.brirodor.videocompressor.view.seekbar.widgets.CrystalSeekbar;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import app.util.ScratchHolder;
import com.videocutter.compressor.videosizereducer.trimmer.R;
import com.zipoapps.premiumhelper.PremiumHelper;

import analytics.Analytics;

import app.handler.HomeClickListener;
import listeners.EffectsHandler;
import listeners.EffectsTabClickListener;
import listeners.FiltersListener;
import listeners.FiltersTabClickListener;
import listeners.LayoutListener;
import app.handler.MultiActionClickListener;
import app.handler.PhotosBackClickListener;
import app.handler.ProgressBackClickListener;
import app.handler.ProgressNextClickListener;
import listeners.ScreenClickListener;
import app.handler.ToolbarClickListener;

import filters.EffectClickListener;
import filters.EffectSelection;
import filters.FilterClickListener;
import filters.FilterSelection;
import filters.LockedFilterClickListener;

import logging.ErrorLogger;
import tasks.PreloadRunnable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import effects.FilterDataProvider;
import effects.FilterNames;
import effects.FilterRenderer;
import effects.FilterType;

import ratio.AspectRatio;
import ratio.AspectRatioSizeMap;

public class EffectsActivity extends AppCompatActivity {
    public Dialog dialog;


    public GPUPlayerView playerView;
    /**
     * Starts null. onResume, onPause and onDestroy test for null before using it, and onDestroy
     * sets it back to null after releasing it.
     */
    public ExoPlayer mediaPlayer = null;
    public Uri videoUri;

    public ImageView playImage;
    public boolean playing;

    /**
     * Ten preview image views, filled in onCreate in order from image_one to image_ten.
     */
    public ImageView[] effectPreviews;

    public CrystalSeekbar playbackSeekbar;
    public CrystalRangeSeekbar rangeSeekbar;

    public TextView startDurationText, endDurationText;

    /**
     * Pixel size of a frame decoded in buildMediaSource. applyAspectRatio reads these for the
     * original ratio and for the scale factors.
     */
    public int videoHeight, videoWidth;
    /**
     * Output size in pixels, written by applyAspectRatio. It stays 720 by 720 until that method
     * runs.
     */
    public int outputWidth = 720;
    public int outputHeight = 720;

    /**
     * Fractions of the output that the video fills on each axis. After applyAspectRatio one of
     * them is 1 and the other is at most 1, and both are copied into effectRenderer.
     */
    public float scaleX;
    public float scaleY;

    /**
     * Output width divided by output height. It is used to size the player view.
     */
    public double aspectRatio;
    /**
     * Reference size in pixels for the player view. applyAspectRatio resizes the view only when
     * this is above zero.
     */
    public int targetHeight;

    public RelativeLayout playerContainer;
    public Handler handler;
    public long lastUpdateTime;
    /**
     * Effect range in whole seconds of playback. With both at 0, no second passes
     * progressRunnable's test, so only index 0 is ever applied.
     */
    public long rangeStart = 0;
    public long rangeEnd = 0;

    public ScratchHolder scratchHolder;
    /**
     * Renderer shared by progressRunnable, applyFilter and applyAspectRatio. It must be set before
     * applyAspectRatio runs, and the loop's catch absorbs ticks while it is null.
     */
    public FilterRenderer effectRenderer;

    public int currentFilter = 0;

    public static final int DEFAULT_MODE = 0;

    /**
     * Effect index that the loop applies while playback is inside the range.
     */
    public int activeFilterIndex = 0;

    public ImageView muteImage;

    public boolean muted = false;

    /**
     * Polling loop that reapplies the chosen effect and moves the seekbar. It reposts itself every
     * 100 ms from finally, so an exception such as a null player is swallowed and the loop keeps
     * running until onDestroy removes it.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {


                // Whole seconds, truncated, so 2999 ms counts as second 2.
                long currentSec = mediaPlayer.getCurrentPosition() / 1000;
                // For integers, currentSec + 1 > rangeStart is the same as currentSec >=
                // rangeStart. With rangeStart 2 and rangeEnd 5, seconds 2, 3 and 4 get the effect
                // and second 5 does not.
                if (currentSec < rangeEnd && currentSec + 1 > rangeStart){
                    // Resetting filterType and applying index 0 first clears timeValue and
                    // extraValue, so the chosen effect starts from a known state on each tick. An
                    // index that matches no branch in applyFilter leaves filterType at 0.
                    effectRenderer.filterType = 0;
                    applyFilter(effectRenderer, 0, mediaPlayer.getCurrentPosition());
                    applyFilter(effectRenderer, activeFilterIndex, mediaPlayer.getCurrentPosition());
                    Log.d("TAG_prog", "run: " + activeFilterIndex + " if");
                }
                else {
                    // Outside the range the renderer goes back to type 0 with the values for index
                    // 0.
                    effectRenderer.filterType = 0;
                    applyFilter(effectRenderer, 0, mediaPlayer.getCurrentPosition());
                    Log.d("TAG_prog", "run: " + activeFilterIndex + " else");
                }

                // Effects keep updating while paused, but the seekbar only moves during playback.
                // This return still runs the finally block, so the loop goes on.
                if (!mediaPlayer.getPlayWhenReady()){
                    return;
                }
                // The seekbar works in seconds, so 12500 ms becomes 12.5.
                playbackSeekbar.currentValue = (float) mediaPlayer.getCurrentPosition() / 1000.0f;
                playbackSeekbar.apply();
            }
            catch (Exception ignored){}
            finally {
                handler.postDelayed(this, 100); // update every 100ms
            }
        }
    };

    @Override
    public final void onResume() {
        super.onResume();
        // Playback is left paused on return to the screen. The getPlaybackState result is not
        // used.
        if (mediaPlayer != null) {
            mediaPlayer.setPlayWhenReady(false);
            mediaPlayer.getPlaybackState();

        }

        // The button strip is rebuilt on every resume, showing effects or filters by the range
        // seekbar's mode, so the lock marks are recomputed from PremiumHelper.hasActivePurchase
        // each time.
        if (!rangeSeekbar.effectsMode){
            populateFilters();
        }
        else {
            populateEffects();
        }
    }

    /**
     * Loads newURI into the player and starts it. The size fields come from a decoded frame of
     * newURI; the metadata width and height are only logged. On the first failure it
     * retries once with a content URI from the package's ".provider" authority for newURI's path.
     * isRetry stops further recursion. The retried call shows its own toast on failure, and this
     * call then returns.
     */
    public final void buildMediaSource(boolean isRetry, Uri newURI) {
        // The media source is built before the try, but it is handed to the player only on the
        // success path.
        DefaultDataSource.Factory factory = new DefaultDataSource.Factory(this);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(newURI));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, newURI);
            // If no frame can be decoded this returns null, and reading its width below throws
            // into the catch, which starts the retry.
            Bitmap thumbnail = retriever.getFrameAtTime();


            videoWidth = thumbnail.getWidth();
            videoHeight = thumbnail.getHeight();

            // Integer.parseInt throws on a missing metadata value, which also sends control to the
            // catch before the player receives the source.
            int widthFromRetriever = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int heightFromRetriever = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            Log.d("TAG_resolution", "buildMediaSource: " + videoWidth + " : " + videoHeight + ", " + widthFromRetriever + " : " + heightFromRetriever);
            // prepare followed by setPlayWhenReady(true) starts playback as soon as the source is
            // ready.
            mediaPlayer.setMediaSource(mediaSource);
            mediaPlayer.prepare();
            mediaPlayer.setPlayWhenReady(true);
        } catch (Exception error) {
            ErrorLogger.log(error);
            if (!isRetry) {
                try {
                    // The authority is the package name plus ".provider", so a FileProvider must
                    // be declared under it for getUriForFile to succeed. A failure here is logged
                    // and falls through to the toast.
                    String newPath = getApplicationContext().getPackageName() + ".provider";
                    File file = new File(newURI.getPath());
                    buildMediaSource(true, FileProvider.getUriForFile(this, newPath, file));
                    return;
                } catch (Exception exception1) {
                    ErrorLogger.log(exception1);
                }
            }
            Toast toast;
            // The message is chosen from videoUri, not newURI. A path that does not exist on disk
            // gets the permission text, and anything else gets the generic one.
            if (videoUri != null && videoUri.getPath() != null && !new File(videoUri.getPath()).exists()) {
                toast = Toast.makeText(this, "App cannot read file properly, please give permission for this file.", Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(this, "Error while reading the file, please try again later.", Toast.LENGTH_SHORT);
            }
            toast.show();
        } finally {
            try {
                // Released in finally so both the success and the failure paths free the
                // retriever. Release itself may throw, so it has its own catch.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_effects);
        Analytics.logEvent(this, "Video_Effects_Screen");

        findViewById(R.id.imgBack).setOnClickListener(new PhotosBackClickListener(this, 0));
        findViewById(R.id.imgScreen).setOnClickListener(new ScreenClickListener());

        RelativeLayout playerContainer = findViewById(R.id.rlVideoPlayer);
        playerView = findViewById(R.id.gpuPlayerView);

        playImage = findViewById(R.id.imgPlay);
        startDurationText = findViewById(R.id.txtStrtDur);
        endDurationText = findViewById(R.id.txtEndDur);
        playbackSeekbar = findViewById(R.id.seekbar_controller);

        rangeSeekbar = findViewById(R.id.range_seek_bar);

        this.playerContainer = playerContainer;
        // LayoutListener receives this activity and is called on each global layout pass of the
        // player container.
        playerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

        // The URI string arrives in the intent extra "uri". If getExtras() returns null this line
        // throws, before the handler exists.
        videoUri = Uri.parse(getIntent().getExtras().getString("uri"));
        // Created on the main thread, so progressRunnable and its reposts run on the main looper,
        // where they may touch views.
        handler = new Handler();

        scratchHolder = new ScratchHolder();
        effectPreviews = new ImageView[]{
                findViewById(R.id.image_one),
                findViewById(R.id.image_two),
                findViewById(R.id.image_three),
                findViewById(R.id.image_four),
                findViewById(R.id.image_five),

                findViewById(R.id.image_six),
                findViewById(R.id.image_seven),
                findViewById(R.id.image_eight),
                findViewById(R.id.image_nine),
                findViewById(R.id.image_ten)
        };

        // The preload task runs on its own single thread. shutdown lets that already queued task
        // finish while refusing any new ones.
        PreloadRunnable preloadTask = new PreloadRunnable(this, 1);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(preloadTask);
        executor.shutdown();


        playerView.setOnClickListener(new MultiActionClickListener(this, 0));
        playImage.setOnClickListener(new ToolbarClickListener(this, 0));

        TextView filtersTabBtn = findViewById(R.id.txtFilters);
        TextView effectsTabBtn = findViewById(R.id.txtEffects);
        HorizontalScrollView horizontalScrollView = findViewById(R.id.horizontalScrol);

        findViewById(R.id.txtFilters).setOnClickListener(new FiltersTabClickListener(this, filtersTabBtn, effectsTabBtn, horizontalScrollView));
        findViewById(R.id.txtEffects).setOnClickListener(new EffectsTabClickListener(this, effectsTabBtn, filtersTabBtn, horizontalScrollView));

        // The selection indices are static and outlive this activity, so they are reset to 0 here.
        // This makes the first button the selected one when onResume builds the strip.
        FilterSelection.selectedIndex = 0;
        EffectSelection.selectedIndex = 0;

        muteImage = findViewById(R.id.imgMute);
        findViewById(R.id.btnMute).setOnClickListener(new ProgressBackClickListener(this, 0));
        findViewById(R.id.btnSave).setOnClickListener(new ProgressNextClickListener(this, 0));
    }

    /**
     * Static, so it acts only on the renderer passed in, turning an index into a filterType plus
     * timeValue, extraValue, filterData and randomValue. timeValue and extraValue are zeroed on
     * every call, but filterData and randomValue keep what an earlier call left unless the chosen
     * branch writes them. Most branches derive their values from currentMs modulo a period, so the
     * animation repeats with that period.
     */
    public static void applyFilter(FilterRenderer renderer, int index, long currentMs) {
        Log.d("TAG_f", "setFilterByType: " + index);
        renderer.timeValue = 0f;
        renderer.extraValue = 0f;

        // An index that matches no branch leaves filterType as it was, with timeValue and
        // extraValue at 0.
        if (index == FilterType.JITTER.getType()) {
            renderer.filterType = FilterType.JITTER.getType();
            // New random data arrives only in the first 10 of every 20 ms. For example, 1234 ms
            // gives 14 and keeps the previous data, while 1205 ms gives 5 and refreshes it.
            if (currentMs % 20 < 10) {
                renderer.filterData = FilterDataProvider.randomData();
            }
        } else if (index == FilterType.JITTER_2.getType()) {
            // JITTER_2 reuses the JITTER type but refreshes its data only when currentMs mod 50 is
            // below 10. It also adds a one-second ramp, so 1234 ms gives a timeValue of 0.234.
            renderer.filterType = FilterType.JITTER.getType();
            if (currentMs % 50 < 10) {
                renderer.filterData = FilterDataProvider.randomData();
            }
            renderer.timeValue = (currentMs % 1000) / 1000f;
        } else if (index == FilterType.LINES.getType()) {
            renderer.filterType = FilterType.LINES.getType();
            // Up to 20 groups of six floats fit in the 120 slots: 0, 1, left edge x, right edge x
            // plus width, then two values from RandomRange. Slots that are not reached stay 0.
            float[] lines = new float[120];
            int j = 0, i = 0;
            while (i < 100) {
                // Roughly nine positions in ten start a line, and x walks across the frame in
                // hundredths.
                if (Math.random() > .1) {
                    float x = i / 100f;

                    float lineWidth = (float) RandomRange.between(.01, .04);
                    lines[j++] = 0;
                    lines[j++] = 1;
                    lines[j++] = x;
                    lines[j++] = x + lineWidth;
                    // Skips past the line. A line at 0.25 with width 0.025 moves i by 5 here and
                    // by 1 more below, so the next line can start at 0.31.
                    i += (int) (lineWidth * 200);

                    lines[j++] = (float) RandomRange.between(.01, .03);
                    lines[j++] = (float) RandomRange.between(0, 3);
                    // j grows by six, so this break fires at exactly 120 and the array is never
                    // overrun.
                    if (j >= 120) break;
                }
                if (j >= 120) break;
                i += 1;
            }
            renderer.filterData = lines;
            // Divided by 10000, so timeValue only climbs from 0 to 0.0999 within each second.
            renderer.timeValue = (currentMs % 1000) / 10000f;
        } else if (index == FilterType.LINE_WAVES.getType()) {
            renderer.filterType = FilterType.LINE_WAVES.getType();
            // Same six-float layout as LINES, but i stops at 30, so every x lies between 0 and
            // 0.29. The width step and the RandomRange bounds also differ.
            float[] lines = new float[30 * 4];
            int j = 0, i = 0;
            while (i < 30) {
                if (Math.random() > .3) {
                    float x = i / 100f;
                    float lineWidth = (float) RandomRange.between(0.01, 0.02);
                    lines[j++] = 0;
                    lines[j++] = 1;
                    lines[j++] = x;
                    lines[j++] = x + lineWidth;
                    i += (int) (lineWidth * 110);

                    lines[j++] = (float) RandomRange.between(0.2, 0.4);
                    lines[j++] = (float) RandomRange.between(0, 3);
                    if (j >= 120) break;
                }
                if (j >= 120) break;
                i += 1;
            }
            renderer.filterData = lines;
            // Two cycles run at once. At 3700 ms, timeValue is 700/3000 = 0.233 and extraValue is
            // 200/500 = 0.4.
            renderer.timeValue = (currentMs % 3000) / 3000f;
            renderer.extraValue = (currentMs % 500) / 500f;
        } else if (index == FilterType.VHS.getType()) {
            renderer.filterType = FilterType.VHS.getType();
            renderer.timeValue = (currentMs % 3000) / 3000f;
        } else if (index == FilterType.VHS_2.getType()) {
            // VHS_2 is VHS with a flicker: for the first 30 of every 60 ms, filterType becomes 100
            // instead of the VHS type.
            renderer.filterType = FilterType.VHS.getType();
            renderer.timeValue = (currentMs % 3000) / 3000f;
            if (currentMs % 60 < 30) {
                renderer.filterType = 100;
            }
        } else if (index == FilterType.SOUL.getType()) {
            renderer.filterType = FilterType.SOUL.getType();
            // modMills runs from 0 to 499, so timeValue climbs from 1.0 toward 1.5 while
            // extraValue falls from 0.25 toward 0. At 250 they are 1.25 and 0.125.
            long modMills = currentMs % 500;
            renderer.timeValue = 1f + (modMills) / 500f / 2;
            renderer.extraValue = (1f - modMills / 500f) / 4;
        } else if (index == FilterType.HBEAT.getType()) {
            renderer.filterType = FilterType.HBEAT.getType();
            // value is a triangle wave that goes from 0.5 down to 0 and back every 500 ms. At 100
            // ms it is 150/500 = 0.3, giving a timeValue of 1.03 and an extraValue of 1.02.
            float value = Math.abs(250 - currentMs % 500) / 500f;
            renderer.timeValue = 1f + value / 10;
            renderer.extraValue = 1f + Math.abs(.5f - value) / 10;
        } else if (index == FilterType.HBEAT_2.getType()) {
            renderer.filterType = FilterType.HBEAT.getType();
            // The position within each second decides diff. Below 250 ms diff is -|125 - time|, at
            // exactly 250 it is 0, from 251 to 499 the same formula gives -126 to -374, and from
            // 500 on it is 0.
            long time = currentMs % 1000;
            int index1 = 1;
            long diff = 0;
            if (time <= 250) index1 = time == 250 ? 0 : -1;
            // True whenever index1 is nonzero, which means every time except 250. The inner test
            // then limits diff to times under 500.
            if (index1 > 0 || index1 != 0) {
                if (time < 500) {
                    diff = -1 * Math.abs(125 - time);
                }
            }
            // At 100 ms, diff is -25, so value is -0.2, timeValue is 0.98 and extraValue is 1.07.
            // From 500 ms on, value is 0, giving 1.0 and 1.05.
            float value = diff / 125f;
            renderer.timeValue = 1f + value / 10;
            renderer.extraValue = 1f + Math.abs(.5f - value) / 10;
        } else if (index == FilterType.CURVES.getType()) {
            renderer.filterType = FilterType.CURVES.getType();
            // Groups of six floats again: left, left plus 1, x, x plus width, then two RandomRange
            // values. Twenty groups fill the 120 slots.
            float[] lines = new float[120];
            int j = 0, i = 0;
            // i advances only when a band is placed, so the outer loop repeats until enough bands
            // are picked or the array fills.
            while (i < 100) {
                if (Math.random() > .5) {
                    float x = i / 100f;

                    float lineWidth = (float) RandomRange.between(0.1, .3);
                    float top = x + lineWidth;

                    // Truncating width times 90 is the only step for i here. There is no extra +1
                    // as in LINES.
                    i += (int) (lineWidth * 90);
                    for (int k = 0; k < 100; k++) {
                        if (Math.random() > .5) {
                            float left = k / 100f;
                            lines[j++] = left;
                            lines[j++] = left + 1;
                            lines[j++] = x;
                            lines[j++] = top;

                            lines[j++] = (float) RandomRange.between(0.01, 0.05);
                            lines[j++] = (float) RandomRange.between(0, 1);

                            // Together with the loop's own k++ this jumps 91 places, so each inner
                            // pass writes at most two groups, for example at k 0 and k 95.
                            k += 90;
                            if (j >= 120) break;
                        }
                    }

                    // A break at each level carries the full-array stop out of both loops.
                    if (j >= 120) break;
                }
                if (j >= 120) break;
            }
            renderer.filterData = lines;
            renderer.timeValue = (currentMs % 1000) / 1000f;
            renderer.extraValue = (currentMs % 1000) / 1000f;
        } else if (index == FilterType.CURVES_2.getType()) {
            renderer.filterType = FilterType.CURVES_2.getType();
            // Identical to CURVES except that RandomRange is called with 0.3 and 0.6 for the band
            // width.
            float[] lines = new float[120];
            int j = 0, i = 0;
            while (i < 100) {
                if (Math.random() > .5) {
                    float x = i / 100f;

                    float lineWidth = (float) RandomRange.between(0.3, .6);
                    float top = x + lineWidth;

                    i += (int) (lineWidth * 90);
                    for (int k = 0; k < 100; k++) {
                        if (Math.random() > .5) {
                            float left = k / 100f;
                            lines[j++] = left;
                            lines[j++] = left + 1;
                            lines[j++] = x;
                            lines[j++] = top;

                            lines[j++] = (float) RandomRange.between(0.01, 0.05);
                            lines[j++] = (float) RandomRange.between(0, 1);

                            k += 90;
                            if (j >= 120) break;
                        }
                    }

                    if (j >= 120) break;
                }
                if (j >= 120) break;
            }
            renderer.filterData = lines;
            renderer.timeValue = (currentMs % 1000) / 1000f;
            renderer.extraValue = (currentMs % 1000) / 1000f;
        } else if (index == FilterType.WHITES.getType()) {
            renderer.filterType = FilterType.WHITES.getType();
            // WHITES and WHITES_2 replace filterData on every call, unlike JITTER, and give
            // randomValue a fresh value from 0 inclusive to 1 exclusive.
            renderer.filterData = FilterDataProvider.randomData();
            renderer.timeValue = (currentMs % 1000) / 1000f;
            renderer.extraValue = .1f;
            renderer.randomValue = (float) Math.random();
        } else if (index == FilterType.WHITES_2.getType()) {
            renderer.filterType = FilterType.WHITES_2.getType();
            renderer.filterData = FilterDataProvider.randomData();
            renderer.timeValue = (currentMs % 1000) / 1000f;
            renderer.extraValue = .1f;
            renderer.randomValue = (float) Math.random();
        } else if (index == FilterType.SHAKE.getType()) {
            renderer.filterType = FilterType.SHAKE.getType();
            renderer.filterData = FilterDataProvider.randomData();
            renderer.timeValue = (currentMs % 1000) / 1000f;
            renderer.extraValue = .1f;
            // Math.random is scaled and shifted, so randomValue lies from -0.1 up to just under
            // 0.1.
            renderer.randomValue = (float) Math.random() * .2f - .1f;
        } else if (index == FilterType.SHAKE_2.getType()) {
            renderer.filterType = FilterType.SHAKE_2.getType();
            renderer.filterData = FilterDataProvider.randomData();
            renderer.timeValue = (currentMs % 1000) / 1000f;
            renderer.extraValue = .1f;
            renderer.randomValue = (float) Math.random() * .2f - .1f;
        } else if (index == FilterType.OLD_CINEMA.getType()) {
            // Uses the same value recipe as SHAKE; only the type differs.
            renderer.filterType = FilterType.OLD_CINEMA.getType();
            renderer.filterData = FilterDataProvider.randomData();
            renderer.timeValue = (currentMs % 1000) / 1000f;
            renderer.extraValue = .1f;
            renderer.randomValue = (float) Math.random() * .2f - .1f;
        } else if (index == FilterType.OLD_CINEMA_2.getType()) {
            renderer.filterType = FilterType.OLD_CINEMA_2.getType();
            renderer.filterData = FilterDataProvider.randomData();
            renderer.timeValue = (currentMs % 1000) / 1000f;
            renderer.extraValue = .1f;
            renderer.randomValue = (float) Math.random() * .2f - .1f;
        } else if (index == FilterType.LEAK.getType()) {
            renderer.filterType = FilterType.LEAK.getType();
            // A four-second triangle wave: 1000 ms into the cycle gives 0.5 rising, 2000 gives 1,
            // and 3000 gives 0.5 falling.
            long time = currentMs % 4000;
            renderer.timeValue = (time < 2000 ? time : 4000 - time) / 2000f;
        } else if (index == FilterType.LEAK_2.getType()) {
            renderer.filterType = FilterType.LEAK_2.getType();
            long time = currentMs % 4000;
            renderer.timeValue = (time < 2000 ? time : 4000 - time) / 2000f;
        }
    }


    /**
     * Sets outputWidth, outputHeight and aspectRatio from the chosen ratio. It then works out
     * scale factors that fit the video inside the output without changing its shape and hands them
     * to effectRenderer. It needs videoWidth and videoHeight from buildMediaSource and a non-null
     * effectRenderer.
     */
    public final void applyAspectRatio(AspectRatio selected) {
        if (selected.equals(AspectRatio.r_ori)) {
            //Original Value
            int width = videoWidth;
            int height = videoHeight;
            // The original ratio keeps a 720 pixel height and derives the width. A 1080 by 1920
            // video has a ratio of 0.5625, giving an output of 405 by 720.
            outputHeight = 720;
            aspectRatio = (double) width / (double) height;
            outputWidth = (int) ((double) outputHeight * aspectRatio);
        } else {
            //Set Defined Value
            Size ratio = null;
            // caseByOrdinal is indexed by the enum's ordinal to get a case number. Only cases 1 to
            // 6 have sizes, and any other value gives a 1 by 1 output.
            switch (AspectRatioSizeMap.caseByOrdinal[selected.ordinal()]) {
                case 1:
                    ratio = new Size(720, 720);
                    break;
                case 2: //16:9
                    ratio = new Size(1280, 720);
                    break;
                case 3: //9:16
                    ratio = new Size(720, 1280);
                    break;
                case 4:
                    ratio = new Size(960, 720);
                    break;
                case 5:
                    ratio = new Size(720, 960);
                    break;
                case 6:
                    ratio = new Size(720, 900);
                    break;
                default:
                    ratio = new Size(1, 1);
                    break;
            }
            outputWidth = ratio.getWidth();
            outputHeight = ratio.getHeight();
            aspectRatio = (double) outputWidth / (double) outputHeight;
        }

        Size videoSize = new Size(videoWidth, videoHeight);
        Size outputResolution = new Size(outputWidth, outputHeight);
        scaleX = 1f;
        scaleY = 1f;
        double oriVideoScale = (double) outputResolution.getWidth() / (double) outputResolution.getHeight();
        double newVideoScale = (double) videoSize.getWidth() / (double) videoSize.getHeight();

        // At most one branch runs. A video wider than the output shrinks scaleY, a narrower one
        // shrinks scaleX, and equal ratios keep both at 1. A 1080 by 1920 video in a 720 by 720
        // output compares 0.5625 against 1.0, so scaleX becomes 0.5625.
        if (newVideoScale > oriVideoScale) {
            scaleX = 1f;
            scaleY = (float) (oriVideoScale / newVideoScale);
        }

        if (oriVideoScale > newVideoScale) {
            scaleY = 1f;
            scaleX = (float) (newVideoScale / oriVideoScale);
        }

        System.out.println("AAS SCALE NYA" + videoWidth + ":" + videoHeight + " / " + outputWidth + ":" + outputHeight + " / " + scaleX + ":" + scaleY);

        effectRenderer.scaleX = scaleX;
        effectRenderer.scaleY = scaleY;

        // The view gets targetHeight on its longer output side. For 720 by 1280 with targetHeight
        // 1000 the view is 562 by 1000, and a square output takes the else branch and becomes 1000
        // by 1000.
        if (targetHeight > 0) {
            GPUPlayerView view = findViewById(R.id.gpuPlayerView);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (outputWidth < outputHeight) {
                params.width = (int) (targetHeight * aspectRatio);
                params.height = targetHeight;
            } else {
                params.height = (int) (targetHeight / aspectRatio);
                params.width = targetHeight;
            }
            view.setLayoutParams(params);
        }
    }

    /**
     * Rebuilds the filter strip from scratch with 20 buttons, indices 0 to 19. Each shows a raw
     * icon named iconfilter plus the index, its name and a selection mark, and a locked button
     * gets a lock mark and a different click listener.
     */
    public final void populateFilters() {

        FiltersListener effectSelectionListener = new FiltersListener(this);

        ImageView selectedView = FilterSelection.selectedView;

        LinearLayout buttonEffectContainer= findViewById(R.id.buttonEffectContainer);
        buttonEffectContainer.removeAllViews();
        // This is the static list itself, not a copy, so the indices added below accumulate across
        // calls. contains only asks whether an index is present, so the repeats do not change
        // which buttons lock.
        final ArrayList<Integer> effects = FilterSelection.lockedIndices;
        effects.add(3);
        effects.add(6);
        effects.add(9);
        effects.add(12);
        effects.add(15);

        for (int i = 0; i <= 19; i++) {
            LayoutInflater inflater = getLayoutInflater();
            View frameView = inflater.inflate(R.layout.button_filter, null);
            ImageView filterImage = frameView.findViewById(R.id.filter_image);
            ImageView clickButton = frameView.findViewById(R.id.clickbtn);

            // Hidden by default. It becomes the selection mark or the lock mark below.
            clickButton.setVisibility(View.GONE);
            TextView filterText = frameView.findViewById(R.id.filter_text);
            filterText.setText("NONE");
            // Index 0 is the no-filter button. The others take their label from FilterNames.names,
            // which must have at least 20 entries.
            if(i>0){
                filterText.setText(FilterNames.names[i]);
            }

            //FOR SELECTED VIEW

            if (FilterSelection.selectedIndex == i) {
                // FilterSelection.selectedView is pointed at the newly built mark, since the old
                // view was removed with the rest of the strip.
                clickButton.setVisibility(View.VISIBLE);
                FilterSelection.selectedView = clickButton;
            } else {
                clickButton.setVisibility(View.GONE);
            }
            //IMAGE VIEW FILTER
            Resources resource = getResources();
            // getIdentifier returns 0 when no raw resource has this name, and openRawResource then
            // throws Resources.NotFoundException, so an icon must exist for every index.
            int iconId = resource.getIdentifier("iconfilter" + i,
                    "raw",
                    getPackageName());
            InputStream inputStream = resource.openRawResource(iconId);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            try {
                // Closing the buffered stream also closes the raw resource stream beneath it.
                bufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            filterImage.setImageBitmap(bitmap);
            buttonEffectContainer.addView(frameView);
            View.OnClickListener listener;
            // Locking applies only without an active purchase. A locked button shows the lock even
            // when it is the selected index, dims its icon to 30 percent, and gets
            // LockedFilterClickListener instead of a FilterClickListener.
            if (!PremiumHelper.hasActivePurchase() && effects.contains(i)) {
                clickButton.setVisibility(View.VISIBLE);
                clickButton.setAlpha(1f);
                filterImage.setAlpha(0.3f);
                clickButton.setImageResource(R.drawable.ic_music_lock);
                listener = new LockedFilterClickListener(this, 0);
            } else {
                listener = new FilterClickListener(effectSelectionListener, i, clickButton);
            }
            frameView.setOnClickListener(listener);
        }

    }

    /**
     * Builds the effects strip the same way populateFilters builds the filter strip, using
     * EffectSelection's static state. It has 13 buttons, indices 0 to 12, labelled None or Filter-
     * plus the index, with icons named iconfilt plus the index.
     */
    public final void populateEffects() {

        EffectsHandler effectSelectionListener = new EffectsHandler(this);
        ImageView selectedView = EffectSelection.selectedView;
        LinearLayout buttonEffectContainer= findViewById(R.id.buttonEffectContainer);
        buttonEffectContainer.removeAllViews();
        // Indices 3, 6, 9 and 11 are added to the shared static list on each call, as in
        // populateFilters.
        ArrayList<Integer> effects = EffectSelection.lockedIndices;
        effects.add(3);
        effects.add(6);
        effects.add(9);
        effects.add(11);
        for (int i = 0; i <= 12; i++) {
            LayoutInflater inflater = getLayoutInflater();
            View frameView = inflater.inflate(R.layout.button_filter, null);
            ImageView filterImage = frameView.findViewById(R.id.filter_image);
            ImageView clickButton = frameView.findViewById(R.id.clickbtn);

            TextView filterText = frameView.findViewById(R.id.filter_text);
            filterText.setText("None");

            if (i > 0) {

                filterText.setText("Filter-" + i);
            }

            //FOR SELECTED VIEW

            if (EffectSelection.selectedIndex == i) {
                clickButton.setVisibility(View.VISIBLE);
                // EffectSelection.selectedView is pointed at the new mark, since removeAllViews
                // dropped the previous one.
                EffectSelection.selectedView = clickButton;
            } else {
                clickButton.setVisibility(View.GONE);
            }
            //IMAGE VIEW FILTER
            Resources resource = getResources();
            int iconId = resource.getIdentifier("iconfilt" + i,
                    "raw",
                    getPackageName());
            InputStream inputStream = resource.openRawResource(iconId);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            filterImage.setImageBitmap(bitmap);
            buttonEffectContainer.addView(frameView);
            View.OnClickListener listener;
            // A locked effect button gets a HomeClickListener with argument 3 rather than an
            // EffectClickListener.
            if (!PremiumHelper.hasActivePurchase() && effects.contains(i)) {
                clickButton.setVisibility(View.VISIBLE);
                clickButton.setAlpha(1f);
                filterImage.setAlpha(0.3f);
                clickButton.setImageResource(R.drawable.ic_music_lock);
                listener = new HomeClickListener(this, 3);
            } else {
                listener = new EffectClickListener(effectSelectionListener, i, clickButton);
            }
            frameView.setOnClickListener(listener);
        }
    }

    /**
     * Runs one tick now instead of waiting up to 100 ms. The pending post is removed first because
     * run always reposts itself in finally, and without the removal two self-reposting chains
     * would run side by side.
     */
    public final void forceProgressUpdate() {
        handler.removeCallbacks(progressRunnable);
        progressRunnable.run();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing the callback ends the self-reposting loop, which would otherwise keep firing
        // after the activity is destroyed.
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Set to null after release so that later null checks skip it.
            mediaPlayer = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Pauses but keeps the player and its media source for onResume. The getPlaybackState
            // result is unused.
            mediaPlayer.setPlayWhenReady(false);
            mediaPlayer.getPlaybackState();
        }
    }
}
