/*
 * Robolectric tests for the music picker and trimmer screen, run against MP3 tones written into
 * the device store. twoTracks places a 3 s and a 5 s track, and waitFor advances the main looper
 * until the screen has loaded a waveform. The tests then pick a track, type start and end times,
 * and save or go back. Results are checked through the result code, a toast, and
 * AppState.instance.selectedAudio, which seconds checks with ffprobe. twoTracks, waitFor, type and
 * seconds are public and static for use by other tests.
 */
package com.brirodor.videocompressor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import p4.AudioTrack;
import app.util.AppState;
import device.DeviceMediaStore;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorActivityTest {

    /** Two tones on the device: a 3 s one and a 5 s one (listed second by title). */
    public static void twoTracks() throws Exception {
        DeviceMediaStore.install();
        // CreationsTest.make writes each tone under Music/ in the store, and the extra arguments
        // go to ffmpeg: a 220 Hz tone for 3 s and an 880 Hz tone for 5 s.
        CreationsTest.make("Music/a_low.mp3", "-f", "lavfi", "-i", "sine=frequency=220", "-t", "3");
        CreationsTest.make("Music/b_high.mp3", "-f", "lavfi", "-i", "sine=frequency=880", "-t", "5");
    }

    /** Runs the main looper (and the background loaders) until the condition holds, up to 30 s. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        // At most 300 rounds, which is 30 s of fake time. The 10 ms real sleep gives background
        // loaders time to post their results.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Types a time into a field as the user does: focus, then text. */
    public static void type(TextView field, String text) {
        // Focus is requested before the text is set, so whatever the screen does for a focused
        // time field runs as it would for a user.
        field.requestFocus();
        field.setText(text);
    }

    /** The file's duration in seconds, as ffprobe reads it; it must be MP3. */
    public static double seconds(String path) throws Exception {
        // Only stdout is read and -v error keeps it quiet. With csv=p=0 the stream's codec_name
        // and the format's duration come out as two bare values.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-of", "csv=p=0", "-show_entries",
                "stream=codec_name:format=duration", path).start();
        // Splitting on whitespace gives ["mp3", "2.000000"] for a one-stream MP3. A second stream
        // would shift the duration to out[2], and parseDouble would then fail.
        String[] out = new String(p.getInputStream().readAllBytes()).trim().split("\\s+");
        assertEquals("mp3", out[0]);
        return Double.parseDouble(out[1]);
    }

    @Test
    public void trimsTheSecondTrackIntoTheChosenMusic() throws Exception {
        twoTracks();
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class).setup().get();
        // The waveform's soundFile is set once the first track has loaded.
        waitFor(() -> editor.waveformView.soundFile != null);
        RecyclerView list = editor.musicRecyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        // The 5 s track is the second row, as the list is ordered by title.
        assertEquals("b_high.mp3", ((TextView) list.getChildAt(1).findViewById(R.id.txtFolderName)).getText().toString());

        list.getChildAt(1).findViewById(R.id.cardview).performClick();
        // Waits until the waveform shows the screen's current sound file and that file is the one
        // just clicked.
        waitFor(() -> editor.waveformView.soundFile == editor.soundFile && editor.soundFile.file.getName().equals("b_high.mp3"));
        // The end field starts at the full length of the track, which is 5 s.
        assertEquals(5.0, Double.parseDouble(editor.endTimeText.getText().toString()), 0.1);
        type(editor.startTimeText, "1.00");
        type(editor.endTimeText, "3.00");
        editor.findViewById(R.id.imgSave).performClick();
        waitFor(editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The saved selection is an MP3 of 3.00 − 1.00 = 2 s.
        assertEquals(2.0, seconds(AppState.instance.selectedAudio.path), 0.1);
    }

    @Test
    public void failedSaveIsTold() throws Exception {
        twoTracks();
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class).setup().get();
        waitFor(() -> editor.waveformView.soundFile != null);
        type(editor.startTimeText, "1.00");
        // Equal start and end give an empty range; saving must show write_error and keep the
        // screen open.
        type(editor.endTimeText, "1.00");
        editor.findViewById(R.id.imgSave).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(editor.getString(R.string.write_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void backReturnsNoMusic() throws Exception {
        twoTracks();
        // Clears any selection left by another test in the shared AppState, so the null check
        // below means something.
        AppState.instance.selectedAudio = null;
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class).setup().get();
        waitFor(() -> editor.waveformView.soundFile != null);
        editor.findViewById(R.id.imgBack).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals(null, AppState.instance.selectedAudio);
    }

    @Test
    public void saveWithNoMusicReturnsNoneAsDoneDoes() throws Exception {
        // The store is installed without tracks. The screen must show a toast once loading ends,
        // and a save must clear a previously set selectedAudio to null.
        DeviceMediaStore.install();
        AppState.instance.selectedAudio = new AudioTrack();
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        editor.findViewById(R.id.imgSave).performClick();
        assertEquals(null, AppState.instance.selectedAudio);
    }
}
