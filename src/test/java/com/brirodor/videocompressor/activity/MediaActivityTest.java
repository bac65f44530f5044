/*
 * Tests the media picker on files made with ffmpeg and registered with DeviceMedia. It covers the
 * camera-only versus all-videos filter, the CompressItem handed to the compressor screens when a
 * video or track is picked, title ordering of tracks, and the toast shown when no music exists.
 * The "chekc" extra and ToolSelection.toolType are set the way the home screen sets them.
 * waitForList polls until the list is loaded and then lays it out so its rows exist.
 */
package com.brirodor.videocompressor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import b4.ToolSelection;
import device.DeviceMedia;
import device.DeviceMediaStore;
import p4.CompressItem;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    /**
     * Runs ffmpeg with the given input options and always cuts to 2 seconds with -t 2 before the
     * output path, then registers the file. Those 2 seconds come back as the 2000 ms duration
     * expected on the picked video.
     */
    private static File make(String path, String... input) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.List.of("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(java.util.List.of(input));
        cmd.addAll(java.util.List.of("-t", "2", file.getPath()));
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        DeviceMedia.register(file);
        return file;
    }

    /**
     * Polls up to 300 times, each with 100 ms of sleep and 100 ms of looper time, and finds the
     * list again every round. It stops once the adapter has at least count items, then requires
     * exactly count.
     */
    private static RecyclerView waitForList(MediaActivity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerViewVideo);
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() < count); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list = activity.findViewById(R.id.recyclerViewVideo);
        }
        assertEquals(count, list.getAdapter().getItemCount());
        // Measures and lays out at 1080x1920 by hand so the RecyclerView binds child rows for
        // names and the row clicks to read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Collects the shown names as a set, so the checks ignore row order.
     */
    private static Set<String> names(RecyclerView list) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsVideosAndOpensThePickedOneInTheCompressor() throws Exception {
        DeviceMediaStore.install();
        String[] video = {"-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-pix_fmt", "yuv420p"};
        File first = make("DCIM/Camera/first.mp4", video);
        make("Movies/second.mp4", video);
        // toolType 0 with chekc 0 is the video compressor pairing the home screen sets.
        ToolSelection.toolType = 0;
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class,
                new Intent().putExtra("chekc", 0)).setup().get();

        // the gallery lists the camera's video, all videos both
        assertEquals(Set.of("first.mp4"), names(waitForList(activity, 1)));
        android.widget.Spinner spinner = activity.findViewById(R.id.spinnerVideoType);
        // Spinner entry 1 widens the list from the camera folder to all videos, so it grows from
        // one row to two.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = waitForList(activity, 2);
        assertEquals(Set.of("first.mp4", "second.mp4"), names(list));

        // Clicks by name rather than by position because the order of the two rows is not fixed
        // here.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString().equals("first.mp4")) {
                list.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCompressorActivity.class.getName(), next.getComponent().getClassName());
        CompressItem item = (CompressItem) next.getSerializableExtra("path");
        assertEquals(first.getAbsolutePath(), item.filePath);
        assertEquals(2000, item.duration);
        // Picking a video starts VideoCompressorActivity and finishes the picker; setting up the
        // compressor with that intent must not throw.
        assertTrue(activity.isFinishing());
        Robolectric.buildActivity(VideoCompressorActivity.class, next).setup();
    }

    @Test
    public void listsTracksAndOpensThePickedOneInTheAudioCompressor() throws Exception {
        DeviceMediaStore.install();
        File b = make("Music/b.mp3", "-f", "lavfi", "-i", "sine=frequency=440");
        make("Music/a.mp3", "-f", "lavfi", "-i", "sine=frequency=660");
        // toolType 4 with chekc 2 sends the pick to the audio compressor.
        ToolSelection.toolType = 4;
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class,
                new Intent().putExtra("chekc", 2)).setup().get();
        RecyclerView list = waitForList(activity, 2);
        // ordered by title
        assertEquals("a.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
        // Row 1 is b.mp3 once sorted by title, although b was made first. The picked item carries
        // its path and its byte size.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioCompressorActivity.class.getName(), next.getComponent().getClassName());
        CompressItem item = (CompressItem) next.getSerializableExtra("path");
        assertEquals(b.getAbsolutePath(), item.filePath);
        assertEquals(b.length(), item.fileSize);
        Robolectric.buildActivity(AudioCompressorActivity.class, next).setup();
    }

    @Test
    public void noMusicToasts() throws Exception {
        DeviceMediaStore.install();
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class,
                new Intent().putExtra("chekc", 2)).setup().get();
        // With no tracks registered, polls up to 100 times at 50 ms each for the toast to appear.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Music found"));
    }
}
