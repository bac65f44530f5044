/*
 * Drives the audio cutter screen under Robolectric on a picked track. It checks that the time
 * labels follow the range seekbar, presses cut and follows the started activity through to the
 * audio player, then probes the produced file's extension and duration. Picking the track, running
 * to the result and probing all rely on helpers in AudioCompressorActivityTest.
 */
package com.brirodor.videocompressor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import p4.PreviewItem;

@RunWith(RobolectricTestRunner.class)
public class AudioCutterActivityTest {

    @Test
    public void cutsTheChosenRangeAndOpensTheResult() throws Exception {
        AudioCutterActivity activity = Robolectric.buildActivity(AudioCutterActivity.class,
                AudioCompressorActivityTest.pickedTrack(AudioCutterActivity.class, "tone.mp3", 4)).setup().get();
        // Before any change the end label shows the whole track, 00:04 for the 4 passed to
        // pickedTrack.
        assertEquals("00:04", ((TextView) activity.findViewById(R.id.txtEndTime)).getText().toString());
        // Moving the range to 1..2 seconds updates the start label and sets the expected cut
        // length to 2 − 1 = 1 second, which the final probe checks to within 0.1 s.
        activity.rangeSeekbar.setMinStartValue(1).setMaxStartValue(2).apply();
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.txtStartTime)).getText().toString());
        activity.findViewById(R.id.btnCut).performClick();

        AudioPlayerActivity player = AudioCompressorActivityTest.runToResult(shadowOf(activity).getNextStartedActivity());
        File result = new File(((PreviewItem) player.getIntent().getSerializableExtra("path")).path);
        assertEquals(".mp3", result.getName().substring(result.getName().lastIndexOf('.')));
        assertEquals(1.0, Double.parseDouble(AudioCompressorActivityTest.probe(result, "format=duration")), 0.1);
    }
}
