/*
 * Robolectric tests for the compressor, progress and compare screens, run against real files made
 * by the ffmpeg command-line tool. Each ffmpeg job is started as the progress screen's
 * ProgressService, built by hand in runService. The main looper is then idled so the service's
 * results reach the screens. The tests cover a medium compression through to the result screen,
 * opening an audio-only file, a failing ffmpeg run, and deleting a result behind a confirm dialog.
 */
package com.brirodor.videocompressor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import com.brirodor.videocompressor.video_service.ProgressService;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.util.AppState;
import device.DeviceMedia;
import device.DeviceMediaStore;
import p4.CompressItem;
import p4.PreviewItem;

@RunWith(RobolectricTestRunner.class)
public class VideoCompressorActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Unlike the slow-motion tests' helper, this one joins trimmed lines with no separator.
     * Two-line output therefore runs together, and single-value probes such as "160,120" come back
     * bare.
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

    /** A real 2-second 320x240 video with sound, made by ffmpeg and fed to the media shadows. */
    private File makeVideo() throws Exception {
        File file = new File(app.getCacheDir(), "clip.mp4");
        // Uses explicit mpeg4 and aac codecs. The sine input's default length matches the 2 s
        // picture, and -shortest cuts the file to the shorter of the two.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=2",
                "-f", "lavfi", "-i", "sine=duration=2", "-c:v", "mpeg4", "-c:a", "aac", "-shortest", file.getPath());
        DeviceMedia.register(file);
        return file;
    }

    /** Starts the service PrograssActivity asked for, waits for ffmpeg and delivers its broadcasts. */
    private void runService() throws Exception {
        // Robolectric only records a started service, so it is built and given startCommand here.
        // It then waits up to 60 s for the runner thread.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ProgressService service = Robolectric.buildService(ProgressService.class, started).create().startCommand(0, 1).get();
        service.runner.thread.join(60_000);
        // idle() runs whatever the finished job posted to the main looper, such as the broadcasts
        // the progress screen listens for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mediumCompressionShowsHalfSizeResult() throws Exception {
        // The store over the storage root the app derives from its external files dir.
        String files = app.getExternalFilesDir(null).getPath();
        // Keeps the path before "/Android", so "/root/Android/data/x/files" gives "/root". It
        // throws if the marker is missing.
        DeviceMediaStore.install(new File(files.substring(0, files.indexOf("/Android"))));
        File video = makeVideo();
        CompressItem item = new CompressItem();
        item.filePath = video.getPath();
        item.fileName = video.getName();
        item.fileSize = video.length();
        VideoCompressorActivity compressor = Robolectric.buildActivity(VideoCompressorActivity.class,
                new Intent(app, VideoCompressorActivity.class).putExtra("path", item)).setup().get();
        // The source's 320x240 size must show before any option is chosen.
        assertEquals("320x240", compressor.resulTxt.getText().toString());

        ((RadioGroup) compressor.findViewById(R.id.radioGroup)).check(R.id.radioMedium);
        compressor.findViewById(R.id.imgSave).performClick();
        PrograssActivity progress = Robolectric.buildActivity(PrograssActivity.class,
                shadowOf(compressor).getNextStartedActivity()).setup().get();
        runService();
        // Same polling as a 60 s waitFor: 100 ms of fake time and 10 ms of real sleep per round,
        // until Next is shown and a result item exists.
        for (int i = 0; i < 600 && (progress.nextButton.getVisibility() != View.VISIBLE || progress.previewItem == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals("100%", progress.progressText.getText().toString());
        progress.nextButton.performClick();

        Intent next = shadowOf(progress).getNextStartedActivity();
        assertEquals(CompareActivity.class.getName(), next.getComponent().getClassName());
        PreviewItem result = (PreviewItem) next.getSerializableExtra("path");
        File output = new File(result.path);
        // Medium halves each side of the picture: 320x240 becomes 160x120.
        assertEquals("160,120", run("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height", "-of", "csv=p=0", output.getPath()));
        DeviceMedia.register(output);
        CompareActivity compare = Robolectric.buildActivity(CompareActivity.class, next).setup().get();
        assertEquals("160x120", compare.resolutionResultText.getText().toString());
        // The compare screen's size text must use AppState.formatSize on the output's real length.
        assertEquals(AppState.formatSize(output.length()), compare.sizeResultText.getText().toString());
    }

    @Test
    public void opensFileWithoutFrame() throws Exception {
        File sound = new File(app.getCacheDir(), "sound.mp4");
        // A single sine input in an .mp4 container gives a file with sound but no video frame.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=1", "-c:a", "aac", sound.getPath());
        DeviceMedia.register(sound);
        CompressItem item = new CompressItem();
        item.filePath = sound.getPath();
        item.fileName = sound.getName();
        // fileSize is left at its default; the screen must still open and show the name.
        VideoCompressorActivity compressor = Robolectric.buildActivity(VideoCompressorActivity.class,
                new Intent(app, VideoCompressorActivity.class).putExtra("path", item)).setup().get();
        assertEquals("sound.mp4", compressor.nameTxt.getText().toString());
    }

    @Test
    public void failingRunClosesProgressScreen() throws Exception {
        File broken = new File(app.getCacheDir(), "broken.mp4");
        Files.write(broken.toPath(), "not a video".getBytes());
        // The command array and a "time" of 2000 are passed straight to the progress screen,
        // skipping the compressor. The input is plain text, so ffmpeg fails on it.
        String[] command = {"-y", "-i", broken.getPath(), "-s", "160x120", new File(app.getCacheDir(), "out.mp4").getPath()};
        PrograssActivity progress = Robolectric.buildActivity(PrograssActivity.class,
                new Intent(app, PrograssActivity.class).putExtra("command", command).putExtra("time", 2000L)).setup().get();
        runService();
        // A failed run must finish the progress screen rather than leave it waiting.
        assertTrue(progress.isFinishing());
    }

    @Test
    public void deleteRemovesResultOnlyAfterOk() throws Exception {
        File video = makeVideo();
        CompareActivity compare = Robolectric.buildActivity(CompareActivity.class, new Intent(app, CompareActivity.class)
                .putExtra("path", new PreviewItem(video.getName(), video.getPath(), 0))).setup().get();
        compare.findViewById(R.id.imgDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button must leave both the file and the screen in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(video.exists());
        assertFalse(compare.isFinishing());

        compare.findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper before the deletion and finish are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertTrue(compare.isFinishing());
    }
}
