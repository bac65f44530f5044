/*
 * The action code chooses what a tap does. Code 0 opens the premium offer from target, and any
 * other code ignores the tap.
 */
package filters;

import android.app.Activity;
import android.view.View;

import com.zipoapps.premiumhelper.PremiumHelper;

/**
 * A tap on a locked filter tile: opens the premium offer.
 */
public final class LockedFilterClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public LockedFilterClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // For action 0, target must be an Activity, or the cast throws ClassCastException.
                PremiumHelper.showPremiumOffering((Activity) this.target);
                return;
            default:
                return;
        }
    }
}
