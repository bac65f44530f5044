package com.brirodor.videocompressor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.videocompressor.video_service.ProvideCreateVideoServices;
import com.brirodor.videocompressor.video_service.ProvideImageCreatorServices;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.io.File;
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
import p4.ImageItem;
import p4.PreviewItem;

@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static byte[] run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).start();
        byte[] out = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return out;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(RecyclerView list, int position) {
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Three one-colour photos in the device's DCIM folder. */
    private void makePhotos() throws Exception {
        DeviceMediaStore.install();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        for (String colour : new String[]{"red", "lime", "blue"}) {
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + colour + ":s=64x48", "-frames:v", "1",
                    new File(dcim, colour + ".png").getPath());
        }
    }

    private <T extends android.app.Service> T startService(Class<T> type) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(type, started).create().startCommand(0, 1).get();
    }

    @Test
    public void threePhotosMakeAThreeSecondVideoThatCanBeDeleted() throws Exception {
        makePhotos();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 77");
        PhotosSelectionActivity selection = Robolectric.buildActivity(PhotosSelectionActivity.class).setup().get();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 79");
        idle(100);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 81");
        RecyclerView grid = (RecyclerView) selection.getSupportFragmentManager().findFragmentByTag("MY_FRAGMENT").getView();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 83");
        for (String colour : new String[]{"red", "lime", "blue"}) {
            for (int i = 0; i < AppState.instance.imageList.size(); i++) {
                if (AppState.instance.imageList.get(i).path.endsWith(colour + ".png")) click(grid, i);
            }
        }
        assertEquals("03 Photos", selection.countText.getText().toString());
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 90");
        selection.findViewById(R.id.txtNext).performClick();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 92");
        PicturesSwipeActivity swipe = Robolectric.buildActivity(PicturesSwipeActivity.class,
                shadowOf(selection).getNextStartedActivity()).setup().get();
        swipe.findViewById(R.id.ImgDone).performClick();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 96");
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                shadowOf(swipe).getNextStartedActivity()).setup().get();

        ProvideImageCreatorServices creator = startService(ProvideImageCreatorServices.class);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 101");
        creator.worker.join(60_000);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 103");
        assertEquals(60, AppState.instance.frames.size());
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 105");
        Thread.sleep(300);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 107");
        idle(2000);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 109");
        assertTrue(preview.progressBar.getProgress() > 0);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 111");
        assertEquals(60, preview.progressBar.getSecondaryProgress());
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 113");

        preview.findViewById(R.id.ibAddDuration).performClick();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 116");
        click(preview.durationList, 1);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 118");
        assertEquals(1.5f, AppState.instance.secondsPerImage, 0f);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 120");
        assertEquals("00:03", preview.endTimeText.getText().toString());
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 122");

        preview.findViewById(R.id.ImgDone).performClick();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 125");
        VideoPraparingActivity preparing = Robolectric.buildActivity(VideoPraparingActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        ProvideCreateVideoServices encoder = startService(ProvideCreateVideoServices.class);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 129");
        encoder.worker.join(60_000);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 131");
        encoder.runner.thread.join(60_000);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 133");
        idle(2000);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 135");
        Intent played = shadowOf(preparing).getNextStartedActivity();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 137");
        File video = new File(((PreviewItem) played.getSerializableExtra("path_palyer")).path);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 139");
        assertEquals(3000, DeviceMedia.probe(video).durationMs, 200);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 141");
        // Every frame as one averaged pixel: the first is red, the last blue.
        byte[] pixels = run("ffmpeg", "-v", "error", "-i", video.getPath(), "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 144");
        int last = pixels.length - 3;
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 146");
        assertTrue((pixels[0] & 0xFF) > 180 && (pixels[2] & 0xFF) < 80);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 148");
        assertTrue((pixels[last] & 0xFF) < 80 && (pixels[last + 2] & 0xFF) > 180);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 150");

        DeviceMedia.register(video);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 153");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, played).setup().get();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 155");
        player.findViewById(R.id.imgDelete).performClick();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 157");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 159");
        idle(100);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 161");
        assertFalse(video.exists());
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 163");
        assertTrue(player.isFinishing());
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " 165");
    }
}
