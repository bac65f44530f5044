package base;

import android.app.Activity;
import android.widget.FrameLayout;

import common.AdLoader;

/**
 * Stand-in for the ads SDK's banner loader (ads are not part of this build): banners stay empty.
 */
public final class AdManager {
    public static void loadBanner(Activity activity, FrameLayout container, AdLoader listener) {
        container.removeAllViews();
    }
}
