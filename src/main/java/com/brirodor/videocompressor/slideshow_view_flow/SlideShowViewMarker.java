/*
 * Moves one end of the music editor's range by writing straight into VideoEditorActivity's fields,
 * then calling its refreshMarkers to redraw. The listener must be that activity: the key handlers
 * cast it after a null check, while onTouchEvent casts and uses it with none, so setListener has
 * to run before the first touch. Gaining focus and lifting a finger both report the marker through
 * onMarkerReleased.
 */
package com.brirodor.videocompressor.slideshow_view_flow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.brirodor.videocompressor.activity.VideoEditorActivity;

/**
 * The start or end marker of the music editor's range: dragged by touch (the start marker carries
 * the end along), moved by the D-pad keys.
 */
@SuppressLint("AppCompatCustomView")
public class SlideShowViewMarker extends ImageView {

    public interface Listener {
        void onMarkerReleased(SlideShowViewMarker marker);
    }

    public Listener listener;
    /**
     * Key presses since the last key-up; sets the step size.
     */
    public int pressCount;

    public SlideShowViewMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && listener != null) {
            listener.onMarkerReleased(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (listener == null || (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return super.onKeyDown(keyCode, event);
        }
        VideoEditorActivity editor = (VideoEditorActivity) listener;
        // The step grows while the key repeats: 1, then 2 from the 6th press, 3 from the 16th.
        pressCount++;
        int step = (int) Math.sqrt(pressCount / 2 + 1);
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            step = -step;
        }
        // Set while a key is held so the waveform's draw does not ease the scroll at the same
        // time.
        editor.isDraggingMarker = true;
        if (this == editor.startMarker) {
            int oldStart = editor.startPosition;
            editor.startPosition = editor.clampToMax(oldStart + step);
            // The end follows by the start's clamped change, keeping the length: start 100, end
            // 300, step 2 gives 102 and 302.
            editor.endPosition = editor.clampToMax(editor.endPosition + editor.startPosition - oldStart);
            // Centres on the marker: start 500 in a 400-pixel view asks for scroll 300.
            editor.setStartScroll(editor.startPosition - editor.viewWidth / 2);
        } else {
            // The end never drops below the start.
            editor.endPosition = Math.max(editor.startPosition, editor.clampToMax(editor.endPosition + step));
            editor.setStartScroll(editor.endPosition - editor.viewWidth / 2);
        }
        editor.refreshMarkers();
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the key resets the step to 1 for the next press.
        pressCount = 0;
        if (listener != null) {
            ((VideoEditorActivity) listener).isDraggingMarker = false;
            ((VideoEditorActivity) listener).refreshMarkers();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        VideoEditorActivity editor = (VideoEditorActivity) listener;
        // zoomFactor holds the touch's start x, canvasOffset and seekTarget the start and end then.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // If this changes focus, onFocusChanged also reports the marker.
                requestFocus();
                editor.scrollLocked = true;
                editor.zoomFactor = event.getRawX();
                editor.canvasOffset = editor.startPosition;
                editor.seekTarget = editor.endPosition;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - editor.zoomFactor;
                if (this == editor.startMarker) {
                    // Both ends shift by dx from where they were at touch-down: start 100, end 300
                    // and dx 20 give 120 and 320.
                    editor.startPosition = editor.clampToMax((int) (editor.canvasOffset + dx));
                    editor.endPosition = editor.clampToMax((int) (editor.seekTarget + dx));
                } else {
                    editor.endPosition = Math.max(editor.startPosition, editor.clampToMax((int) (editor.seekTarget + dx)));
                }
                editor.refreshMarkers();
                break;
            case MotionEvent.ACTION_UP:
                editor.scrollLocked = false;
                editor.onMarkerReleased(this);
                break;
            default:
                break;
        }
        // Every event is consumed, so this view keeps receiving the move and up events.
        return true;
    }
}
