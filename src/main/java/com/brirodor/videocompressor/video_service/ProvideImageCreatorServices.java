package com.brirodor.videocompressor.video_service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.brirodor.videocompressor.activity.VideoPraparingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import app.util.AppState;

/**
 * Renders the slideshow's transition frames: FRAMES_PER_GAP frames between each two consecutive
 * selected photos, in the theme given as extra "selected_theme" (0 fade, 1 slide, 2 wipe), as PNG
 * files whose paths are appended to AppState.frames, up to AppState.frameLimit. isFinished is set
 * when the last frame is written. A new start replaces the run in progress.
 */
public class ProvideImageCreatorServices extends Service {
    public static final int FRAMES_PER_GAP = 30;
    public static final int SIZE = 480;
    public static volatile boolean isFinished;
    public static volatile int generation;
    /** Released once the image phase is complete (by the preparing screen); the encoder waits on it. */
    public final Semaphore videoServices = new Semaphore(0);
    public Thread worker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int theme = intent == null ? 0 : intent.getIntExtra("selected_theme", 0);
        int run = ++generation;
        isFinished = false;
        AppState.instance.creator = this;
        this.worker = new Thread(() -> render(run, theme));
        this.worker.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        generation++;
        super.onDestroy();
    }

    public final void render(int run, int theme) {
        AppState app = AppState.instance;
        File dir = new File(getCacheDir(), "frames");
        dir.mkdirs();
        Bitmap frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        int[] out = new int[SIZE * SIZE];
        int[] from = app.selectedImages.isEmpty() ? null : loadPixels(app.selectedImages.get(0).path);
        // The list is read again each gap, so photos appended meanwhile still get their frames.
        for (int gap = 0; gap < app.selectedImages.size() - 1 && run == generation; gap++) {
            int[] to = loadPixels(app.selectedImages.get(gap + 1).path);
            for (int i = 0; i < FRAMES_PER_GAP; i++) {
                int index = gap * FRAMES_PER_GAP + i;
                if (run != generation || index >= app.frameLimit) {
                    break;
                }
                transition(theme, from, to, i / (float) (FRAMES_PER_GAP - 1), out);
                frame.setPixels(out, 0, SIZE, 0, 0, SIZE, SIZE);
                File file = new File(dir, String.format(Locale.US, "%05d.png", index));
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
                if (run == generation) {
                    app.frames.add(file.getAbsolutePath());
                    // the welnorel preview is told of each new frame
                    Runnable callback = app.previewCallback;
                    if (callback != null) {
                        callback.run();
                    }
                }
                VideoPraparingActivity preparing = app.preparingActivity;
                if (preparing != null && !isFinished) {
                    preparing.updateImageProgress(Math.min(99f, index * 100f / ((app.selectedImages.size() - 1) * FRAMES_PER_GAP)));
                }
            }
            from = to;
        }
        if (run == generation) {
            isFinished = true;
            VideoPraparingActivity preparing = app.preparingActivity;
            if (preparing != null) {
                preparing.updateImageProgress(100);
            }
            stopSelf();
        }
    }

    /** The photo as SIZE x SIZE pixels: decoded at a reduced size, then centre-cropped. */
    public static int[] loadPixels(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / SIZE);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int[] pixels = new int[SIZE * SIZE];
        if (bitmap == null) {
            return pixels;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] source = new int[w * h];
        bitmap.getPixels(source, 0, w, 0, 0, w, h);
        int side = Math.min(w, h);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                pixels[y * SIZE + x] = source[((h - side) / 2 + y * side / SIZE) * w + (w - side) / 2 + x * side / SIZE];
            }
        }
        return pixels;
    }

    /** One frame of the theme's transition from a to b at t (0 all a, 1 all b). */
    public static void transition(int theme, int[] a, int[] b, float t, int[] out) {
        int shift = Math.round(t * SIZE);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int i = y * SIZE + x;
                switch (theme) {
                    case 1:
                        // slide: b pushes a out to the left
                        out[i] = x < SIZE - shift ? a[i + shift] : b[i - SIZE + shift];
                        break;
                    case 2:
                        // wipe: b uncovered from the left edge
                        out[i] = x < shift ? b[i] : a[i];
                        break;
                    default:
                        out[i] = 0xFF000000 | mix(a[i] >> 16, b[i] >> 16, t) << 16 | mix(a[i] >> 8, b[i] >> 8, t) << 8 | mix(a[i], b[i], t);
                }
            }
        }
    }

    private static int mix(int a, int b, float t) {
        return Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
    }
}
