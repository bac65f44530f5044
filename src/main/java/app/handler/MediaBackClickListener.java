/*
 * Click handler that dispatches on an action number. Action 0 casts the target to MediaActivity
 * and runs its back handling; other actions do nothing.
 */
package app.handler;

import android.view.View;

import com.brirodor.videocompressor.activity.MediaActivity;

/** The media picker's back button: action 0 goes back to the home screen. */
public final class MediaBackClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public MediaBackClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((MediaActivity) this.target).onBackPressed();
                return;
            default:
                return;
        }
    }
}
