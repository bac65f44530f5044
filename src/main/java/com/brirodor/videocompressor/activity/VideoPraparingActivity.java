/*
 * Shows a progress screen while a video is being built, then offers to open the finished file in
 * the player or to go back to the main screen. Progress arrives through updateImageProgress, which
 * passes a quarter of the value to ProvideCreateVideoServices.updateProgress and posts a
 * ProgressUiRunnable to the UI thread; animateProgress animates the circular bar from the last
 * target to the new one. While resumed, the activity stores itself as appState.preparingActivity,
 * and finish clears it. The static paused flag and a black overlay track whether the screen is in
 * the foreground.
 */
package com.brirodor.videocompressor.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import analytics.Analytics;
import animation.AnimatorUpdateListener;

import base.AdManager;
import base.BasePreparingActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.safedk.android.utils.Logger;
import com.zipoapps.premiumhelper.PremiumHelper;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import common.AdLoader;
import app.util.AppState;
import p4.PreviewItem;

import com.brirodor.videocompressor.video_service.ProvideCreateVideoServices;
import com.brirodor.videocompressor.video_service.ProvideImageCreatorServices;

import ui.PreparingClickListener;
import ui.ProgressAnimatorListener;
import ui.ProgressUiRunnable;

public class VideoPraparingActivity extends BasePreparingActivity implements AdLoader {

    /**
     * Last target handed to animateProgress; the next animation starts from here rather than from
     * the bar's current drawn value.
     */
    public float progress = 0;
    public boolean animate = true;
    /**
     * Static, so its value is shared by every instance of this screen; onCreate and onResume clear
     * it and onPause sets it.
     */
    public static boolean paused = false;
    public View blackView;
    public TextView progressText;
    public TextView completedText;
    public CircularProgressBar progressBar;
    public LottieAnimationView lottieView;
    public Button nextButton;
    public AppState appState;
    public String pendingPath;
    public boolean isDone = false;

    @Override
    public void finish() {
        super.finish();
        // Cleared after super.finish so the shared state stops pointing at a finishing activity.
        appState.preparingActivity = null;
    }

    public void init() {
        blackView = findViewById(R.id.viewBlackss);
        progressText = findViewById(R.id.txtProgress);
        completedText = findViewById(R.id.txtCompleted);
        progressBar = findViewById(R.id.circularProgressBar);
        lottieView = findViewById(R.id.imgLottie);
        nextButton = findViewById(R.id.btnNext);

        FrameLayout adLayout = findViewById(R.id.frameLayout);
        // Buyers of the premium purchase get no banner; the ad container is collapsed instead of
        // left empty.
        if (PremiumHelper.hasActivePurchase()) {
            adLayout.setVisibility(View.GONE);
        } else {
            AdManager.loadBanner(this, adLayout, null);
        }

        findViewById(R.id.imgBack).setOnClickListener(new PreparingClickListener(this, 0));
        nextButton.setOnClickListener(new PreparingClickListener(this, 1));
        findViewById(R.id.imgHome).setOnClickListener(new PreparingClickListener(this, 2));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_progres_music);

        Analytics.logEvent(this, "SS_V_Preparing_Screen");

        System.currentTimeMillis();

        // Keeps the display awake for as long as this window is shown, so the screen does not turn
        // off while the long job runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progress = 0;
        paused = false;

        appState = AppState.instance;
        init();

        // If the image creator already finished before this screen opened, go straight to 100 so
        // the completion path runs once now.
        if (ProvideImageCreatorServices.isFinished) {
            updateImageProgress(100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        blackView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        appState.preparingActivity = this;
        blackView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back is disabled on this screen
    }

    public void animateProgress(float value) {
        Log.e("progress", "progress__" + value);
        // When animate is false, nothing happens and progress is not updated either.
        if (animate) {
            ValueAnimator animator = ValueAnimator.ofFloat(progress, value);
            animator.setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new AnimatorUpdateListener(this, 4));
            animator.addListener(new ProgressAnimatorListener(this));
            animator.start();
            // The target is stored at once, not when the animation ends, so a quick second call
            // animates from this value. For example, calls with 20 and then 40 give animations
            // 0→20 and 20→40.
            progress = value;
        }
    }

    public void openPlayer(String outputPath) {
        AppState.playerOpened = true;

        Intent intent = new Intent(this, VideoPlayerActivity.class);
        // The output path is wrapped in a PreviewItem titled "My Video" and sent under the
        // "path_palyer" key, together with "ch" set to 1.
        intent.putExtra("path_palyer", new PreviewItem("My Video", outputPath, 0));
        intent.putExtra("ch", 1);
        startActivitySafely(this, intent);
    }

    public void openMain() {
        startActivitySafely(this, new Intent(this, MainActivity.class));
        // Finishing after the start removes this screen from the back stack and also clears
        // appState.preparingActivity through finish.
        finish();
    }

    public void updateImageProgress(float progress) {
        Log.e("lod_progress", "onImageProgressFrameUpdate" + progress);
        // Any value above 99, such as 99.5 or 100, releases the creator's video services. Setting
        // creator to null makes later calls skip this block, so the release happens at most once
        // per creator.
        if (progress > 99) {
            if (appState.creator != null) {
                Log.e("lod_progress", "onImageProgressFrameUpdate_func" + progress);
                appState.creator.videoServices.release();
                appState.creator = null;
            }
        }
        // The image stage fills a quarter of the combined scale, so 80 becomes 20 and 100 becomes
        // 25.
        ProvideCreateVideoServices.updateProgress(this, progress * 25 / 100.0f);
        runOnUiThread(new ProgressUiRunnable(this, progress, 0));
    }

    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored instead of being passed to startActivity.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
