/*
 * Closes the activity it was built with when clicked. Action 0 expects a SlowMotionActivity and
 * every other value a VideoDetailsActivity.
 */
package app.handler;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brirodor.videocompressor.activity.SlowMotionActivity;
import com.brirodor.videocompressor.activity.VideoDetailsActivity;

public final class FinishClickListener implements View.OnClickListener {
    public final int action;
    public final AppCompatActivity activity;

    public FinishClickListener(AppCompatActivity appCompatActivity, int i) {
        this.action = i;
        this.activity = appCompatActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        AppCompatActivity appCompatActivity = this.activity;
        switch (i) {
            case 0:
                SlowMotionActivity slowMotionActivity = (SlowMotionActivity) appCompatActivity;
                slowMotionActivity.finish();
                return;
            // Any code other than 0 reaches this cast, so a nonzero code paired with another
            // activity type throws ClassCastException.
            default:
                VideoDetailsActivity videoDetailsActivity = (VideoDetailsActivity) appCompatActivity;
                videoDetailsActivity.finish();
                return;
        }
    }
}
