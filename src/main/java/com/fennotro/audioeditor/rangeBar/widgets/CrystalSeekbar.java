/*
 * A one-thumb bar whose float value `selected` lies in [minValue, maxValue]. A touch sets the
 * value straight from the finger's x, clamped to the range. onDraw maps the value back to x, and
 * getSelectedValue rounds it to an Integer for listeners. The setters only store fields, so apply
 * places the thumb at the start value.
 */
package com.fennotro.audioeditor.rangeBar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import audio.editor.core.rangebar.listener.OnSeekbarChangeListener;
import audio.editor.core.rangebar.listener.OnSeekbarFinalValueListener;

/**
 * A bar with one thumb selecting a whole value in [minValue, maxValue]; the value is given as an
 * Integer.
 */
public class CrystalSeekbar extends View {
    /**
     * selected stays 0 until apply or a touch sets it.
     */
    public float minValue = 0, maxValue = 100, minStartValue = 0, selected;
    public float barHeight, thumbRadius;
    public boolean pressed;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public OnSeekbarChangeListener changeListener;
    public OnSeekbarFinalValueListener finalValueListener;

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Thumb radius is 10dp, and the bar defaults to half that thickness.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
        barHeight = thumbRadius / 2;
    }

    public void setBarHeight(float barHeight) { this.barHeight = barHeight; }

    public void setMinValue(float minValue) { this.minValue = minValue; }

    public void setMaxValue(float maxValue) { this.maxValue = maxValue; }

    public void setMinStartValue(float minStartValue) { this.minStartValue = minStartValue; }

    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        changeListener = listener;
        // Reports the current value as soon as a listener is attached.
        notifyChange();
    }

    public void setOnSeekbarFinalValueListener(OnSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    /** Places the thumb at the start value. */
    public void apply() {
        // Clamps the start value, so for example 150 in a 0–100 range becomes 100.
        selected = Math.max(minValue, Math.min(maxValue, minStartValue));
        invalidate();
        notifyChange();
    }

    /**
     * Math.round on a float returns an int, boxed as Integer; 49.5 becomes 50.
     */
    public Number getSelectedValue() { return Math.round(selected); }

    public void notifyChange() {
        if (changeListener != null) {
            changeListener.valueChanged(getSelectedValue());
        }
    }

    public float barLeft() { return getPaddingLeft() + thumbRadius; }

    public float barWidth() { return getWidth() - getPaddingRight() - thumbRadius - barLeft(); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three radii of height fit the pressed thumb, which is 2.6 radii across at 1.3 times the
        // radius.
        int height = (int) (thumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        // The same linear mapping as xToValue's inverse; an empty or inverted range puts the thumb
        // at barLeft.
        float x = maxValue > minValue ? barLeft() + (selected - minValue) / (maxValue - minValue) * barWidth() : barLeft();
        paint.setStrokeWidth(barHeight);
        paint.setColor(Color.LTGRAY);
        // Draws the grey rest of the bar from the thumb to the right end, then the coloured part
        // from the left end to the thumb.
        canvas.drawLine(x, cy, barLeft() + barWidth(), cy, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawLine(barLeft(), cy, x, cy, paint);
        canvas.drawCircle(x, cy, pressed ? thumbRadius * 1.3f : thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // Down and move both jump the thumb to the finger with no snapping. Example: barLeft
            // 30, width 300, range 0–100; x 105 gives 25.
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                float value = barWidth() > 0 ? minValue + (event.getX() - barLeft()) / barWidth() * (maxValue - minValue) : minValue;
                selected = Math.max(minValue, Math.min(maxValue, value));
                invalidate();
                notifyChange();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                // Reports the rounded value once the finger lifts or the gesture is cancelled.
                if (finalValueListener != null) {
                    finalValueListener.finalValue(getSelectedValue());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
