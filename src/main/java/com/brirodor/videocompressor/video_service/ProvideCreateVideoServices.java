package com.brirodor.videocompressor.video_service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.brirodor.videocompressor.activity.PrograssActivity;
import com.brirodor.videocompressor.activity.VideoPraparingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.util.AppState;
import ffmpeg.FFmpegRunner;

/**
 * Encodes the slideshow: once the image creator's frames are complete, FFmpeg makes an MP4 of them
 * at secondsPerImage per photo (30 frames per gap), with the chosen overlay frame and the chosen
 * music looped to the video's length. Progress goes to the preparing screen (from 25 to 100; the
 * first quarter is the image phase), and on success the video is kept with the app's other videos
 * and the preparing screen gets its path.
 */
public class ProvideCreateVideoServices extends Service {
    public Thread worker;
    public FFmpegRunner runner;
    public String outputPath, storageRoot;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.worker = new Thread(this::create);
        this.worker.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (this.runner != null) {
            this.runner.cancel();
        }
        super.onDestroy();
    }

    /** Moves the preparing screen's bar to value (0-100) on its UI thread. */
    public static void updateProgress(VideoPraparingActivity activity, float value) {
        if (activity != null) {
            activity.runOnUiThread(() -> activity.animateProgress(value));
        }
    }

    public final void create() {
        AppState app = AppState.instance;
        ProvideImageCreatorServices creator = app.creator;
        if (creator != null) {
            creator.videoServices.acquireUninterruptibly();
        }
        int count = app.frames.size();
        float secondsPerImage = app.secondsPerImage;
        // Where the app's other videos are made: its own files on API 30 and up (copied into the
        // Movies folder afterwards), else the storage root's SlowMo folder.
        String root = getExternalFilesDir(null).getAbsolutePath();
        this.storageRoot = root.substring(0, root.indexOf("/Android"));
        File dir = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? getFilesDir().getPath() : this.storageRoot, "SlowMo/SlowMo Videos");
        dir.mkdirs();
        this.outputPath = new File(dir, "SlideShow_" + new SimpleDateFormat("ddMMyyyyHHmmss", Locale.US).format(new Date()) + ".mp4").getAbsolutePath();
        if (count == 0) {
            finish(false);
            return;
        }
        ArrayList<String> args = new ArrayList<>(Arrays.asList("-y", "-framerate", String.valueOf(ProvideImageCreatorServices.FRAMES_PER_GAP / secondsPerImage),
                "-start_number", "0", "-i", new File(app.frames.get(0)).getParent() + "/%05d.png"));
        String video = "0:v";
        if (app.selectedFrame != 0) {
            File overlay = new File(getCacheDir(), "overlay.png");
            try (FileOutputStream stream = new FileOutputStream(overlay)) {
                BitmapFactory.decodeResource(getResources(), app.selectedFrame).compress(Bitmap.CompressFormat.PNG, 100, stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            args.addAll(Arrays.asList("-i", overlay.getAbsolutePath(), "-filter_complex", "[0:v][1:v]overlay=0:0[v]"));
            video = "[v]";
        }
        if (app.selectedAudio != null) {
            args.addAll(Arrays.asList("-stream_loop", "-1", "-i", app.selectedAudio.path));
        }
        args.addAll(Arrays.asList("-map", video));
        if (app.selectedAudio != null) {
            // the music is the last input: 1, or 2 after an overlay frame
            args.addAll(Arrays.asList("-map", (app.selectedFrame != 0 ? "2" : "1") + ":a", "-c:a", "aac", "-shortest"));
        }
        args.addAll(Arrays.asList("-frames:v", String.valueOf(count), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", this.outputPath));
        long durationMs = (long) (count * secondsPerImage * 1000 / ProvideImageCreatorServices.FRAMES_PER_GAP);
        this.runner = FFmpegRunner.execute(args.toArray(new String[0]), durationMs, new FFmpegRunner.Callback() {
            @Override
            public void onProgress(int percent) {
                updateProgress(AppState.instance.preparingActivity, 25 + percent * 0.75f);
            }

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    saveVideo();
                }
                finish(success);
            }
        });
    }

    /**
     * Keeps the video with the app's other videos, as the progress screen does: on API 30 and up
     * it is copied into Movies/SlowMo/SlowMo Videos and outputPath moves there; below, it is
     * listed where it is.
     */
    public final void saveVideo() {
        File file = new File(this.outputPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PrograssActivity.saveVideoToMovies(this, this.outputPath);
            this.outputPath = this.storageRoot + "/" + Environment.DIRECTORY_MOVIES + "/SlowMo/SlowMo Videos/" + file.getName();
        } else {
            PrograssActivity.addToMediaStore(this, file);
        }
    }

    /** On the main thread: hands the video to the preparing screen, or reports the failure. */
    public final void finish(boolean success) {
        new Handler(Looper.getMainLooper()).post(() -> {
            VideoPraparingActivity activity = AppState.instance.preparingActivity;
            if (success && activity != null) {
                activity.pendingPath = this.outputPath;
                activity.isDone = true;
                updateProgress(activity, 100);
            } else if (!success) {
                Toast.makeText(this, "The video could not be made", Toast.LENGTH_LONG).show();
                if (activity != null) {
                    activity.finish();
                }
            }
            stopSelf();
        });
    }
}
