/*
 * Tests the effects screen on a real clip made by ffmpeg. It covers the scaled output size, the
 * free and locked tiles of both tile strips, the effect applying only inside the chosen range,
 * saving through PrograssActivity and ProgressService, reading the clip only through the
 * FileProvider uri, and ending the progress loop on leave. open builds and registers the clip and
 * waits for the player; run executes the external tools and checks their exit code.
 * PremiumHelper.purchased is static, so the After method resets it to keep a premium test from
 * affecting the others.
 */
package com.brirodor.videocompressor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.brirodor.videocompressor.video_service.ProgressService;
import com.videocutter.compressor.videosizereducer.trimmer.R;
import com.zipoapps.premiumhelper.PremiumHelper;
import com.zipoapps.premiumhelper.ui.startlikepro.StartLikeProActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import device.DeviceMedia;
import device.DeviceMediaStore;
import filters.FilterSelection;

@RunWith(RobolectricTestRunner.class)
public class EffectsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        PremiumHelper.purchased = false;
    }

    /**
     * Merges stderr into stdout so ffmpeg's error text is captured. It joins the trimmed lines
     * into one string, which becomes the failure message on a non-zero exit. The output is read to
     * the end before waitFor so the process cannot stall on a full pipe.
     */
    private static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) out.append(line.trim());
        }
        assertEquals(out.toString(), 0, p.waitFor());
        return out.toString();
    }

    private ActivityController<EffectsActivity> controller;

    /**
     * Opens the screen on a real 4-second 640x360 video and waits for its player; with
     * onlyThroughProvider the device reads the video through the app's provider uri alone.
     */
    private EffectsActivity open(boolean onlyThroughProvider) throws Exception {
        DeviceMediaStore.install();
        File file = new File(app.getCacheDir(), "clip.mp4");
        // Four seconds of a 640x360 mpeg4 test pattern with an aac sine track; -shortest ends the
        // file at the shorter stream.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=640x360:rate=25:duration=4",
                "-f", "lavfi", "-i", "sine=duration=4", "-c:v", "mpeg4", "-c:a", "aac", "-shortest", file.getPath());
        // Passes the FileProvider uri along with the file; the uri's authority is the package name
        // plus ".provider".
        DeviceMedia.register(file, FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file));
        if (onlyThroughProvider) {
            // Makes Robolectric's metadata retriever throw for the plain file uri, so only the
            // provider uri can be read. The provider test expects the screen to retry there and
            // show no toast.
            ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(app, Uri.fromFile(file)), new IllegalArgumentException());
        }
        controller = Robolectric.buildActivity(EffectsActivity.class,
                new Intent(app, EffectsActivity.class).putExtra("uri", Uri.fromFile(file).toString())).setup();
        EffectsActivity activity = controller.get();
        // Polls up to 500 rounds, each advancing the looper 20 ms and sleeping 10 ms, until the
        // activity has a media player. The assert below fails the test if one never appears.
        for (int i = 0; i < 500 && activity.mediaPlayer == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertNotNull(activity.mediaPlayer);
        return activity;
    }

    private static void tapTile(EffectsActivity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.buttonEffectContainer)).getChildAt(index).performClick();
    }

    @Test
    public void effectInsideRangeAndSaveAtOriginalRatio() throws Exception {
        EffectsActivity activity = open(false);
        // The 640x360 clip is expected to save at 1280x720, the same 16:9 ratio doubled, and the
        // ffprobe check of the saved file confirms it.
        assertEquals(1280, activity.outputWidth);
        assertEquals(720, activity.outputHeight);
        assertNotNull(activity.effectPreviews[9].getDrawable());

        ViewGroup strip = activity.findViewById(R.id.buttonEffectContainer);
        // The first strip holds 20 tiles. Tile 2 is free and becomes the player's filter, while
        // tile 3 is locked: it opens StartLikeProActivity and the selection stays at 2.
        assertEquals(20, strip.getChildCount());
        tapTile(activity, 2);
        assertEquals(2, activity.playerView.filter);
        tapTile(activity, 3);
        assertEquals(StartLikeProActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, FilterSelection.selectedIndex);

        activity.findViewById(R.id.txtEffects).performClick();
        // Switching to the effects strip replaces the tiles with 13; tile 11 is locked and tile 1
        // is free.
        assertEquals(13, strip.getChildCount());
        tapTile(activity, 11);
        assertEquals(StartLikeProActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tapTile(activity, 1);
        // With the range at 1..3 s, the effect must be active at 2000 ms, inside the range, with
        // filterType 1 and filter data set. At 3500 ms, past the end, it must be off with
        // filterType 0.
        activity.rangeSeekbar.setMinStartValue(1).setMaxStartValue(3).apply();
        assertEquals("00:03", activity.endDurationText.getText().toString());

        activity.mediaPlayer.seekTo(2000);
        // Called after each seek so that the renderer fields read next reflect the new position.
        activity.forceProgressUpdate();
        assertEquals(1, activity.effectRenderer.filterType);
        assertNotNull(activity.effectRenderer.filterData);
        activity.mediaPlayer.seekTo(3500);
        activity.forceProgressUpdate();
        assertEquals(0, activity.effectRenderer.filterType);

        activity.findViewById(R.id.btnSave).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrograssActivity.class.getName(), next.getComponent().getClassName());
        // Setting up PrograssActivity is expected to start ProgressService. The test takes that
        // service intent and runs it by hand with create and startCommand, then joins its runner
        // thread for up to a minute before probing the output.
        Robolectric.buildActivity(PrograssActivity.class, next).setup();
        ProgressService service = Robolectric.buildService(ProgressService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
        service.runner.thread.join(60_000);
        // ffprobe prints the first video stream's width and height as bare csv, for example
        // 1280,720.
        assertEquals("1280,720", run("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height", "-of", "csv=p=0", next.getStringExtra("output_file")));
    }

    @Test
    public void premiumUserSelectsLockedTile() throws Exception {
        // Set before open so the screen starts as premium; tile 3 is then selected directly and no
        // offer screen starts.
        PremiumHelper.purchased = true;
        EffectsActivity activity = open(false);
        tapTile(activity, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(3, activity.currentFilter);
    }

    @Test
    public void videoReadOnlyThroughTheProviderIsRetriedThere() throws Exception {
        EffectsActivity activity = open(true);
        assertEquals(640, activity.videoWidth);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void leavingEndsTheProgressLoop() throws Exception {
        EffectsActivity activity = open(false);
        // The progress runnable stays posted while the screen runs and must be gone once destroy
        // has finished, so the handler holds no reference to the screen afterwards.
        assertTrue(activity.handler.hasCallbacks(activity.progressRunnable));
        controller.pause().stop().destroy();
        assertFalse(activity.handler.hasCallbacks(activity.progressRunnable));
    }
}
