/*
 * Robolectric checks of VideoPreviewActivity, the slideshow preview. threePhotos() writes three
 * one-colour 64x48 JPEGs with ffmpeg and adds them to AppState.instance.selectedImages, where the
 * preview reads them. Each check builds the preview and takes the ProvideImageCreatorServices
 * intent it starts. Where frames are needed, it runs that service by hand, since Robolectric only
 * records started services. The main looper is also advanced by hand, so playback ticks and posted
 * callbacks run only when a check idles it. The checks cover playback over made frames, creator
 * restarts when picked photos change, frames arriving after a picker round trip, and release of
 * old music players.
 */
package welnorel.slide_show.videomaker.photoframe.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.brirodor.videocompressor.activity.PhotosSelectionActivity;
import com.brirodor.videocompressor.activity.VideoPraparingActivity;
import com.brirodor.videocompressor.video_service.ProvideCreateVideoServices;
import com.brirodor.videocompressor.video_service.ProvideImageCreatorServices;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.util.AppState;
import device.DeviceMedia;
import p4.AudioTrack;
import p4.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    /** Three photos picked as the app's photo picker leaves them in AppState. */
    static void threePhotos() throws Exception {
        File dir = Files.createTempDirectory("photos").toFile();
        for (String colour : new String[]{"red", "green", "blue"}) {
            File photo = new File(dir, colour + ".jpg");
            // One frame of ffmpeg's lavfi color source; ffmpeg must be on the PATH, and a non-zero
            // exit fails the check.
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + colour + ":s=64x48",
                    "-frames:v", "1", photo.getPath()).redirectErrorStream(true).start();
            assertEquals(0, p.waitFor());
            ImageItem item = new ImageItem();
            item.path = photo.getPath();
            AppState.instance.selectedImages.add(item);
        }
    }

    @Test
    public void playsTheGeneratedFramesAndOpensPreparingOnDone() throws Exception {
        threePhotos();
        AppState app = AppState.instance;
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(app, VideoPreviewActivity.class)).setup().get();
        Intent creator = shadowOf(app).getNextStartedService();
        assertEquals(ProvideImageCreatorServices.class.getName(), creator.getComponent().getClassName());
        // startCommand(0, 1) delivers the captured intent with no flags and start id 1.
        ServiceController<ProvideImageCreatorServices> service = Robolectric.buildService(ProvideImageCreatorServices.class, creator).create().startCommand(0, 1);

        // 30 steps per gap between photos; each tick shows the next frame the creator has made.
        assertEquals(60, preview.playSeekBar.getMax());
        // Each round advances the main looper 100 ms and sleeps 10 ms so the creator's worker
        // thread gets time to run. There are up to 600 rounds (60 s of looper time), stopping once
        // progress reaches 15, a quarter of the 60 steps.
        for (int i = 0; i < 600 && preview.playSeekBar.getProgress() < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        service.destroy();
        assertTrue(preview.playSeekBar.getProgress() >= 15);
        // Secondary progress marks the frames made so far, and the played position must never be
        // ahead of it.
        assertTrue(preview.playSeekBar.getSecondaryProgress() >= preview.playSeekBar.getProgress());
        assertEquals(View.GONE, preview.loaderView.getVisibility());
        // Zero-padded "mm:ss" text compares correctly as a string, so this means at least one
        // second is shown.
        assertTrue(preview.currentTimeText.getText().toString().compareTo("00:01") >= 0);

        // Done hands off to video creation: it must start ProvideCreateVideoServices and open
        // VideoPraparingActivity.
        preview.findViewById(R.id.ImgDone).performClick();
        assertEquals(ProvideCreateVideoServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(VideoPraparingActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedPhotosRestartTheFramesOnlyWhenAnEarlierOneChanged() throws Exception {
        threePhotos();
        AppState app = AppState.instance;
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(app, VideoPreviewActivity.class)).setup().get();
        // The creator's first start intent is taken off the queue so the later check sees only the
        // restart.
        shadowOf(app).getNextStartedService();
        // Marks the creator as still running, which is the case the append below is about.
        ProvideImageCreatorServices.isFinished = false;

        // Appended while the creator runs: the frames made so far stay.
        preview.findViewById(R.id.ibAddImages).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(PhotosSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The pick is imitated by appending a copy of the first photo: four photos give three gaps
        // of 30, so the maximum becomes 90.
        app.selectedImages.add(app.selectedImages.get(0));
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(app).getNextStoppedService());
        assertEquals(90, preview.playSeekBar.getMax());

        // An earlier photo replaced: the creator is stopped and, a second later, started again.
        preview.findViewById(R.id.ibAddImages).performClick();
        pick = shadowOf(preview).getNextStartedActivityForResult();
        // Putting the third photo in the second place changes a photo before the end, which must
        // stop the creator and set AppState.needRestart.
        app.selectedImages.set(1, app.selectedImages.get(2));
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals(ProvideImageCreatorServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(AppState.needRestart);
        // Idling the looper for 1000 ms reaches the one-second delay, after which the creator must
        // be started again and the flag cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(ProvideImageCreatorServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(AppState.needRestart);
    }

    @Test
    public void framesMadeAfterReturningFromAPickerStillFillTheSeekBar() throws Exception {
        threePhotos();
        AppState app = AppState.instance;
        app.musicSelected = true;
        ActivityController<VideoPreviewActivity> screen = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(app, VideoPreviewActivity.class)).setup();
        VideoPreviewActivity preview = screen.get();
        Intent creator = shadowOf(app).getNextStartedService();
        // Opening the music picker, then cycling pause, stop, restart, start and resume, imitates
        // leaving for the picker and coming back.
        preview.findViewById(R.id.ibAddMusic).performClick();
        screen.pause().stop().restart().start().resume();

        // Playback stays paused once its last tick has run, so only the creator's callback moves
        // the secondary progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The creator starts only after the screen came back, so every frame it makes comes after
        // the return. join waits for its worker thread; idle() then runs what it left on the main
        // looper. 60 is the full bar for three photos.
        ProvideImageCreatorServices service = Robolectric.buildService(ProvideImageCreatorServices.class, creator).create().startCommand(0, 1).get();
        service.worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, preview.playSeekBar.getSecondaryProgress());
    }

    @Test
    public void choosingMusicAgainOrLeavingReleasesTheOldTrack() throws Exception {
        threePhotos();
        AppState app = AppState.instance;
        ActivityController<VideoPreviewActivity> screen = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(app, VideoPreviewActivity.class)).setup();
        VideoPreviewActivity preview = screen.get();
        // A 2-second sine MP3 in the cache folder, registered so Robolectric's MediaPlayer shadow
        // knows its duration; selectedAudio then points at it as a music pick would.
        File music = new File(app.getCacheDir(), "music.mp3");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=2", music.getPath()).start().waitFor());
        DeviceMedia.register(music);
        app.selectedAudio = new AudioTrack();
        app.selectedAudio.path = music.getPath();
        MediaPlayer[] players = new MediaPlayer[2];
        // Music is chosen twice through the picker, each time with an empty OK result, and the
        // player the preview holds after each pick is kept.
        for (int i = 0; i < 2; i++) {
            preview.findViewById(R.id.ibAddMusic).performClick();
            shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
            players[i] = preview.mediaPlayer;
        }
        // Choosing again must release the first player (END state), and destroying the screen must
        // release the second.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players[0]).getState());
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players[1]).getState());
    }
}
