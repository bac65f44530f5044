/*
 * Draws one vertical line per horizontal pixel from the sound file's frame gains, scaled to half
 * the view height, colouring the selection and marking the playhead pixel. Touch and fling
 * handling write scroll state straight into the listener, which is cast to VideoEditorActivity.
 * Each draw calls updateMarkers while anything moves, so drawing and the editor's updates drive
 * each other. setSoundFile must run before any conversion or draw, since it sets the rates, zoom
 * arrays and zoom level.
 */
package welnorel.slide_show.videomaker.photoframe.user_view_flow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import listeners.EditorListener;
import q4.SoundFile;
import welnorel.slide_show.videomaker.photoframe.activities.VideoEditorActivity;

/**
 * The welnorel music editor's waveform: one level per MP3 frame, the selection, the playhead.
 * Dragging scrolls the editor, a fling keeps it moving and a tap plays from the tapped point.
 */
public class BirthViewWaveformViews extends View {
    public EditorListener listener;
    public SoundFile soundFile;
    /** Line heights at the current zoom; null until recomputed. */
    public int[] levelHeights;
    public float density = 1.0f;
    public final Paint textPaint = new Paint();
    public final Paint linePaint = new Paint();
    public final Paint selectedPaint = new Paint();
    public final Paint playbackPaint = new Paint();
    /**
     * Pixel width of the whole track at each zoom level: numFrames times that level's factor.
     */
    public int[] zoomLevelLengths;
    /** Pixels per frame at each zoom level. */
    public double[] zoomFactors;
    public int zoomLevel;
    public boolean initialized;
    public int sampleRate;
    public int samplesPerFrame;
    public int selectionStart;
    public int selectionEnd;
    public int offset;
    /**
     * -1 matches no pixel, so no playhead line is drawn until setPlayback gives a position.
     */
    public int playbackPos = -1;
    public final GestureDetector flingDetector;

    public BirthViewWaveformViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.rgb(120, 144, 156));
        selectedPaint.setColor(Color.rgb(255, 160, 0));
        playbackPaint.setColor(Color.WHITE);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // A fling unlocks scrolling and passes the negated horizontal speed, so a leftward
                // fling (negative vx) scrolls forward. Because this returns true, onTouchEvent
                // skips its ACTION_UP branch for the lift that ends a fling, so no tap-to-play is
                // tested there.
                VideoEditorActivity editor = (VideoEditorActivity) listener;
                editor.scrollLocked = false;
                editor.scrollVelocity = (int) -vx;
                editor.updateMarkers();
                return true;
            }
        });
    }

    public void setListener(EditorListener listener) {
        this.listener = listener;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        this.sampleRate = soundFile.sampleRate;
        this.samplesPerFrame = soundFile.samplesPerFrame;
        // Three fixed levels, each double the last: 1000 frames give widths of 1000, 2000 and 4000
        // pixels.
        this.zoomFactors = new double[]{1.0, 2.0, 4.0};
        this.zoomLevelLengths = new int[zoomFactors.length];
        for (int i = 0; i < zoomFactors.length; i++) {
            zoomLevelLengths[i] = (int) (soundFile.numFrames * zoomFactors[i]);
        }
        // Short tracks start zoomed in so that a few seconds fill more of the view.
        this.zoomLevel = soundFile.numFrames < 400 ? 2 : 0;
        // Clearing the cached heights makes the next draw rebuild them for this file.
        this.levelHeights = null;
        this.initialized = true;
    }

    public int secondsToFrames(double seconds) {
        // Rounds to the nearest frame. At 44 100 Hz with 1152 samples per frame, 2.5 s is 95.7
        // frames, giving 96.
        return (int) (seconds * sampleRate / samplesPerFrame + 0.5);
    }

    public int secondsToPixels(double seconds) {
        // The frame count times the zoom factor: with the same numbers at factor 4 that is 382.8,
        // giving 383.
        return (int) (zoomFactors[zoomLevel] * seconds * sampleRate / samplesPerFrame + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels * (double) samplesPerFrame / (sampleRate * zoomFactors[zoomLevel]);
    }

    /**
     * Takes pixels at the current zoom and returns rounded milliseconds: 100 pixels at factor 1,
     * 44 100 Hz and 1152 samples per frame give 2612 ms.
     */
    public int framesToMillisecs(int pixels) {
        return (int) (pixels * 1000.0 * samplesPerFrame / (sampleRate * zoomFactors[zoomLevel]) + 0.5);
    }

    public void setPlayback(int pos) {
        this.playbackPos = pos;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Passes the new width to the editor as visibleWidth. This is skipped while no listener is
        // set.
        if (listener != null) {
            ((VideoEditorActivity) listener).visibleWidth = w;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (flingDetector.onTouchEvent(event)) {
            return true;
        }
        VideoEditorActivity editor = (VideoEditorActivity) listener;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // touchStart and pendingOffset record where the drag began, so each move sets the
                // offset from the total distance rather than adding up steps.
                editor.scrollLocked = true;
                editor.touchStart = event.getX();
                editor.pendingOffset = editor.offset;
                editor.scrollVelocity = 0;
                editor.lastUpdateTime = System.currentTimeMillis();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left raises the offset: started at offset 200 with the touch at 500, a
                // move to 420 gives 280, which clampFrame then bounds.
                editor.offset = editor.clampFrame((int) (editor.pendingOffset + (editor.touchStart - event.getX())));
                editor.updateMarkers();
                return true;
            case MotionEvent.ACTION_UP:
                editor.scrollLocked = false;
                // Matching targetOffset to offset turns off the easing condition in onDraw after
                // release.
                editor.targetOffset = editor.offset;
                // A short touch is a tap: play from the tapped point.
                if (System.currentTimeMillis() - editor.lastUpdateTime < 300) {
                    editor.play((int) (editor.touchStart + editor.offset));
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
        // Heights are built on the first draw after setSoundFile and stay cached until
        // levelHeights is set to null again.
        if (levelHeights == null) {
            // max starts at 1, so a silent track never divides by zero.
            int max = 1;
            for (int i = 0; i < soundFile.numFrames; i++) {
                max = Math.max(max, soundFile.frameGains[i]);
            }
            levelHeights = new int[zoomLevelLengths[zoomLevel]];
            for (int x = 0; x < levelHeights.length; x++) {
                // Pixel x uses the gain of frame x divided by the factor (factor 2, pixel 7 uses
                // frame 3), scaled so the loudest frame reaches center-1. The long cast keeps the
                // product from overflowing int.
                levelHeights[x] = (int) ((long) soundFile.frameGains[(int) (x / zoomFactors[zoomLevel])] * (center - 1) / max);
            }
        }
        // Stops at the track's end when fewer pixels remain than the view is wide.
        int width = Math.min(getMeasuredWidth(), levelHeights.length - offset);
        for (int i = 0; i < width; i++) {
            int x = i + offset;
            // The selection is half-open: the pixel at selectionEnd is drawn unselected.
            Paint paint = x >= selectionStart && x < selectionEnd ? selectedPaint : linePaint;
            canvas.drawLine(i, center - levelHeights[x], i, center + 1 + levelHeights[x], paint);
            if (x == playbackPos) {
                canvas.drawLine(i, 0, i, height, playbackPaint);
            }
        }
        // Each draw moves the scroll easing, the fling or the playhead one step on.
        VideoEditorActivity editor = (VideoEditorActivity) listener;
        if (editor != null && (editor.is_play || editor.scrollVelocity != 0
                || (editor.targetOffset != editor.offset && !editor.markerActive))) {
            editor.updateMarkers();
        }
    }
}
