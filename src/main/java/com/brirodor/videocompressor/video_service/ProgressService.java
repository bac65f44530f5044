/*
 * Runs one FFmpeg job in a foreground service and passes its callbacks on to the UI.
 * onStartCommand shows the notification, cancels any earlier runner and starts a new one.
 * onProgress and onFinish are posted through the main-looper handler, which updates the
 * notification, broadcasts through send and, at the end, stops the service. runner is the state
 * shared by start, stop and destroy, and cancel clears it so a second cancel does nothing.
 */
package com.brirodor.videocompressor.video_service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.util.NotificationService;
import ffmpeg.FFmpegRunner;

/**
 * Foreground service that runs one FFmpeg argument array (extra PARAM1; PARAM2 is the input's
 * duration in ms) and broadcasts its progress, then its success or failure, to PrograssActivity.
 * Action "stop_sevice" cancels the run and stops the service.
 */
public class ProgressService extends Service implements FFmpegRunner.Callback {
    /**
     * Static and created lazily with the application context, so one instance is reused by every
     * start of the service.
     */
    public static NotificationService notificationService;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public FFmpegRunner runner;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (notificationService == null) {
            notificationService = new NotificationService(getApplicationContext());
        }
        // Called on every start, the stop request included, so the foreground notification is up
        // before either branch runs.
        startForeground(NotificationService.ID, notificationService.build());
        String action = intent == null ? null : intent.getAction();
        if ("com.brirodor.videocompressor.action.com_ffmpeg".equals(action)) {
            // Cancelling first means a new job replaces a running one rather than running beside
            // it.
            cancel();
            // PARAM2 falls back to 0 when the extra is absent.
            runner = FFmpegRunner.execute(intent.getStringArrayExtra("com.brirodor.videocompressor.extra.PARAM1"),
                    intent.getLongExtra("com.brirodor.videocompressor.extra.PARAM2", 0), this);
        } else if ("stop_sevice".equals(action)) {
            cancel();
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    public void cancel() {
        if (runner != null) {
            runner.cancel();
            runner = null;
        }
    }

    @Override
    public void onProgress(int percent) {
        // Posting to the main looper keeps the notification update and the broadcast on the main
        // thread, whichever thread the runner calls back on.
        handler.post(() -> {
            notificationService.update(percent);
            send(new Intent("GET_PROGRESS_FROM_SERVICE ").putExtra("com.brirodor.videocompressor.extra.PARAM.progress", percent));
        });
    }

    @Override
    public void onFinish(boolean success) {
        handler.post(() -> {
            send(new Intent(success ? "GET_SUCCESS_FROM_SERVICE " : "GET_FAIL_FROM_SERVICE "));
            stopForeground(true);
            stopSelf();
        });
    }

    public void send(Intent intent) {
        // setPackage limits delivery to receivers inside this app.
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    @Override
    public void onDestroy() {
        // Ends a run that is still going when the service is destroyed.
        cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
