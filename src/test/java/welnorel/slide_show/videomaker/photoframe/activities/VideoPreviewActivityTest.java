package welnorel.slide_show.videomaker.photoframe.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import app.util.AppState;
import p4.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    /** Three photos picked as the app's photo picker leaves them in AppState. */
    static void threePhotos() throws Exception {
        File dir = Files.createTempDirectory("photos").toFile();
        for (String colour : new String[]{"red", "green", "blue"}) {
            File photo = new File(dir, colour + ".jpg");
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
        ServiceController<ProvideImageCreatorServices> service = Robolectric.buildService(ProvideImageCreatorServices.class, creator).create().startCommand(0, 1);

        // 30 steps per gap between photos; each tick shows the next frame the creator has made.
        assertEquals(60, preview.playSeekBar.getMax());
        for (int i = 0; i < 600 && preview.playSeekBar.getProgress() < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        service.destroy();
        assertTrue(preview.playSeekBar.getProgress() >= 15);
        assertTrue(preview.playSeekBar.getSecondaryProgress() >= preview.playSeekBar.getProgress());
        assertEquals(View.GONE, preview.loaderView.getVisibility());
        assertTrue(preview.currentTimeText.getText().toString().compareTo("00:01") >= 0);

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
        shadowOf(app).getNextStartedService();
        ProvideImageCreatorServices.isFinished = false;

        // Appended while the creator runs: the frames made so far stay.
        preview.findViewById(R.id.ibAddImages).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(PhotosSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
        app.selectedImages.add(app.selectedImages.get(0));
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(app).getNextStoppedService());
        assertEquals(90, preview.playSeekBar.getMax());

        // An earlier photo replaced: the creator is stopped and, a second later, started again.
        preview.findViewById(R.id.ibAddImages).performClick();
        pick = shadowOf(preview).getNextStartedActivityForResult();
        app.selectedImages.set(1, app.selectedImages.get(2));
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals(ProvideImageCreatorServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(AppState.needRestart);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(ProvideImageCreatorServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(AppState.needRestart);
    }
}
