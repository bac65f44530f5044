package welnorel.slide_show.videomaker.photoframe.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppState;

import static com.brirodor.videocompressor.activity.VideoEditorActivityTest.*;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorActivityTest {

    @Test
    public void trimsTheSecondTrackIntoTheChosenMusic() throws Exception {
        twoTracks();
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class).setup().get();
        waitFor(() -> editor.waveform.soundFile != null);
        assertEquals(2, editor.musicListAdapter.getItemCount());

        editor.rvMusList.getChildAt(1).performClick();
        waitFor(() -> editor.waveform.soundFile == editor.soundFile && editor.soundFile.file.getName().equals("b_high.mp3"));
        type(editor.startText, "1.00");
        type(editor.endText, "3.00");
        editor.findViewById(R.id.imgSave).performClick();
        waitFor(editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(2.0, seconds(AppState.instance.selectedAudio.path), 0.1);
    }
}
