/*
 * Dispatches a click to back navigation or to editor seeking, depending on the action code. Code 0
 * calls onBackPressed on the audio cutter, and every code from 2 up does the same on the preview
 * activity. Code 1 acts on the video editor, moving to the end marker when paused or jumping ahead
 * while playing.
 */
package app.handler;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brirodor.videocompressor.activity.AudioCutterActivity;
import com.brirodor.videocompressor.activity.VideoEditorActivity;
import com.brirodor.videocompressor.activity.VideoPreviewActivity;

public final class NavigationClickListener implements View.OnClickListener {
    public final int action;
    public final AppCompatActivity activity;

    public NavigationClickListener(AppCompatActivity appCompatActivity, int i) {
        this.action = i;
        this.activity = appCompatActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        AppCompatActivity appCompatActivity = this.activity;
        switch (i) {
            case 0:
                AudioCutterActivity audioCutterActivity = (AudioCutterActivity) appCompatActivity;
                audioCutterActivity.onBackPressed();
                return;
            case 1:
                VideoEditorActivity videoEditorActivity = (VideoEditorActivity) appCompatActivity;
                // When paused, the end marker gets focus and is passed to onMarkerReleased, the
                // same handler used when a marker drag ends.
                if (!videoEditorActivity.isPlaying) {
                    videoEditorActivity.endMarker.requestFocus();
                    videoEditorActivity.onMarkerReleased(videoEditorActivity.endMarker);
                    return;
                }
                // skip forward 5 seconds, but not past the end
                int currentPosition = videoEditorActivity.mediaPlayer.getCurrentPosition() + 5000;
                int i3 = videoEditorActivity.playbackEnd;
                if (currentPosition > i3) {
                    currentPosition = i3;
                }
                videoEditorActivity.mediaPlayer.seekTo(currentPosition);
                return;
            // Every code other than 0 and 1 expects a VideoPreviewActivity as the activity.
            default:
                VideoPreviewActivity videoPreviewActivity = (VideoPreviewActivity) appCompatActivity;
                videoPreviewActivity.onBackPressed();
                return;
        }
    }
}
