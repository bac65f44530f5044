/*
 * Click handler whose action code chooses what it does. Only code 4 acts, calling the activity's
 * onBackPressed; any other code makes the click do nothing.
 */
package navigation;

import android.app.Activity;
import android.view.View;

/**
 * Back buttons; action 4 is the player's.
 */
public final class BackClickListener implements View.OnClickListener {
    public final int action;
    public final Activity activity;

    public BackClickListener(Activity activity, int i) {
        this.activity = activity;
        this.action = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 4:
                this.activity.onBackPressed();
                return;
            default:
                return;
        }
    }
}
