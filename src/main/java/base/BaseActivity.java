package base;

import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the welnorel screens: fills their banner slots through the ads stand-in.
 */
public class BaseActivity extends AppCompatActivity {

    public final void loadAds(FrameLayout container, FrameLayout bannerTop) {
        AdManager.loadBanner(this, container, null);
        AdManager.loadBanner(this, bannerTop, null);
    }

    public final void setBanners(FrameLayout container, FrameLayout bannerTop) {
        loadAds(container, bannerTop);
    }
}
