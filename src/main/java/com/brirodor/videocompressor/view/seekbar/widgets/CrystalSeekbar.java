/*
 * Shares the range bar's geometry: valueAt and xOf are inverse maps between a value and x on a
 * track inset by half the height at each end. The setters store values without clamping. apply()
 * clamps, redraws and notifies. Every touch event moves the thumb through valueAt and apply().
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
 * A single-thumb seek bar over minValue..maxValue. currentValue is the thumb's value; apply()
 * clamps it, redraws and tells the change listener. Dragging sets it and, on release, tells the
 * final-value listener.
 */
public class CrystalSeekbar extends View {

    public interface OnSeekbarChangeListener {
        void valueChanged(Number value);
    }

    public interface OnSeekbarFinalValueListener {
        void finalValue(Number value);
    }

    public float minValue = 0f;
    public float maxValue = 100f;
    public float currentValue;
    private OnSeekbarChangeListener changeListener;
    private OnSeekbarFinalValueListener finalValueListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrystalSeekbar(Context context) {
        super(context);
    }

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrystalSeekbar setMinValue(float value) {
        minValue = value;
        return this;
    }

    public CrystalSeekbar setMaxValue(float value) {
        maxValue = value;
        return this;
    }

    public CrystalSeekbar setMinStartValue(float value) {
        currentValue = value;
        return this;
    }

    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        changeListener = listener;
        // The listener is called at once with currentValue, so it starts with the current
        // position.
        if (listener != null) listener.valueChanged(currentValue);
    }

    public void setOnSeekbarFinalValueListener(OnSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    public void apply() {
        // Example over 0..100: 140 becomes 100 and -5 becomes 0, before the redraw and the
        // listener call.
        currentValue = Math.max(minValue, Math.min(maxValue, currentValue));
        invalidate();
        if (changeListener != null) changeListener.valueChanged(currentValue);
    }

    /**
     * Example: width 300, height 40, range 0..100. x = 20 gives 0, x = 150 gives 50, and x = 280
     * or beyond gives 100.
     */
    float valueAt(float x) {
        float width = Math.max(1, getWidth() - getHeight());
        float fraction = Math.max(0f, Math.min(1f, (x - getHeight() / 2f) / width));
        return minValue + fraction * (maxValue - minValue);
    }

    float xOf(float value) {
        // A span of 1 stands in when maxValue <= minValue, which avoids division by zero.
        float span = maxValue > minValue ? maxValue - minValue : 1f;
        return getHeight() / 2f + (value - minValue) / span * Math.max(1, getWidth() - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down, move, up and any other action all set the value, so a single tap jumps the thumb
        // to the touched spot.
        currentValue = valueAt(event.getX());
        apply();
        // Only release reaches the final listener, which gets the value already clamped by
        // apply().
        if (event.getAction() == MotionEvent.ACTION_UP && finalValueListener != null) {
            finalValueListener.finalValue(currentValue);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(y / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(minValue), y, xOf(maxValue), y, paint);
        paint.setColor(Color.rgb(255, 87, 34));
        // The track is filled from minValue up to the thumb, and the thumb is drawn in the same
        // colour.
        canvas.drawLine(xOf(minValue), y, xOf(currentValue), y, paint);
        canvas.drawCircle(xOf(currentValue), y, y * 0.8f, paint);
    }
}
