package com.zipoapps.premiumhelper;

import android.app.Activity;
import android.content.Intent;

import com.zipoapps.premiumhelper.ui.startlikepro.StartLikeProActivity;

/**
 * Stand-in for the premium helper and billing library (not part of this build). No purchase can be
 * made here: the user is never premium unless a test sets {@link #purchased}.
 */
public final class PremiumHelper {
    /** Set only by tests. */
    public static boolean purchased;
    /** The app's main screen, configured at start-up; the splash opens it. */
    public static Class<? extends Activity> mainActivityClass;

    public static void initialize(Class<? extends Activity> mainActivity) {
        mainActivityClass = mainActivity;
    }

    public static boolean hasActivePurchase() {
        return purchased;
    }

    /** Opens the pro offer, which answers unpaid. */
    public static void showPremiumOffering(Activity activity) {
        activity.startActivity(new Intent(activity, StartLikeProActivity.class));
    }
}
