/*
 * Fills the Robolectric external storage with short clips made by the ffmpeg binary and registered
 * with DeviceMedia, then exercises two screens. It checks that My creations splits the app's saved
 * videos and audios into two CreationListFragment tabs, that their rows open the compare or
 * audio-player screen, and that a deleted file drops out after a restart. It also checks that the
 * video details screen lists every registered video. Each test calls DeviceMediaStore.install
 * before making its files.
 */
package com.brirodor.videocompressor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import device.DeviceMedia;
import device.DeviceMediaStore;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import k4.CreationListFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import p4.PreviewItem;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    /**
     * Builds the path under external storage and creates parent folders first so ffmpeg can write
     * there. The output path is always appended after the caller's ffmpeg options, and -y lets an
     * existing file be overwritten. A non-zero exit fails the test before the file is registered.
     */
    static File make(String relative, String... args) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        file.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(List.of(args));
        cmd.add(file.getPath());
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        DeviceMedia.register(file);
        return file;
    }

    static File video(String relative) throws Exception {
        // A one-second 160x120 test pattern at 10 fps in yuv420p, so each clip encodes quickly.
        return make(relative, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-t", "1", "-pix_fmt", "yuv420p");
    }

    @Test
    public void tabsListWhatTheAppSavedAndOpenTheRightScreen() throws Exception {
        DeviceMediaStore.install();
        // Only the two files under the SlowMo videos folder should count as creations;
        // DCIM/Camera/other.mp4 must stay out, which the video count of 2 checks.
        File first = video("Movies/SlowMo/SlowMo Videos/CV_1.mp4");
        video("Movies/SlowMo/SlowMo Videos/SM_2.mp4");
        video("DCIM/Camera/other.mp4");
        make("Music/SlowMo/SlowMo Audios/AC_3.m4a", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "1");

        ActivityController<MyVideoCreationActivity> controller = Robolectric.buildActivity(MyVideoCreationActivity.class).setup();
        MyVideoCreationActivity activity = controller.get();
        // Drains the main looper so work posted during setup has run before the fragments are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        CreationListFragment videos = null, audios = null;
        // Tells the two tabs apart by their "videos" argument rather than by position. Every
        // fragment in the manager is cast, so any other fragment type there would fail the cast.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            CreationListFragment c = (CreationListFragment) f;
            if (c.requireArguments().getBoolean("videos")) videos = c; else audios = c;
        }
        assertEquals(2, videos.items.size());
        assertEquals(1, audios.items.size());
        assertEquals("AC_3.m4a", audios.items.get(0).name);

        ((ListView) videos.getView()).performItemClick(null, 0, 0);
        Intent compare = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompareActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals(0, ((PreviewItem) compare.getSerializableExtra("path")).mediaType);

        ((ListView) audios.getView()).performItemClick(null, 0, 0);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        PreviewItem audio = (PreviewItem) player.getSerializableExtra("path");
        assertEquals(1, audio.returnMode);
        // back from the audio player comes back to the creations, not home
        AudioPlayerActivity playerActivity = Robolectric.buildActivity(AudioPlayerActivity.class, player).setup().get();
        // No newly started activity after back means the player returns to the creations instead
        // of launching home.
        playerActivity.onBackPressed();
        assertEquals(null, shadowOf(playerActivity).getNextStartedActivity());

        // coming back after a delete: the file is gone and each row opens its own file
        first.delete();
        // Runs the lifecycle through restart and resume after the delete. The same fragment object
        // is then expected to hold one row, so its list must be refreshed in place rather than by
        // new fragments.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, videos.items.size());
        ((ListView) videos.getView()).performItemClick(null, 0, 0);
        // With CV_1 gone, row 0 must resolve to SM_2.mp4, so a row opens the file at its current
        // position, not the one from before the delete.
        assertEquals("SM_2.mp4", ((PreviewItem) shadowOf(activity).getNextStartedActivity().getSerializableExtra("path")).name);

        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoDetailsListsTheDeviceVideos() throws Exception {
        DeviceMediaStore.install();
        video("DCIM/a.mp4");
        video("Movies/b.mp4");
        VideoDetailsActivity activity = Robolectric.buildActivity(VideoDetailsActivity.class).setup().get();
        // Polls up to 200 rounds of looper idle plus a 20 ms sleep, about 4 seconds, because the
        // adapter is not yet set when setup returns. The loop ends as soon as it appears.
        for (int i = 0; i < 200 && activity.adapter == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        RecyclerView list = activity.findViewById(R.id.recyclerViewVideo);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
