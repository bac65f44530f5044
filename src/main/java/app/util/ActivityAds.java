/*
 * Static entry points that start ad flows from an activity, each logging or checking first and
 * then delegating to the instance from AdsHelper.Companion.getInstance() or to PlacementLauncher.
 * The happy-moment path sets the helper's happyMoment.active flag before it builds a
 * HappyMomentTask and passes it to x0_2.d. The interstitial path is skipped when PurchaseStatus
 * reports a purchase.
 */
package app.util;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.x0_2;

import com.brirodor.videocompressor.activity.EffectsActivity;

import kotlin.jvm.internal.Intrinsics;
import logging.AppLogger;
import placements.PlacementLauncher;
import premium.AdsHelper;
import premium.HappyMomentTask;
import premium.PurchaseStatus;

public final class ActivityAds {

    // Trigger happy moment ad
    public static void showHappyMomentAd(AppCompatActivity activity) {
        AppLogger.debug("onHappyMoment: Activity=%s",
                activity.getClass().getSimpleName());
        AdsHelper p = AdsHelper.Companion.getInstance();
        p.happyMoment.active = true;
        x0_2.d(com.google.android.play.core.appupdate.d_2.f(activity), null,
                new HappyMomentTask(
                        555,
                        p, activity, -1, null, null
                ),
                3);
    }

    // Show interstitial ad
    public static void showInterstitialAd2(EffectsActivity activity) {
        AppLogger.debug("InterstitialAd: showInterstitialAd(): Activity=%s",
                activity.getClass().getSimpleName());
        // The debug log above is written even when a purchase causes the interstitial call to be
        // skipped.
        if (!PurchaseStatus.hasPurchase()) {
            AdsHelper p = AdsHelper.Companion.getInstance();
            p.showInterstitialAd(activity, null, false, true);
        }
    }

    public static void showAdForPlacement(Activity activity, String placement) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AdsHelper.Companion.getInstance();
        PlacementLauncher.Companion.launch(activity, placement, -1);
    }
}
