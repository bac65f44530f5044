package app.handler;

import android.view.View;

import com.brirodor.videocompressor.activity.MyVideoCreationActivity;

/**
 * Action 0: the creations screen's back button, which goes home like the back key.
 */
public final class CreationBackClickListener implements View.OnClickListener {
    public final int action;
    public final MyVideoCreationActivity activity;

    public CreationBackClickListener(MyVideoCreationActivity myVideoCreationActivity, int i) {
        this.action = i;
        this.activity = myVideoCreationActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
