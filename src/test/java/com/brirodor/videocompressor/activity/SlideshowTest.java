/*
 * Exercises the slideshow flow end to end: picking, reordering and removing photos, the preview's
 * playback loop and music, the frame-making service, the encoding service, and the result
 * appearing in My creations and being deleted from the player. Screens and services share state
 * through the singleton AppState.instance, including the selected images, frames, seconds per
 * image, frame limit and creator. Each service is run by hand from the intent the previous screen
 * started, and its worker threads are joined. Photos are solid-colour PNGs made by ffmpeg, so the
 * output can be checked by average pixel colour.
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
import android.media.MediaPlayer;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.util.AppState;
import device.DeviceMedia;
import device.DeviceMediaStore;
import k4.CreationListFragment;
import p4.AudioTrack;
import p4.ImageItem;
import p4.PreviewItem;

@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs a tool and returns its whole stdout as raw bytes, used for rawvideo pixel dumps; a
     * non-zero exit fails the test.
     */
    private static byte[] run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).start();
        byte[] out = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return out;
    }

    /**
     * Advances Robolectric's main looper clock by ms and runs everything that falls due in that
     * time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Idles 100 ms first so the row at that adapter position is laid out and bound, then clicks
     * it. A position with no bound holder gives a NullPointerException.
     */
    private static void click(RecyclerView list, int position) {
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Three one-colour photos in the DCIM folder of the storage root the app saves under. */
    private void makePhotos() throws Exception {
        // The storage root is the external files path cut just before "/Android". DeviceMediaStore
        // is installed on that folder so the DCIM photos sit under the root the app saves to.
        String files = app.getExternalFilesDir(null).getPath();
        File dcim = new File(DeviceMediaStore.install(new File(files.substring(0, files.indexOf("/Android")))).folder, "DCIM");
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
        PhotosSelectionActivity selection = Robolectric.buildActivity(PhotosSelectionActivity.class).setup().get();
        idle(100);
        // The photo grid is the view of the fragment tagged MY_FRAGMENT.
        RecyclerView grid = (RecyclerView) selection.getSupportFragmentManager().findFragmentByTag("MY_FRAGMENT").getView();
        // Clicks in red, lime, blue order by matching file names in AppState's image list. click
        // uses the list index as the adapter position, so the two are expected to line up.
        for (String colour : new String[]{"red", "lime", "blue"}) {
            for (int i = 0; i < AppState.instance.imageList.size(); i++) {
                if (AppState.instance.imageList.get(i).path.endsWith(colour + ".png")) click(grid, i);
            }
        }
        // The count label pads to two digits and uses "Photos" for three, against "01 Photo" and
        // "00 Photo" in the removal test.
        assertEquals("03 Photos", selection.countText.getText().toString());
        selection.findViewById(R.id.txtNext).performClick();
        PicturesSwipeActivity swipe = Robolectric.buildActivity(PicturesSwipeActivity.class,
                shadowOf(selection).getNextStartedActivity()).setup().get();
        swipe.findViewById(R.id.ImgDone).performClick();
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                shadowOf(swipe).getNextStartedActivity()).setup().get();

        // The preview screen starts ProvideImageCreatorServices; once its worker has finished, 60
        // frames exist for the three photos.
        ProvideImageCreatorServices creator = startService(ProvideImageCreatorServices.class);
        creator.worker.join(60_000);
        assertEquals(60, AppState.instance.frames.size());
        // Gives the preview 2 s of looper time to play. Progress must have moved, and the
        // secondary progress is expected to equal the 60 frames.
        Thread.sleep(300);
        idle(2000);
        assertTrue(preview.progressBar.getProgress() > 0);
        assertEquals(60, preview.progressBar.getSecondaryProgress());

        preview.findViewById(R.id.ibAddDuration).performClick();
        // Duration row 1 sets secondsPerImage to 1.5, and the end label reads 00:03, the length
        // the encoded video is later expected to have within 200 ms.
        click(preview.durationList, 1);
        assertEquals(1.5f, AppState.instance.secondsPerImage, 0f);
        assertEquals("00:03", preview.endTimeText.getText().toString());

        preview.findViewById(R.id.ImgDone).performClick();
        VideoPraparingActivity preparing = Robolectric.buildActivity(VideoPraparingActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        // Encoding runs on two threads, the service's worker and its runner's thread, and each is
        // joined for up to a minute. Idling afterwards lets the preparing screen start the player
        // with "path_palyer".
        ProvideCreateVideoServices encoder = startService(ProvideCreateVideoServices.class);
        encoder.worker.join(60_000);
        encoder.runner.thread.join(60_000);
        idle(2000);
        Intent played = shadowOf(preparing).getNextStartedActivity();
        File video = new File(((PreviewItem) played.getSerializableExtra("path_palyer")).path);
        assertEquals(3000, DeviceMedia.probe(video).durationMs, 200);
        // Every frame as one averaged pixel: the first is red, the last blue.
        byte[] pixels = run("ffmpeg", "-v", "error", "-i", video.getPath(), "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        int last = pixels.length - 3;
        // The first frame must be mostly red (R over 180, B under 80) and the last mostly blue, so
        // the photo order survives encoding.
        assertTrue((pixels[0] & 0xFF) > 180 && (pixels[2] & 0xFF) < 80);
        assertTrue((pixels[last] & 0xFF) < 80 && (pixels[last + 2] & 0xFF) > 180);

        // saved with the app's other videos, so it shows in My creations
        assertTrue(video.getPath().endsWith("/Movies/SlowMo/SlowMo Videos/" + video.getName()));
        MyVideoCreationActivity creations = Robolectric.buildActivity(MyVideoCreationActivity.class).setup().get();
        idle(100);
        // Fragment 0 is taken as the videos tab, and its first row must be the new video's path.
        CreationListFragment videos = (CreationListFragment) creations.getSupportFragmentManager().getFragments().get(0);
        assertEquals(video.getPath(), videos.items.get(0).path);

        // The video is registered before the player opens. Confirming the delete dialog must then
        // remove the file and finish the player.
        DeviceMedia.register(video);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, played).setup().get();
        player.findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(video.exists());
        assertTrue(player.isFinishing());
    }

    private static ImageItem photo(File dir, String colour) throws Exception {
        ImageItem item = new ImageItem();
        item.path = new File(dir, colour + ".png").getPath();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + colour + ":s=64x48", "-frames:v", "1", item.path);
        return item;
    }

    @Test
    public void selectionFromPreviewRemovesClearsAndReturns() throws Exception {
        DeviceMediaStore.install();
        ImageItem red = photo(app.getCacheDir(), "red");
        AppState.instance.selectedImages.add(red);
        AppState.instance.selectedImages.add(photo(app.getCacheDir(), "blue"));
        // extra_from_preview opens the picker on the already selected images. Removing a row drops
        // red, clear all empties the selection, and next returns RESULT_OK (-1) and finishes.
        PhotosSelectionActivity selection = Robolectric.buildActivity(PhotosSelectionActivity.class,
                new Intent(app, PhotosSelectionActivity.class).putExtra("extra_from_preview", true)).setup().get();
        idle(100);
        selection.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivRemove).performClick();
        assertEquals("01 Photo", selection.countText.getText().toString());
        assertFalse(AppState.instance.selectedImages.contains(red));
        selection.findViewById(R.id.txtClearAll).performClick();
        assertEquals("00 Photo", selection.countText.getText().toString());
        selection.findViewById(R.id.txtNext).performClick();
        assertEquals(-1, shadowOf(selection).getResultCode());
        assertTrue(selection.isFinishing());
    }

    @Test
    public void swipeMovesAndRemovesPhotos() throws Exception {
        for (String colour : new String[]{"red", "lime", "blue"}) AppState.instance.selectedImages.add(photo(app.getCacheDir(), colour));
        PicturesSwipeActivity swipe = Robolectric.buildActivity(PicturesSwipeActivity.class,
                new Intent(app, PicturesSwipeActivity.class).putExtra("extra_from_preview", true)).setup().get();
        idle(100);
        RecyclerView list = swipe.recyclerView;
        // Moving position 0 to 2 takes red out and inserts it last, giving lime, blue, red.
        // Swiping position 0 to the left (4 is ItemTouchHelper.LEFT) then removes lime, leaving
        // blue first and two images in all.
        assertTrue(swipe.adapter.onItemMove(list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2)));
        assertTrue(AppState.instance.selectedImages.get(2).path.endsWith("red.png"));
        swipe.swipeCallback.onSwiped(list.findViewHolderForAdapterPosition(0), 4);
        assertEquals(2, AppState.instance.selectedImages.size());
        assertTrue(AppState.instance.selectedImages.get(0).path.endsWith("blue.png"));
        swipe.findViewById(R.id.ImgDone).performClick();
        assertEquals(-1, shadowOf(swipe).getResultCode());
    }

    @Test
    public void previewRunsOneTickLoopAndOneTrack() throws Exception {
        for (String colour : new String[]{"red", "lime", "blue"}) AppState.instance.selectedImages.add(photo(app.getCacheDir(), colour));
        AppState.instance.musicSelected = true;
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        // Fills 60 frames by hand so the progress bar can step without the frame service.
        for (int i = 0; i < 60; i++) AppState.instance.frames.add(AppState.instance.selectedImages.get(0).path);
        // pausing and playing again before the pending tick has run: still one step each 100 ms
        preview.findViewById(R.id.video_clicker).performClick();
        preview.findViewById(R.id.video_clicker).performClick();
        // One second of looper time at one step every 100 ms gives 10 ± 1; a tick posted twice
        // would show about 20.
        idle(1000);
        assertEquals(10, preview.progressBar.getProgress(), 1);

        File music = new File(app.getCacheDir(), "music.mp3");
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=2", music.getPath());
        DeviceMedia.register(music);
        AppState.instance.selectedAudio = new AudioTrack();
        AppState.instance.selectedAudio.path = music.getPath();
        MediaPlayer[] players = new MediaPlayer[2];
        // Adds music twice, each time answering the picker with RESULT_OK. The first player must
        // end up released (END) and only the second left PREPARED.
        for (int i = 0; i < 2; i++) {
            preview.findViewById(R.id.ibAddMusic).performClick();
            shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivity(), -1, new Intent());
            players[i] = preview.mediaPlayer;
        }
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players[0]).getState());
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(players[1]).getState());
    }

    @Test
    public void wipeThemeStopsAtFrameLimit() throws Exception {
        AppState.instance.selectedImages.add(photo(app.getCacheDir(), "red"));
        AppState.instance.selectedImages.add(photo(app.getCacheDir(), "blue"));
        // frameLimit 16 stops the wipe theme (selected_theme 2) after 16 frames, and isFinished
        // must be set once the worker has ended.
        AppState.instance.frameLimit = 16;
        ProvideImageCreatorServices creator = Robolectric.buildService(ProvideImageCreatorServices.class,
                new Intent().putExtra("selected_theme", 2)).create().startCommand(0, 1).get();
        creator.worker.join(60_000);
        assertEquals(16, AppState.instance.frames.size());
        assertTrue(ProvideImageCreatorServices.isFinished);
        // Frame 15 of 30 is half wiped: blue on the left, red on the right.
        byte[] row = run("ffmpeg", "-v", "error", "-i", AppState.instance.frames.get(15), "-vf", "crop=480:1:0:0",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        assertTrue((row[0] & 0xFF) < 50 && (row[2] & 0xFF) > 200);
        assertTrue((row[row.length - 3] & 0xFF) > 200 && (row[row.length - 1] & 0xFF) < 50);
    }

    @Test
    public void failedEncodingClosesPreparingScreen() throws Exception {
        // With no creator set, encoding fails, and the preparing screen must show the failure
        // toast and finish.
        AppState.instance.creator = null;
        VideoPraparingActivity preparing = Robolectric.buildActivity(VideoPraparingActivity.class).setup().get();
        ProvideCreateVideoServices encoder = Robolectric.buildService(ProvideCreateVideoServices.class).create().startCommand(0, 1).get();
        encoder.worker.join(60_000);
        idle(100);
        assertEquals("The video could not be made", ShadowToast.getTextOfLatestToast());
        assertTrue(preparing.isFinishing());
    }
}
