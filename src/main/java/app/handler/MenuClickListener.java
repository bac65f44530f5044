/*
 * Click handler that dispatches on an action number. Action 0 opens the target MainActivity's
 * drawer from the start edge, which is the left in left-to-right layouts and the right in
 * right-to-left ones; other actions do nothing.
 */
package app.handler;

import android.view.View;

import androidx.core.view.GravityCompat;

import com.brirodor.videocompressor.activity.MainActivity;

/** The home screen's menu button: action 0 opens the navigation drawer. */
public final class MenuClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public MenuClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((MainActivity) this.target).drawerLayout.openDrawer(GravityCompat.START);
                return;
            default:
                return;
        }
    }
}
