/*
 * Robolectric checks of VideoEditorActivity on the two tracks twoTracks() prepares, using waitFor,
 * type and seconds from the other VideoEditorActivityTest, plus two checks of
 * BirthViewExpandIcon's paint colour. The editor loads sound into its waveform after setup, so
 * each editor check first waits for waveform.soundFile before acting. They cover cutting the
 * second track, releasing the player on leaving, and key repeat on the end marker.
 */
package welnorel.slide_show.videomaker.photoframe.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.util.AppState;
import welnorel.slide_show.videomaker.photoframe.user_view_flow.BirthViewExpandIcon;

import static com.brirodor.videocompressor.activity.VideoEditorActivityTest.*;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorActivityTest {

    @Test
    public void trimsTheSecondTrackIntoTheChosenMusic() throws Exception {
        twoTracks();
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class).setup().get();
        waitFor(() -> editor.waveform.soundFile != null);
        // One list item per track that twoTracks() made.
        assertEquals(2, editor.musicListAdapter.getItemCount());

        editor.rvMusList.getChildAt(1).performClick();
        // The wait needs the editor and the waveform to hold the same sound file, and that file to
        // be b_high.mp3, so the times typed next apply to the newly picked track and not the first
        // one.
        waitFor(() -> editor.waveform.soundFile == editor.soundFile && editor.soundFile.file.getName().equals("b_high.mp3"));
        // Typing 1.00 and 3.00 makes the expected cut 3.00 - 1.00 = 2.0 s, checked within 0.1 on
        // the path the save leaves in AppState.instance.selectedAudio.
        type(editor.startText, "1.00");
        type(editor.endText, "3.00");
        editor.findViewById(R.id.imgSave).performClick();
        waitFor(editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(2.0, seconds(AppState.instance.selectedAudio.path), 0.1);
    }

    @Test
    public void leavingWhilePlayingReleasesThePlayer() throws Exception {
        twoTracks();
        ActivityController<VideoEditorActivity> screen = Robolectric.buildActivity(VideoEditorActivity.class).setup();
        VideoEditorActivity editor = screen.get();
        waitFor(() -> editor.player != null && editor.waveform.soundFile != null);
        // The player is kept before leaving because the check after destroy is on this object;
        // ShadowMediaPlayer's END state means it was released.
        MediaPlayer player = editor.player;
        editor.playButton.performClick();
        assertTrue(editor.is_play);
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(editor.is_play);
    }

    @Test
    public void holdingLeftOnTheEndMarkerStopsAtTheStart() throws Exception {
        twoTracks();
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class).setup().get();
        waitFor(() -> editor.waveform.soundFile != null);
        // Five single steps take the end from 16 to 11, and the sixth step of 2 would reach 9.
        // Both asserts therefore expect the end held at the start, 10, and the start unmoved.
        editor.selectionStart = 10;
        editor.selectionEnd = 16;
        // The sixth repeat steps by 2, from 11.
        for (int i = 0; i < 6; i++) {
            editor.endMarker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        }
        assertEquals(10, editor.selectionStart);
        assertEquals(10, editor.selectionEnd);
    }

    @Test
    public void expandIconShowsWithDefaultAttributes() {
        BirthViewExpandIcon icon = new BirthViewExpandIcon(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // Without attributes the paint colour must be fully opaque (alpha 255); its hue is not
        // checked.
        assertEquals(255, Color.alpha(icon.mPaint.getColor()));
    }

    @Test
    public void expandIconKeepingColourTakesTheLessColour() {
        // With expandSwitchColor true the paint takes the expandColorLess colour, #ff0000, which
        // equals Color.RED.
        BirthViewExpandIcon icon = new BirthViewExpandIcon(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.expandSwitchColor, "true").addAttribute(R.attr.expandColorLess, "#ff0000").build());
        assertEquals(Color.RED, icon.mPaint.getColor());
    }
}
