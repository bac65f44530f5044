/*
 * Shows the progress of a job run by ProgressService. On creation it passes the "command" string
 * array and the "time" long from its intent to that service as a foreground service, then listens
 * for the service's progress, success and failure broadcasts through ProgressReceiver. Progress
 * values update a circular bar and a percentage label, success runs SaveOutputRunnable on a
 * background executor and another runnable 500 ms later, and failure closes the screen. onDestroy
 * unregisters the receiver, asks the service to stop and clears notifications, while the save
 * helpers copy a finished file into the shared MediaStore collections.
 */
package com.brirodor.videocompressor.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.handler.SaveOutputRunnable;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.brirodor.videocompressor.video_service.ProgressService;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import analytics.Analytics;

import j1.ReceiverRunnable;

import app.handler.HomeClickListener;
import app.handler.ProgressBackClickListener;
import app.handler.ProgressNextClickListener;
import app.handler.ReceiverRegistrar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.concurrent.Executors;

import p4.PreviewItem;

import app.util.NotificationService;
import app.handler.ProgressCompleteRunnable;

public class PrograssActivity extends AppCompatActivity {
    public static final int NONE = 0;
    public TextView progressText, completedText;
    public CircularProgressBar progressBar;
    public LottieAnimationView lottieView;
    public Bundle extras;
    public String outputDir;
    public ProgressReceiver receiver;
    public Button nextButton;
    public boolean finished = false;
    public PreviewItem previewItem;

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_prograss);
        Analytics.logEvent(this, "Progress_screen");
        this.progressText = findViewById(R.id.txtProgress);
        this.completedText = findViewById(R.id.txtCompleted);
        this.progressBar = findViewById(R.id.circularProgressBar);
        this.lottieView = findViewById(R.id.imgLottie);
        this.nextButton = findViewById(R.id.btnNext);
        findViewById(R.id.imgBack).setOnClickListener(new ProgressBackClickListener(this, 1));

        // Storage root: the part of the app's external files path before "/Android"
        String absolutePath = Objects.requireNonNull(getExternalFilesDir(null)).getAbsolutePath();
        // This requires the path to contain "/Android"; for example,
        // "/storage/emulated/0/Android/data/.../files" yields "/storage/emulated/0".
        this.outputDir = absolutePath.substring(0, absolutePath.indexOf("/Android"));

        Bundle intentExtras = getIntent().getExtras();
        this.extras = intentExtras;
        // The service is started only when the intent has extras; without them the receiver is
        // still registered, but no job starts.
        if (intentExtras != null) {
            String[] command = intentExtras.getStringArray("command");
            long time = this.extras.getLong("time");

            NotificationService notificationService = ProgressService.notificationService;
            Intent intent = new Intent(this, ProgressService.class);
            intent.setAction("com.brirodor.videocompressor.action.com_ffmpeg");
            Bundle serviceExtras = new Bundle();
            // The command array and the time are put again under the service's own extra keys
            // rather than the intent's keys.
            serviceExtras.putStringArray("com.brirodor.videocompressor.extra.PARAM1", command);
            serviceExtras.putLong("com.brirodor.videocompressor.extra.PARAM2", time);
            intent.putExtras(serviceExtras);
            // Android requires a service started this way to promote itself to the foreground soon
            // after it starts.
            ContextCompat.startForegroundService(this, intent);

        }

        this.receiver = new ProgressReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Each action ends with a space, and the receiver's switch compares the same strings, so
        // both sides must stay identical.
        intentFilter.addAction("GET_PROGRESS_FROM_SERVICE ");
        intentFilter.addAction("GET_SUCCESS_FROM_SERVICE ");
        intentFilter.addAction("GET_FAIL_FROM_SERVICE ");
        // Android 13 (TIRAMISU) and later register through ReceiverRegistrar; older versions call
        // registerReceiver directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverRegistrar.register(this, this.receiver, intentFilter);
        } else {
            registerReceiver(this.receiver, intentFilter);
        }
        // A zero progress broadcast is sent right after registration so the receiver sets the bar
        // and label to 0%.
        Intent progressIntent = new Intent();
        progressIntent.setAction("GET_PROGRESS_FROM_SERVICE ");
        progressIntent.putExtra("com.brirodor.videocompressor.extra.PARAM.progress", 0);
        sendBroadcast(progressIntent);

        this.nextButton.setOnClickListener(new ProgressNextClickListener(this, 1));
        findViewById(R.id.imgHome).setOnClickListener(new HomeClickListener(this, 1));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // All teardown steps share one try block, so an exception at any step, such as a receiver
        // that is not registered, silently skips the steps after it.
        try {
            unregisterReceiver(this.receiver);
            String TAG = "TAG_SERV";
            Log.d(TAG, "onDestroy: ");
            Intent intent = new Intent(this, ProgressService.class);
            intent.setAction("stop_sevice");
            // The stop request goes through startForegroundService with the "stop_sevice" action
            // rather than through stopService.
            ContextCompat.startForegroundService(this, intent);
            ((NotificationManager) getSystemService("notification")).cancelAll();
        } catch (Exception ignored) {
        }
    }

    public static void addToMediaStore(Context context, File file) {
        try {
            // The keys are MediaStore column names: title, MIME type, file path (_data) and
            // duration.
            ContentValues contentValues = new ContentValues(3);
            contentValues.put("title", "Birthday Video Maker");
            contentValues.put("mime_type", "video/mp4");
            contentValues.put("_data", file.getAbsolutePath());

            int duration = 0;

            String filePath = file.getPath();
            try {
                Uri videoUri = Uri.parse(filePath);  // Parse the video file path to a URI
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(context, videoUri);
                String metaDR = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                if (metaDR != null) {
                    // The duration is kept in milliseconds; missing metadata or any retrieval
                    // error leaves it at 0, and the row is still inserted.
                    duration = Integer.parseInt(metaDR);  // Duration of the video in milliseconds
                }
            } catch (Exception ignored) {
                duration = 0;
            }

            contentValues.put("duration", duration);
            // Insert failures are swallowed, so callers get no signal when the file is not
            // indexed.
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Exception ignored) {
        }
    }

    public static void saveVideoToMovies(Context context, String path) {
        OutputStream outputStream = null;
        // A MediaStore row named after the source file is created under Movies/SlowMo/SlowMo
        // Videos only on Android 11 (R) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            String fileName = (new File(path)).getName();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + "SlowMo/SlowMo Videos");
            Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try {
                    outputStream = contentResolver.openOutputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // If the new row can't be opened for writing, it is deleted so that no empty
                    // entry is left behind.
                    contentResolver.delete(uri, null, null);
                }
            }
        }

        // Copies the source in 1024-byte chunks into the MediaStore stream and then deletes the
        // source file; any exception stops the copy, is logged under "tag" and leaves the source
        // file in place.
        try (InputStream inputStream = new FileInputStream(path); OutputStream target = outputStream) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            new File(path).delete();
        } catch (Exception e) {
            Log.e("tag", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Does the same copy-then-delete as saveVideoToMovies, but into the Audio collection under
     * Music/SlowMo/SlowMo Audios, using this activity's ContentResolver.
     */
    public final void saveAudioToMusic(String path) {
        OutputStream outputStream = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentResolver contentResolver = getContentResolver();
            ContentValues values = new ContentValues();
            String fileName = (new File(path)).getName();
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + File.separator + "SlowMo/SlowMo Audios");
            Uri uri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try {
                    outputStream = contentResolver.openOutputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    contentResolver.delete(uri, null, null);
                }
            }
        }

        try (InputStream inputStream = new FileInputStream(path); OutputStream target = outputStream) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            new File(path).delete();
        } catch (Exception e) {
            Log.e("tag", String.valueOf(e.getMessage()));
        }
    }

    /**
     * The empty body means the system back key does not close this screen.
     */
    @Override
    public final void onBackPressed() {
    }

    public final class ProgressReceiver extends BroadcastReceiver {
        public final PrograssActivity activity = PrograssActivity.this;

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Objects.requireNonNull(action);

            // The action string is first mapped to a code: 0 for success, 1 for failure, 2 for
            // progress and -1 for anything else, which is ignored.
            int i = -1;

            switch (action) {
                case "GET_SUCCESS_FROM_SERVICE ":
                    i = 0;
                    break;
                case "GET_FAIL_FROM_SERVICE ":
                    i = 1;
                    break;
                case "GET_PROGRESS_FROM_SERVICE ":
                    i = 2;
                    break;
                default:
                    break;
            }
            switch (i) {
                case 0:
                    // Saving runs on a new single-thread executor off the calling thread, while
                    // ReceiverRunnable is posted 500 ms later through a Handler bound to the
                    // thread running onReceive.
                    Executors.newSingleThreadExecutor().execute(new SaveOutputRunnable(PrograssActivity.this, 1));
                    new Handler().postDelayed(new ReceiverRunnable(this, 2), 500L);
                    return;
                case 1:
                    PrograssActivity.this.finish();
                    return;
                case 2:
                    // A missing extra counts as 0.
                    int intExtra = intent.getIntExtra("com.brirodor.videocompressor.extra.PARAM.progress", 0);
                    // Values below 99 update the bar and label, so 42 shows "42%"; 99 or more
                    // hands completion to ProgressCompleteRunnable on the UI thread instead.
                    if (intExtra < 99) {
                        PrograssActivity.this.progressBar.setProgress((float) intExtra);
                        PrograssActivity.this.progressText.setText(intExtra + "%");
                        return;
                    }
                    PrograssActivity.this.runOnUiThread(new ProgressCompleteRunnable(this, 2));
                    return;
                default:
                    return;
            }
        }
    }
}
