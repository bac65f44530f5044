/*
 * Draws one vertical line per pixel, its height from the sound file's frame gains scaled to half
 * the view's height, coloured between startPixel and endPixel, with a full-height line at
 * playbackPixel. setSoundFile must run before anything is drawn: it fills the zoom tables and
 * clears the cache, and onDraw does nothing while soundFile is null. Touch handling writes scroll
 * state straight into the VideoEditorActivity given to setListener, and each draw asks that editor
 * to refresh again while playback, a fling or scroll easing is still under way. The conversion
 * methods map seconds, frames, pixels and milliseconds at the current zoom.
 */
package com.brirodor.videocompressor.slideshow_view_flow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brirodor.videocompressor.activity.VideoEditorActivity;

import q4.SoundFile;

/**
 * The music editor's waveform: one level per MP3 frame, the selection between startPixel and
 * endPixel, the playhead. Dragging scrolls the editor, a fling keeps it moving and a tap plays from
 * the tapped point.
 */
public class SlideShowWaveformViews extends View {

    /** The editor, handed in with setListener; touches move its fields. */
    public interface Listener {
    }

    public Listener listener;
    public SoundFile soundFile;
    /** Line heights at the current zoom; null until recomputed. */
    public int[] drawCache;
    public float density = 1.0f;
    public final Paint textPaint = new Paint();
    public final Paint linePaint = new Paint();
    public final Paint selectedPaint = new Paint();
    public final Paint playbackPaint = new Paint();
    /**
     * Full drawn width in pixels at each zoom: 1000 frames give 1000, 2000 and 4000.
     */
    public int[] lengthsByZoom;
    /** Pixels per frame at each zoom level. */
    public double[] frameDurations;
    public int zoomIndex;
    public boolean loaded;
    /** The audio's sample rate in Hz. */
    public int scale;
    /** Samples in one frame. */
    public int sampleRate;
    public int startPixel;
    public int endPixel;
    public int offsetPixel;
    public int playbackPixel = -1;
    public final GestureDetector flingDetector;

    public SlideShowWaveformViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        linePaint.setColor(Color.rgb(120, 144, 156));
        selectedPaint.setColor(Color.rgb(255, 160, 0));
        playbackPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                VideoEditorActivity editor = (VideoEditorActivity) listener;
                editor.scrollLocked = false;
                // Negated so a leftward fling (vx -800) gives a velocity of 800.
                editor.flingVelocity = (int) -vx;
                editor.refreshMarkers();
                return true;
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        this.scale = soundFile.sampleRate;
        this.sampleRate = soundFile.samplesPerFrame;
        this.frameDurations = new double[]{1.0, 2.0, 4.0};
        this.lengthsByZoom = new int[frameDurations.length];
        for (int i = 0; i < frameDurations.length; i++) {
            lengthsByZoom[i] = (int) (soundFile.numFrames * frameDurations[i]);
        }
        // Short tracks start zoomed in so that a few seconds fill more of the view.
        this.zoomIndex = soundFile.numFrames < 400 ? 2 : 0;
        // A new file invalidates the old line heights; onDraw rebuilds them.
        this.drawCache = null;
        this.loaded = true;
    }

    public int secondsToFrame(double seconds) {
        // Rounded to the nearest frame: 2 s at scale 44100 and sampleRate 1152 gives 76.56 + 0.5,
        // so frame 77.
        return (int) (seconds * scale / sampleRate + 0.5);
    }

    public int secondsToPixels(double seconds) {
        // Same frames times pixels per frame: 2 s at zoom 2.0 gives 153.125 + 0.5, so 153.
        return (int) (frameDurations[zoomIndex] * seconds * scale / sampleRate + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels * (double) sampleRate / (scale * frameDurations[zoomIndex]);
    }

    public int pixelToMillis(int pixels) {
        // Rounded milliseconds: 153 pixels at zoom 2.0 with the numbers above give 1998.
        return (int) (pixels * 1000.0 * sampleRate / (scale * frameDurations[zoomIndex]) + 0.5);
    }

    public void setPlayback(int pixel) {
        this.playbackPixel = pixel;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            ((VideoEditorActivity) listener).viewWidth = w;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A recognised fling ends handling here, so a fast release is not also taken as a tap.
        if (flingDetector.onTouchEvent(event)) {
            return true;
        }
        VideoEditorActivity editor = (VideoEditorActivity) listener;
        // zoomFactor holds the touch's start x, lastScrollOffset the scroll offset at that time.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                editor.scrollLocked = true;
                editor.zoomFactor = event.getX();
                editor.lastScrollOffset = editor.scrollOffset;
                editor.flingVelocity = 0;
                editor.startTimestamp = System.currentTimeMillis();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset grows as the finger moves left: from 200, a move from x 300 to 250
                // gives 250 before clampToMax.
                editor.scrollOffset = editor.clampToMax((int) (editor.lastScrollOffset + (editor.zoomFactor - event.getX())));
                editor.refreshMarkers();
                return true;
            case MotionEvent.ACTION_UP:
                editor.scrollLocked = false;
                // The target matches the dragged offset, so easing does not pull the view back.
                editor.targetScrollOffset = editor.scrollOffset;
                // A short touch is a tap: play from the tapped point.
                if (System.currentTimeMillis() - editor.startTimestamp < 300) {
                    // The tapped cache pixel is touch x plus scroll: x 120 at offset 300 gives
                    // 420.
                    editor.startPlayback((int) (editor.zoomFactor + editor.scrollOffset));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile == null) {
            return;
        }
        int height = getMeasuredHeight();
        int center = height / 2;
        if (drawCache == null) {
            int[] gains = soundFile.frameGains;
            // Starts at 1 so the division below never divides by zero, even on a silent track.
            int max = 1;
            for (int i = 0; i < soundFile.numFrames; i++) {
                max = Math.max(max, gains[i]);
            }
            drawCache = new int[lengthsByZoom[zoomIndex]];
            for (int x = 0; x < drawCache.length; x++) {
                // Each pixel takes its frame's gain at x / pixels-per-frame, scaled to center - 1:
                // gain 50 of max 100 with height 201 gives 49; the long keeps the product from
                // overflowing int.
                drawCache[x] = (int) ((long) gains[(int) (x / frameDurations[zoomIndex])] * (center - 1) / max);
            }
        }
        int width = Math.min(getMeasuredWidth(), drawCache.length - offsetPixel);
        for (int i = 0; i < width; i++) {
            int x = i + offsetPixel;
            Paint paint = x >= startPixel && x < endPixel ? selectedPaint : linePaint;
            // Lines run from center - h to center + 1 + h, so a silent frame still leaves a short
            // mark.
            canvas.drawLine(i, center - drawCache[x], i, center + 1 + drawCache[x], paint);
            if (x == playbackPixel) {
                canvas.drawLine(i, 0, i, height, playbackPaint);
            }
        }
        // Each draw moves the scroll easing, the fling or the playhead one step on.
        VideoEditorActivity editor = (VideoEditorActivity) listener;
        // Scroll easing is skipped while a marker is held by key.
        if (editor != null && (editor.isPlaying || editor.flingVelocity != 0
                || (editor.targetScrollOffset != editor.scrollOffset && !editor.isDraggingMarker))) {
            editor.refreshMarkers();
        }
    }
}
