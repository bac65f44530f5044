/*
 * Drives the audio compressor screen end to end under Robolectric with real ffmpeg and ffprobe
 * processes. pickedTrack makes a tone file on the emulated storage and registers it, and the
 * activity is built with it. runToResult follows the progress screen through the service's worker
 * thread to the player screen, and probe reads back the result's stream fields. The first test
 * also covers share and delete, the second the back-confirmation dialog. Both need ffmpeg and
 * ffprobe on the PATH.
 */
package com.brirodor.videocompressor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.brirodor.videocompressor.video_service.ProgressService;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import device.DeviceMedia;
import device.DeviceMediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import p4.CompressItem;
import p4.PreviewItem;

@RunWith(RobolectricTestRunner.class)
public class AudioCompressorActivityTest {

    /** Runs a command and gives its output lines. */
    static List<String> run(String... cmd) throws Exception {
        // Merging stderr into stdout lets one reader drain everything, so the child can't stall on
        // a full error pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) lines.add(line.trim());
        }
        // The exit status must be 0; the joined output becomes the failure message.
        assertEquals(String.join("\n", lines), 0, p.waitFor());
        return lines;
    }

    /** A stereo 44.1 kHz tone on the device, known to the media shadows, sent as the picker does. */
    static Intent pickedTrack(Class<?> screen, String name, int seconds) throws Exception {
        // The store lies where the app finds the storage root, as on a device.
        String files = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
        // Cuts the files dir at /Android, so /x/Android/data/pkg/files gives /x. A path without
        // /Android gives index -1, and substring throws.
        File root = new File(files.substring(0, files.indexOf("/Android")));
        DeviceMediaStore.install(root);
        File music = new File(root, "Music");
        music.mkdirs();
        File track = new File(music, name);
        // A lavfi sine at 440 Hz sampled at 44 100 Hz, made stereo by -ac 2 and cut to the given
        // seconds. ffmpeg picks the container from the extension, so .wav and .mp3 both work.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100", "-ac", "2", "-t", "" + seconds, track.getPath());
        DeviceMedia.register(track);
        CompressItem item = new CompressItem();
        item.filePath = track.getPath();
        item.fileName = name;
        // Milliseconds matching the generated length: 3 s gives 3000.
        item.duration = seconds * 1000L;
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("path", item);
    }

    /** Follows a started PrograssActivity through the ffmpeg run to the result screen it opens. */
    static AudioPlayerActivity runToResult(Intent progress) throws Exception {
        assertEquals(PrograssActivity.class.getName(), progress.getComponent().getClassName());
        PrograssActivity prograss = Robolectric.buildActivity(PrograssActivity.class, progress).setup().get();
        Intent serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ProgressService service = Robolectric.buildService(ProgressService.class, serviceIntent).create().startCommand(0, 1).get();
        // Waits up to 60 s for the encoder thread. join returns silently on timeout, and the loop
        // below then waits for the screen.
        service.runner.thread.join(60_000);
        // At most 100 rounds, each advancing the main looper 100 ms and sleeping 20 ms of real
        // time, until the screen is finished and holds its preview item. The loop ends without
        // failing if that never happens.
        for (int i = 0; i < 100 && (!prograss.finished || prograss.previewItem == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Next must start AudioPlayerActivity, which is then built from that intent.
        prograss.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(prograss).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AudioPlayerActivity.class, next).setup().get();
    }

    static String probe(File file, String entries) throws Exception {
        // csv=p=0 drops the section names, so sample rate and channels come back as, for example,
        // 22050,2.
        return String.join(",", run("ffprobe", "-v", "error", "-of", "csv=p=0", "-show_entries", entries, file.getPath()));
    }

    @Test
    public void compressesToChosenSettingsAndOpensTheResult() throws Exception {
        AudioCompressorActivity activity = Robolectric.buildActivity(AudioCompressorActivity.class,
                pickedTrack(AudioCompressorActivity.class, "tone.wav", 3)).setup().get();
        ((Spinner) activity.findViewById(R.id.spinnerBitrate)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.spinnerFreq)).setSelection(0);
        ((Spinner) activity.findViewById(R.id.spinnerType)).setSelection(1);
        // Idling the main looper runs any work the spinner selections posted before Compress is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnCompress).performClick();

        AudioPlayerActivity player = runToResult(shadowOf(activity).getNextStartedActivity());
        File result = new File(((PreviewItem) player.getIntent().getSerializableExtra("path")).path);
        // The assertions tie spinner indices 1, 0 and 1 to an .m4a output at 22 050 Hz that keeps
        // the tone's two channels.
        assertTrue(result.getName().endsWith(".m4a"));
        assertEquals("22050,2", probe(result, "stream=sample_rate,channels"));

        player.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // The share goes through a chooser; the actual SEND intent is its EXTRA_INTENT, and its
        // stream must end with the file name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(result.getName()));

        player.findViewById(R.id.imgDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The file still exists while the dialog is open, so deletion waits for the positive
        // button.
        assertTrue(result.exists());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result.exists());
        // After the delete, the player starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksFirstAndLeavesOnlyOnOk() throws Exception {
        AudioCompressorActivity activity = Robolectric.buildActivity(AudioCompressorActivity.class,
                pickedTrack(AudioCompressorActivity.class, "tone.mp3", 1)).setup().get();
        activity.findViewById(R.id.imgBack).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel closes the prompt without finishing the screen.
        dialog.findViewById(R.id.btnCancle).performClick();
        assertFalse(activity.isFinishing());
        // The system back path must raise the same prompt, and only OK finishes the screen.
        activity.onBackPressed();
        dialog.findViewById(R.id.btnOk).performClick();
        assertTrue(activity.isFinishing());
    }
}
