/*
 * Click handler keyed by an action number: action 0 casts its target to an Activity and opens
 * PremiumHelper's premium offering on it; other numbers do nothing.
 */
package app.handler;

import android.app.Activity;
import android.view.View;

import com.zipoapps.premiumhelper.PremiumHelper;

/** The pro button: action 0 shows the premium offer. */
public final class ProClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ProClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PremiumHelper.showPremiumOffering((Activity) this.target);
                return;
            default:
                return;
        }
    }
}
