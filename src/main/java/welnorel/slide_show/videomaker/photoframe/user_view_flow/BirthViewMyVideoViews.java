/*
 * Video view that mirrors play and pause onto a VideoPlayerActivity listener. pause() stops the
 * activity's progress updater and fades its play/pause image in. start() reschedules the updater
 * after 100 ms and fades the image out. With no listener set, both behave as the plain VideoView
 * calls.
 */
package welnorel.slide_show.videomaker.photoframe.user_view_flow;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.VideoView;

import app.handler.PostedTaskRunnable;

import listeners.ShareAnimationListener;

import com.brirodor.videocompressor.activity.VideoPlayerActivity;

import callbacks.PlaybackListener;

public class BirthViewMyVideoViews extends VideoView {
    public PlaybackListener playPauseListener;

        public void setOnPlayPauseListner (PlaybackListener playPauseListener) {
            this.playPauseListener = playPauseListener;
        }

        public BirthViewMyVideoViews(Context context, AttributeSet attr) {
            super(context, attr);
        }

        @Override
        public final void pause() {
            super.pause();
            if(playPauseListener != null) {
                // The listener must be a VideoPlayerActivity, or this cast fails.
                VideoPlayerActivity activity = (VideoPlayerActivity) playPauseListener;
                Handler handler = activity.handler;
                if (handler != null) {
                    PostedTaskRunnable runnable = activity.progressUpdater;
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                }
                // Fades from transparent to opaque over 500 ms, and setFillAfter keeps the final
                // alpha once it ends. The listener is tagged 0 here and 1 in start().
                Animation animation = new AlphaAnimation(0.0F, 1.0F);
                animation.setDuration(500L);
                animation.setFillAfter(true);
                activity.playPauseImage.startAnimation(animation);
                animation.setAnimationListener(new ShareAnimationListener(activity, 0));
            }
        }

        @Override
        public final void start() {
            super.start();
            if(playPauseListener != null) {
                VideoPlayerActivity activity = (VideoPlayerActivity) playPauseListener;
                try {
                    // Removing first keeps a pending updater from being queued twice when start()
                    // runs again.
                    activity.handler.removeCallbacks(activity.progressUpdater);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.handler.postDelayed(activity.progressUpdater, 100L);
                Animation animation = new AlphaAnimation(1.0F, 0.0F);
                animation.setDuration(500L);
                animation.setFillAfter(true);
                activity.playPauseImage.startAnimation(animation);
                animation.setAnimationListener(new ShareAnimationListener(activity, 1));
            }
        }
}
