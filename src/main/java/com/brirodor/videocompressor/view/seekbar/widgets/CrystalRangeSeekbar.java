/*
 * Maps values to x positions along a track inset by half the view height at each end, so a thumb
 * with a radius of 0.8 of the half height stays inside the view. The setters only store a value
 * and return this for chaining. Nothing is clamped, redrawn or reported until apply(). Touch turns
 * x into a value, chooses a thumb on press, and keeps selectedMin at or below selectedMax.
 */
package com.brirodor.videocompressor.view.seekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A two-thumb range bar over minValue..maxValue. The start values set the selected range; apply()
 * clamps it, redraws and tells the change listener. A drag moves the nearer thumb and, on release,
 * tells the final-value listener. effectsMode is the effects screen's tab state.
 */
public class CrystalRangeSeekbar extends View {

    public interface OnRangeSeekbarChangeListener {
        void valueChanged(Number minValue, Number maxValue);
    }

    public interface OnRangeSeekbarFinalValueListener {
        void finalValue(Number minValue, Number maxValue);
    }

    /**
     * Not read anywhere in this class.
     */
    public boolean effectsMode;
    public float minValue = 0f;
    public float maxValue = 100f;
    public float selectedMin = 0f;
    public float selectedMax = 100f;
    /**
     * Chosen on ACTION_DOWN and kept for the whole gesture, so the dragged thumb does not switch
     * partway through a drag.
     */
    private boolean movingMax;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrystalRangeSeekbar(Context context) {
        super(context);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrystalRangeSeekbar setMinValue(float value) {
        minValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float value) {
        maxValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        selectedMin = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        selectedMax = value;
        return this;
    }

    public Number getSelectedMinValue() {
        return selectedMin;
    }

    public Number getSelectedMaxValue() {
        return selectedMax;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        // The new listener is called at once with the current range, so it starts in step without
        // waiting for a change.
        if (listener != null) listener.valueChanged(selectedMin, selectedMax);
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    public void apply() {
        // Max is clamped first and min is then capped by it, so min <= max always holds. Example
        // over 0..100: selectedMin 120 and selectedMax 150 become 100 and 100.
        selectedMax = Math.max(minValue, Math.min(maxValue, selectedMax));
        selectedMin = Math.max(minValue, Math.min(selectedMax, selectedMin));
        invalidate();
        if (changeListener != null) changeListener.valueChanged(selectedMin, selectedMax);
    }

    private float xOf(float value) {
        // A span of 1 stands in when the range is empty or reversed, which avoids division by
        // zero. Example: width 300, height 40, value 50 of 0..100 gives 20 + 0.5 * 260 = 150.
        float span = maxValue > minValue ? maxValue - minValue : 1f;
        return getHeight() / 2f + (value - minValue) / span * Math.max(1, getWidth() - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = Math.max(1, getWidth() - getHeight());
        // The fraction is clamped to 0..1, so a touch past either end gives minValue or maxValue.
        float fraction = Math.max(0f, Math.min(1f, (event.getX() - getHeight() / 2f) / width));
        float value = minValue + fraction * (maxValue - minValue);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The strict < sends a tie, for example both thumbs on the same value, to the min
            // thumb.
            movingMax = Math.abs(value - selectedMax) < Math.abs(value - selectedMin);
        }
        if (movingMax) {
            // Each thumb is stopped at the other, so a drag can never cross them.
            selectedMax = Math.max(value, selectedMin);
        } else {
            selectedMin = Math.min(value, selectedMax);
        }
        apply();
        // Called only on release, after apply(), so the listener gets the clamped range.
        if (event.getAction() == MotionEvent.ACTION_UP && finalValueListener != null) {
            finalValueListener.finalValue(selectedMin, selectedMax);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // The stroke is a third of the half height, a sixth of the view's height.
        paint.setStrokeWidth(y / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(minValue), y, xOf(maxValue), y, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawLine(xOf(selectedMin), y, xOf(selectedMax), y, paint);
        canvas.drawCircle(xOf(selectedMin), y, y * 0.8f, paint);
        paint.setColor(Color.rgb(13, 71, 161));
        canvas.drawCircle(xOf(selectedMax), y, y * 0.8f, paint);
    }
}
