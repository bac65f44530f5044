/*
 * Splash screen built on PHSplashActivity. After showing its layout and logging an analytics
 * event, it starts MediaLoader loading only when read-storage permission is held or the OS is
 * older than API 23.
 */
package com.brirodor.videocompressor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;

import com.videocutter.compressor.videosizereducer.trimmer.R;
import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity;

import analytics.Analytics;

import ae.MediaLoader;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends PHSplashActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Analytics.logEvent(this, "Splash_Screen");

        // 0 is PackageManager.PERMISSION_GRANTED. Without the permission, nothing is loaded or
        // requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
            // if permission not granted
        } else {
            // if permission granted
            MediaLoader.getInstance().load();
        }
    }

}
