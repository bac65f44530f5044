package app.handler;

import android.content.Intent;

import com.brirodor.videocompressor.activity.MainActivity;
import com.brirodor.videocompressor.activity.PrograssActivity;

import android.view.View;
import android.app.Activity;
import com.zipoapps.premiumhelper.PremiumHelper;

/**
 * Home and lock buttons of several screens; the action number picks the screen.
 */
public final class HomeClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public HomeClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.action) {
            case 3:
                // A locked effect tile: the premium offer.
                PremiumHelper.showPremiumOffering((Activity) obj);
                return;
            case 1:
                // The progress screen's home button: back to the main screen.
                PrograssActivity prograssActivity = (PrograssActivity) obj;
                prograssActivity.startActivity(new Intent(prograssActivity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                prograssActivity.finish();
                return;
            default:
                return;
        }
    }
}
