/*
 * Home screen where each tool button stores a code in pendingAction and then calls
 * runSelectedAction. That method asks for the storage or media permissions suited to the SDK
 * level. If they are already held, openSelectedScreen starts the activity matching the code.
 * Permission answers come back through onRequestPermissionsResult into PermissionUtils, with this
 * activity as the callback. onGranted reruns the pending action and posts OpenScreenRunnable after
 * 500 ms. onResume switches the ad, pro and purchase views by purchase state, and back opens a
 * full-window exit confirmation dialog.
 */
package com.brirodor.videocompressor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import b4.ToolSelection;

import app.handler.ExitAppRunnable;
import com.google.android.material.navigation.NavigationView;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import analytics.Analytics;

import j1.OpenScreenRunnable;

import app.handler.MenuClickListener;
import app.handler.PhotosBackClickListener;
import app.handler.ProClickListener;

import o4.GalleryRepository;

import app.util.AppState;
import app.util.ConfirmClickListener;
import app.util.ContextHolder;
import app.util.PermissionUtils;

import wh.NotificationPermissionRequester;

public class MainActivity extends AppCompatActivity implements PermissionUtils.PermissionCallback, NavigationView.OnNavigationItemSelectedListener, NotificationPermissionRequester {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Set from the application object in onCreate. openSelectedScreen clears its lists, so it must
     * be assigned before any tool click is handled.
     */
    public AppState appContext;
    /**
     * Elapsed-realtime of the last recorded click. It is overwritten only when at least 1000 ms
     * have passed: stored 5000 and now 5600 keeps 5000, while now 6200 stores 6200.
     */
    public long lastClickTime = 0;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public ContextHolder sideMenuHelper;
    /**
     * Tool code read by openSelectedScreen: 0 slow motion, 1 slideshow, 2 my creation, 3 video
     * cutter, 4 video compressor, 5 audio compressor, 6 audio cutter. Because it starts at 0, a
     * grant arriving before any click opens the slow-motion picker.
     */
    public int pendingAction = DEFAULT_INDEX;

    @Override
    public void onGranted() {
        // The returned value is not used here; only the call on the repository singleton is made.
        GalleryRepository.getInstance().getItems();
        runSelectedAction();
        // new Handler() binds to the calling thread's looper, so the runnable runs on this thread
        // roughly half a second later.
        new Handler().postDelayed(new OpenScreenRunnable(this, 1), 500);
    }

    @Override
    public void requestNotificationPermission() {
        int SDK = Build.VERSION.SDK_INT;
        // The notification permission exists only from API 33, so older devices return without
        // asking.
        if (SDK < 33) return;

        if (java.util.Objects.equals("android.permission.POST_NOTIFICATIONS", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (SDK > 29) {
                android.util.Log.w("MainActivity", "Do not request WRITE_EXTERNAL_STORAGE on Android " + SDK);
                return;
            }
            if (SDK == 29 && !Environment.isExternalStorageLegacy()) {
                return;
            }
        }
        // The answer for request code 1337 comes back through
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1337);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false means the tapped drawer item is not shown as selected and no action is
        // taken here.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Runs only through the OK button's ConfirmClickListener; cancel and dismiss never exit.
        ExitAppRunnable exitAction = new ExitAppRunnable(this, 1);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.slow_motion_exit_dialog, null);
        // Translucent theme with no title bar, so only the inflated exit layout is visible.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Clearing FLAG_DIM_BEHIND stops the dialog from dimming the screen behind it.
        layoutParams.flags = layoutParams.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The dialog fills the window.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The back key dismisses the dialog without running exitAction.
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        View btnCancle = dialogView.findViewById(R.id.btnCancle);
        btnCancle.setOnClickListener(new PhotosBackClickListener(dialog, 4));
        View btnOk = dialogView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new ConfirmClickListener(dialog, exitAction));
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Analytics.logEvent(this, "Home_screen");
        this.sideMenuHelper = new ContextHolder(this);
        drawerLayout = this.findViewById(R.id.drawer_layout);
        navigationView = this.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        findViewById(R.id.imgMenu).setOnClickListener(new MenuClickListener(this, 0));
        // The cast requires the manifest's application class to be AppState; any other class
        // throws ClassCastException here.
        appContext = (AppState) this.getApplicationContext();
        findViewById(R.id.imgPro).setOnClickListener(new ProClickListener(this, 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        Menu menu = navigationView.getMenu();
        this.sideMenuHelper.getClass();
        // With an active purchase, ads and the pro button are hidden, imgMenSlow is shown and the
        // purchase menu entry is removed. Without one, only the pro button and the purchase entry
        // are shown again. The ad frame and imgMenSlow keep whatever state they had.
        if (com.zipoapps.premiumhelper.PremiumHelper.hasActivePurchase()) {
            findViewById(R.id.framlayourAds).setVisibility(View.INVISIBLE);
            findViewById(R.id.imgPro).setVisibility(View.INVISIBLE);
            findViewById(R.id.imgMenSlow).setVisibility(View.VISIBLE);
            menu.findItem(R.id.nav_purchase).setVisible(false);
        } else {
            findViewById(R.id.imgPro).setVisibility(View.VISIBLE);
            menu.findItem(R.id.nav_purchase).setVisible(true);
        }
    }

    public void onclickSlideShow(View view) {
        pendingAction = 1;
        // Same steps as runSelectedAction, written inline after storing the slideshow code 1.
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L) {
            lastClickTime = SystemClock.elapsedRealtime();
        }
        if (hasStoragePermission()) {
            openSelectedScreen();
        }
    }

    @SuppressLint("InvalidPermissionCheck")
    public boolean hasStoragePermission() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 33) {
            PermissionUtils.checkOrRequestPermissions(this, "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO", "android.permission.FOREGROUND_SERVICE");
            return ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED;
        }
        if (sdk >= 30) {
            PermissionUtils.checkOrRequestPermissions(this, "android.permission.READ_EXTERNAL_STORAGE");
            return ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }
        if (sdk >= 23) {
            PermissionUtils.checkOrRequestPermissions(this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            return ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public void runSelectedAction() {
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L) {
            lastClickTime = SystemClock.elapsedRealtime();
        }
        if (hasStoragePermission()) {
            openSelectedScreen();
        }
    }

    public void openSelectedScreen() {
        Intent intent;
        // Maps pendingAction to a screen and the "chekc" extra that MediaActivity reads: 0, 1 and
        // 5 select video mode and 2 selects audio mode. Cases 6 and 5 both send 2 and differ only
        // in ToolSelection.toolType (1 versus 4). Example: code 3 sets toolType 1 and sends 1, so
        // MediaActivity lists videos and a tapped video opens the trimmer. A code outside 0 to 6
        // opens nothing.
        switch (pendingAction) {
            case 1:
                // Resets the shared slideshow flag, observed state and image lists so a new
                // slideshow starts empty.
                AppState.slideShowFlag = false;
                AppState.slideShowState.setValue(null);
                Analytics.logEvent(this, "btn_home_SlideShow");
                appContext.selectedImages.clear();
                appContext.imageList.clear();
                startActivity(new Intent(this, PhotosSelectionActivity.class));
                return;
            case 0:
                Analytics.logEvent(this, "btn_home_Slow_Motion");
                // Clears any video chosen in an earlier run before the slow-motion picker opens.
                appContext.setSelectedVideo(null);
                ToolSelection.toolType = 5;
                Intent slowMotionIntent = new Intent(this, MediaActivity.class);
                startActivity(slowMotionIntent.putExtra("chekc", 5));
                return;
            case 4:
                Analytics.logEvent(this, "btn_home_Video_compressor");
                ToolSelection.toolType = 0;
                startActivity(new Intent(this, MediaActivity.class).putExtra("chekc", 0));
                return;
            case 6:
                Analytics.logEvent(this, "btn_home_Audio_Cutter");
                ToolSelection.toolType = 1;
                startActivity(new Intent(this, MediaActivity.class).putExtra("chekc", 2));
                return;
            case 3:
                Analytics.logEvent(this, "btn_home_Video_Cutter");
                ToolSelection.toolType = 1;
                intent = new Intent(this, MediaActivity.class);
                startActivity(intent.putExtra("chekc", 1));
                return;
            case 5:
                Analytics.logEvent(this, "btn_home_Audio_compressor");
                ToolSelection.toolType = 4;
                startActivity(new Intent(this, MediaActivity.class).putExtra("chekc", 2));
                return;
            case 2:
                Analytics.logEvent(this, "btn_home_My_Creation");
                intent = new Intent(this, MyVideoCreationActivity.class);
                startActivity(intent.putExtra("chekc", 1));
                return;
        }
    }

    public void onclickSlowMotion(View view) {
        pendingAction = 0;
        runSelectedAction();
    }

    public void onclickAuidoCutter(View view) {
        pendingAction = 6;
        runSelectedAction();
    }

    public void onclickVideoCutter(View view) {
        pendingAction = 3;
        runSelectedAction();
    }

    public void onclickMycreation(View view) {
        pendingAction = 2;
        runSelectedAction();
    }

    public void onclickAuidoCompressor(View view) {
        pendingAction = 5;
        runSelectedAction();
    }

    public void onClickVideoCompress(View view) {
        pendingAction = 4;
        runSelectedAction();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every result to PermissionUtils with this activity as the callback it reports a
        // grant to.
        PermissionUtils.handlePermissionResult(this, requestCode, permissions, grantResults, this);
    }
}
