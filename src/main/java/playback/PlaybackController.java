/*
 * run is posted to activity.handler. Each call advances the preview one step and posts itself
 * again unless isPaused is set, so pause ends the loop by letting the next pending call be its
 * last. resume clears the flag, starts the music unless the loader is showing, and posts the loop
 * again. restart calls pause, rewinds frameIndex, stops the music and prepares a new player.
 */
package playback;

import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import welnorel.slide_show.videomaker.photoframe.activities.VideoPreviewActivity;

/**
 * The welnorel preview's playback tick: shows the next frame every secondsPerImage * 50 ms while
 * not paused, and fades the play button in on pause and out on resume.
 */
public final class PlaybackController implements Runnable {
    public final VideoPreviewActivity activity;
    public boolean isPaused = false;

    public PlaybackController(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.updateProgress();
        if (!isPaused) {
            // The delay is rounded to whole milliseconds: 2 seconds per image gives a 100 ms tick,
            // and 0.75 gives 38 ms (37.5 rounded up).
            activity.handler.postDelayed(this, Math.round(activity.secondsPerImage * 50f));
        }
    }

    public final void pause() {
        isPaused = true;
        MediaPlayer player = activity.mediaPlayer;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        fade(0f, 1f, View.VISIBLE);
    }

    public final void resume() {
        isPaused = false;
        // While the loader is visible, only the frame loop is resumed and the music stays silent.
        if (activity.loaderView.getVisibility() != View.VISIBLE) {
            MediaPlayer player = activity.mediaPlayer;
            if (player != null && !player.isPlaying()) {
                player.start();
            }
        }
        // This posts the first tick; run posts every later one while not paused.
        activity.handler.postDelayed(this, Math.round(activity.secondsPerImage * 50f));
        fade(1f, 0f, View.INVISIBLE);
        // An open sheet would cover the playing preview.
        if (activity.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            // Hiding the sheet only when it is expanded leaves a collapsed or already hidden sheet
            // as it is.
            activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /** Pauses, rewinds to the first frame and prepares a fresh player for the next start. */
    public final void restart() {
        pause();
        // Set before prepareMediaPlayer and before the seek bar update, so both see frame 0.
        activity.frameIndex = 0;
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.stop();
        }
        activity.prepareMediaPlayer();
        activity.playSeekBar.setProgress(activity.frameIndex);
    }

    private void fade(float from, float to, int visibilityAfter) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(500L);
        // Keeps the final alpha after the 500 ms fade, so the button stays faded in or out rather
        // than snapping back.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation a) {
                activity.playPauseView.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onAnimationEnd(Animation a) {
                // Applied only when the fade ends, so a fade-out hides the button after it has
                // faded.
                activity.playPauseView.setVisibility(visibilityAfter);
            }

            @Override
            public final void onAnimationRepeat(Animation a) {
            }
        });
        activity.playPauseView.startAnimation(animation);
    }
}
