/*
 * Robolectric tests that drive the slow-motion screen end to end with real media files. makeVideo
 * renders a clip with the ffmpeg command-line tool and registers it with the media shadows, and
 * openSlowMotion starts the screen on that clip. The screen's controls are then clicked, and
 * followSave walks the save through PrograssActivity, a manually started ProgressService and
 * CompareActivity. Each test finishes by checking the saved file with ffprobe or ffmpeg, so both
 * tools must be on the PATH of the machine running the tests.
 */
package com.brirodor.videocompressor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.brirodor.videocompressor.video_service.ProgressService;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppState;
import device.DeviceMedia;
import device.DeviceMediaStore;
import p4.AudioTrack;
import p4.CompressItem;
import p4.PreviewItem;

@RunWith(RobolectricTestRunner.class)
public class SlowMotionActivityTest {
    /**
     * Runs an external command with stderr merged into stdout and returns the trimmed output, with
     * one trimmed line per output line. All output is read before waitFor, so the child never
     * stalls on a full pipe.
     */
    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) out.append(line.trim()).append('\n');
        }
        // The captured output is the assertion message, so a failing ffmpeg or ffprobe run shows
        // its error text in the test report.
        assertEquals(out.toString(), 0, p.waitFor());
        return out.toString().trim();
    }

    /** A real video with a 440 Hz sound at 44.1 kHz, known to the media shadows, as the picker's item. */
    static CompressItem makeVideo(int seconds) throws Exception {
        // The media store over the storage root the app's screens derive from its files dir.
        String files = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
        // Keeps the part of the files dir before "/Android", so a path
        // "/root/Android/data/x/files" gives "/root". indexOf returns -1 when the marker is
        // missing, and substring then throws.
        DeviceMediaStore.install(new File(files.substring(0, files.indexOf("/Android"))));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip" + seconds + ".mp4");
        // Two lavfi inputs make a 160x120, 10 fps test pattern and a 44.1 kHz sine, each lasting
        // the given number of seconds. -shortest ends the file with the shorter stream.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=sample_rate=44100:duration=" + seconds, "-pix_fmt", "yuv420p", "-shortest", file.getPath());
        // Registers the file so the media shadows can answer the screen's queries about it.
        DeviceMedia.register(file);
        // Fills the same three fields the picker would set before the item is passed as the "path"
        // extra.
        CompressItem item = new CompressItem();
        item.filePath = file.getPath();
        item.fileName = file.getName();
        item.fileSize = file.length();
        return item;
    }

    /**
     * Polls up to 600 rounds, which is 60 s of fake looper time. The 10 ms real sleep in each
     * round lets background threads such as ffmpeg runners make progress between idles. The final
     * assert fails the test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * With csv=p=0 ffprobe prints the bare value, so the output parses as one double. Empty or
     * multi-line output throws NumberFormatException instead.
     */
    static double probe(File file, String stream, String entry) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries",
                "stream=" + entry, "-of", "csv=p=0", file.getPath()));
    }

    /**
     * setup() runs the activity through create, start and resume. The screen counts as ready only
     * once its player field is set, which may happen after setup returns.
     */
    static SlowMotionActivity openSlowMotion(CompressItem item) throws Exception {
        SlowMotionActivity activity = Robolectric.buildActivity(SlowMotionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SlowMotionActivity.class).putExtra("path", item)).setup().get();
        waitFor(() -> activity.player != null);
        return activity;
    }

    /** Follows a save through PrograssActivity (running ffmpeg) and CompareActivity; gives the output. */
    static File followSave(Activity screen) throws Exception {
        // The save starts the progress screen asynchronously. peek waits for it without consuming
        // it, so the getNextStartedActivity call just below still finds it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        PrograssActivity progress = Robolectric.buildActivity(PrograssActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Robolectric does not run services on its own, so the service intent recorded during the
        // progress screen's setup is built and started here by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ProgressService service = Robolectric.buildService(ProgressService.class, started).create().startCommand(0, 1).get();
        // Waits up to 60 s for the service's runner thread to finish its work before the UI is
        // polled.
        service.runner.thread.join(60_000);
        // Both the visible Next button and a set previewItem are required, since the click below
        // needs the result item.
        waitFor(() -> progress.nextButton.getVisibility() == View.VISIBLE && progress.previewItem != null);
        progress.nextButton.performClick();
        Intent next = shadowOf(progress).getNextStartedActivity();
        assertEquals(CompareActivity.class.getName(), next.getComponent().getClassName());
        // The result path travels to CompareActivity inside the PreviewItem in the "path" extra.
        File output = new File(((PreviewItem) next.getSerializableExtra("path")).path);
        // The output must be registered before CompareActivity is set up so the shadows know the
        // new file.
        DeviceMedia.register(output);
        assertNotNull(Robolectric.buildActivity(CompareActivity.class, next).setup().get());
        return output;
    }

    static void chooseRange(SlowMotionActivity activity, int start, int end) {
        // Both bounds are set before apply(). saveAtSpeed passes 1 and 2, which its tests treat as
        // a one-second range.
        activity.range_seek_bar.setMinStartValue(start).setMaxStartValue(end).apply();
    }

    /**
     * Every speed test uses the same 4 s clip and the 1–2 range, so only the speed index changes
     * between them.
     */
    static File saveAtSpeed(int speedIndex) throws Exception {
        SlowMotionActivity activity = openSlowMotion(makeVideo(4));
        chooseRange(activity, 1, 2);
        // Clicks the txtSlowMo view before the speed bar is moved.
        activity.findViewById(R.id.txtSlowMo).performClick();
        ((SeekBar) activity.findViewById(R.id.seekSpeed)).setProgress(speedIndex);
        activity.findViewById(R.id.imgSave).performClick();
        return followSave(activity);
    }

    /**
     * Expected length is 1 s before the range, plus 1/3 s for the range, plus 2 s after it, which
     * totals about 3.33 s. Audio must match that length too.
     */
    @Test
    public void savesRangeAtItsSpeedWithItsSound() throws Exception {
        // 3.0x: the 1 s range lasts 1/3 s
        File output = saveAtSpeed(20);
        // The 0.3 tolerance absorbs encoder frame and audio-packet rounding.
        assertEquals(3.33, probe(output, "v:0", "duration"), 0.3);
        assertEquals(3.33, probe(output, "a:0", "duration"), 0.3);
    }

    /**
     * Expected length is 1 s + 1/0.3 s + 2 s, which is about 6.33 s.
     */
    @Test
    public void slowSpeedStretchesTheRangesSoundWithItsPicture() throws Exception {
        // 0.3x: the 1 s range lasts 1/0.3 s, its sound too (concat would pad a short one with silence)
        File output = saveAtSpeed(4);
        assertEquals(6.33, probe(output, "v:0", "duration"), 0.3);
        // silencedetect logs silence_start and silence_end lines for any gap of 0.2 s or longer.
        // The regex removes every line without "silence_", so an empty result means no gap was
        // found. "-f null -" decodes the file but writes nothing.
        assertEquals("", run("ffmpeg", "-hide_banner", "-nostats", "-i", output.getPath(), "-af", "silencedetect=d=0.2",
                "-f", "null", "-").replaceAll("(?m)^(?!.*silence_).*\\n?", ""));
    }

    /** Picks a 1.5 s 22.05 kHz tone in the music picker, as the screen's Add music does. */
    static void chooseMusic(SlowMotionActivity activity) throws Exception {
        // The tone's 22.05 kHz rate differs from the clip's 44.1 kHz, so the output's sample rate
        // shows which sound was used.
        File music = new File(RuntimeEnvironment.getApplication().getCacheDir(), "music.m4a");
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=880:sample_rate=22050:duration=1.5", music.getPath());
        DeviceMedia.register(music);

        activity.findViewById(R.id.txtMusic).performClick();
        // Add music must open VideoEditorActivity, which is the music picker.
        activity.findViewById(R.id.txtAddMusic).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's result is handed over through AppState.selectedAudio rather than the result
        // intent, so it is set here before the result is delivered.
        AudioTrack track = new AudioTrack();
        track.path = music.getPath();
        ((AppState) RuntimeEnvironment.getApplication()).selectedAudio = track;
        // The result is delivered with an empty intent, and afterwards the screen must have
        // created a mediaPlayer for the chosen track.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertNotNull(activity.mediaPlayer);
    }

    /**
     * Here the speed bar is moved without clicking txtSlowMo first. The expected 3.5 s leaves 0.5
     * s for the 1 s range between the untouched 1 s and 2 s.
     */
    @Test
    public void chosenMusicBecomesTheSound() throws Exception {
        SlowMotionActivity activity = openSlowMotion(makeVideo(4));
        chooseMusic(activity);
        chooseRange(activity, 1, 2);
        ((SeekBar) activity.findViewById(R.id.seekSpeed)).setProgress(16);
        activity.findViewById(R.id.imgSave).performClick();

        File output = followSave(activity);
        // 22050 is the music's rate, not the clip's 44100, so the music replaced the clip's sound.
        assertEquals(22050, probe(output, "a:0", "sample_rate"), 0);
        assertEquals(3.5, probe(output, "v:0", "duration"), 0.3);
    }

    /**
     * Strips the clip's audio with -an while -c copy keeps the video stream as is. The screen
     * therefore opens a video that has no sound of its own.
     */
    @Test
    public void silentVideoEndsWithItsChosenMusic() throws Exception {
        CompressItem item = makeVideo(4);
        File silent = new File(item.filePath.replace(".mp4", "_silent.mp4"));
        run("ffmpeg", "-v", "error", "-y", "-i", item.filePath, "-an", "-c", "copy", silent.getPath());
        DeviceMedia.register(silent);
        item.filePath = silent.getPath();
        SlowMotionActivity activity = openSlowMotion(item);
        chooseMusic(activity);
        activity.findViewById(R.id.imgSave).performClick();

        File output = followSave(activity);
        assertEquals(4.0, probe(output, "v:0", "duration"), 0.3);
        // The audio lasts the full 4 s video even though the chosen tone lasts only 1.5 s.
        assertEquals(4.0, probe(output, "a:0", "duration"), 0.3);
    }

    @Test
    public void mutedSaveHasNoSound() throws Exception {
        SlowMotionActivity activity = openSlowMotion(makeVideo(4));
        activity.findViewById(R.id.btnMute).performClick();
        activity.findViewById(R.id.imgSave).performClick();

        File output = followSave(activity);
        // ffprobe prints nothing when no stream matches the selector "a", so an empty string means
        // the file has no audio stream.
        assertEquals("", run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=index",
                "-of", "csv=p=0", output.getPath()));
        assertEquals(4.0, probe(output, "v:0", "duration"), 0.3);
    }

    /**
     * The first back press is cancelled, so the screen must stay open with its dialog dismissed.
     * The second back press is confirmed, and only then may the screen finish.
     */
    @Test
    public void backClosesOnlyAfterConfirm() throws Exception {
        SlowMotionActivity activity = openSlowMotion(makeVideo(2));
        activity.onBackPressed();
        activity.dialog.findViewById(R.id.btnCancle).performClick();
        assertTrue(!activity.isFinishing() && !activity.dialog.isShowing());
        activity.onBackPressed();
        activity.dialog.findViewById(R.id.btnOk).performClick();
        assertTrue(activity.isFinishing());
    }
}
