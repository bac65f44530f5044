/*
 * Robolectric checks of the trimmer screen: each opens VideoTrimmerActivity on a clip from
 * makeVideo(5), sets its range bar to 1..3 and taps save. The first reads the saved file and
 * expects a length of about 2. The second takes the trimmer request from the slow-motion screen
 * and hands the trimmer's result back. It expects that screen to switch to the cut and the shared
 * AppState.trimmerMode to be 5 during the trip and 0 after.
 */
package com.brirodor.videocompressor.activity;

import static com.brirodor.videocompressor.activity.SlowMotionActivityTest.followSave;
import static com.brirodor.videocompressor.activity.SlowMotionActivityTest.makeVideo;
import static com.brirodor.videocompressor.activity.SlowMotionActivityTest.openSlowMotion;
import static com.brirodor.videocompressor.activity.SlowMotionActivityTest.probe;
import static com.brirodor.videocompressor.activity.SlowMotionActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.util.AppState;
import device.DeviceMedia;
import p4.CompressItem;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimmerActivityTest {

    @Test
    public void cutsRangeThroughProgressAndCompare() throws Exception {
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoTrimmerActivity.class).putExtra("path", makeVideo(5))).setup().get();
        // The range makes the expected length 3 - 1 = 2; the assertion below allows 0.3 either
        // way.
        trimmer.rangeSeekbar.setMinStartValue(1).setMaxStartValue(3).apply();
        trimmer.findViewById(R.id.imgSave).performClick();

        // followSave gives the file the save wrote; probe then reads the duration of its first
        // video stream ("v:0").
        File output = followSave(trimmer);
        assertEquals(2.0, probe(output, "v:0", "duration"), 0.3);
    }

    @Test
    public void cutFromSlowMotionReplacesItsVideo() throws Exception {
        SlowMotionActivity slowMotion = openSlowMotion(makeVideo(5));
        slowMotion.findViewById(R.id.txtMusic).performClick();
        slowMotion.findViewById(R.id.txtEffects).performClick();
        // After the two clicks the slow-motion screen must have started an activity for a result.
        // Its intent is reused to build the trimmer, so the trimmer gets exactly the extras the
        // slow-motion screen sent.
        ShadowActivity.IntentForResult request = shadowOf(slowMotion).getNextStartedActivityForResult();
        assertEquals(5, AppState.trimmerMode);

        ActivityController<VideoTrimmerActivity> controller = Robolectric.buildActivity(VideoTrimmerActivity.class, request.intent).setup();
        VideoTrimmerActivity trimmer = controller.get();
        trimmer.rangeSeekbar.setMinStartValue(1).setMaxStartValue(3).apply();
        trimmer.findViewById(R.id.imgSave).performClick();
        // The save ends later, so the test polls until the trimmer finishes itself before reading
        // its result code and intent.
        waitFor(trimmer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());
        Intent result = shadowOf(trimmer).getResultIntent();
        File cut = new File(((CompressItem) result.getSerializableExtra("path")).filePath);
        // Robolectric's media shadows know only registered sources, so the cut is registered
        // before the slow-motion screen reloads it.
        DeviceMedia.register(cut);
        controller.destroy();
        assertEquals(0, AppState.trimmerMode);

        // Zeroing the duration lets the wait below tell when the result has loaded; 2000 ms then
        // matches the 1..3 range, within 300.
        slowMotion.videoDuration = 0;
        shadowOf(slowMotion).receiveResult(request.intent, Activity.RESULT_OK, result);
        waitFor(() -> slowMotion.videoDuration > 0);
        assertEquals(cut.getPath(), slowMotion.uri.getPath());
        assertEquals(2000, slowMotion.videoDuration, 300);
    }
}
