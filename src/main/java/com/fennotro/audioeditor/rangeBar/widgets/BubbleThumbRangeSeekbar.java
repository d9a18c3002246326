/*
 * A two-thumb range bar over [minValue, maxValue] that keeps the selection as the floats
 * selectedMin and selectedMax. valueToX and xToValue map between values and x along a bar inset by
 * thumbRadius on each side. updateThumbs rebuilds the thumb rectangles from the values.
 * notifyChange reports the values, converted by toNumber, together with the thumbs' left x. The
 * setters only store fields, so apply must follow them to place the thumbs. A touch picks the
 * nearer thumb on down, moves only that thumb while keeping gap, and reports the final values on
 * up or cancel.
 */
package com.fennotro.audioeditor.rangeBar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import audio.editor.core.rangebar.listener.OnRangeSeekbarChangeListener;
import audio.editor.core.rangebar.listener.OnRangeSeekbarFinalValueListener;

/**
 * A bar with two thumbs selecting a span of [minValue, maxValue]. Values snap to steps and keep
 * at least gap apart; the thumb being dragged grows into a bubble. Data type 0 gives Long values,
 * 1 Double, 2 Integer, any other Float.
 */
public class BubbleThumbRangeSeekbar extends View {
    /**
     * steps 0 turns off snapping, and gap 0 lets the two thumbs meet.
     */
    public float minValue = 0, maxValue = 100, minStartValue = 0, maxStartValue = 100, steps = 0, gap = 0;
    /**
     * selectedMax starts at the default maxValue of 100 from the constructor, and selectedMin at
     * 0, until apply runs.
     */
    public float selectedMin, selectedMax;
    public int dataType, tickCount;
    public int barColor = Color.GRAY, barHighlightColor = Color.BLUE;
    public float thumbRadius;
    /** 0 when no thumb is held, 1 for the left thumb, 2 for the right one. */
    public int pressedThumb;
    /**
     * Rebuilt by updateThumbs; their left edges are the positions reported to the change listener.
     */
    public RectF leftThumbRect = new RectF(), rightThumbRect = new RectF();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public OnRangeSeekbarChangeListener changeListener;
    public OnRangeSeekbarFinalValueListener finalValueListener;

    public BubbleThumbRangeSeekbar(Context context) {
        this(context, null);
    }

    public BubbleThumbRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleThumbRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Thumb radius is 12dp; the bar is inset by this radius so end thumbs are drawn whole.
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
        selectedMax = maxValue;
    }

    /**
     * This and the setters below only store the value and do not move thumbs or redraw; call apply
     * afterwards.
     */
    public void setMinValue(float minValue) { this.minValue = minValue; }

    public void setMaxValue(float maxValue) { this.maxValue = maxValue; }

    public void setMinStartValue(float minStartValue) { this.minStartValue = minStartValue; }

    public void setMaxStartValue(float maxStartValue) { this.maxStartValue = maxStartValue; }

    public void setDataType(int dataType) { this.dataType = dataType; }

    public void setSteps(float steps) { this.steps = steps; }

    public void setGap(float gap) { this.gap = gap; }

    public void setTickCount(int tickCount) { this.tickCount = tickCount; }

    public void setBarColor(int barColor) { this.barColor = barColor; }

    public void setBarHighlightColor(int barHighlightColor) { this.barHighlightColor = barHighlightColor; }

    /**
     * Reports the current values at once. Before the first layout the thumb rectangles are still
     * zero, so both positions come out as 0.
     */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        notifyChange();
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    /** Places the thumbs at the start values. */
    public void apply() {
        // Clamps each start value into range but does not enforce gap or keep min below max.
        selectedMin = clamp(minStartValue);
        selectedMax = clamp(maxStartValue);
        updateThumbs();
        invalidate();
        notifyChange();
    }

    public Number getSelectedMinValue() { return toNumber(selectedMin); }

    public Number getSelectedMaxValue() { return toNumber(selectedMax); }

    public RectF getLeftThumbRect() { return leftThumbRect; }

    /**
     * Example with 12.7: type 0 gives Long 12, type 2 gives Integer 12 (both truncate), type 1
     * gives Double 12.699999809… because the float's error carries over, and any other type gives
     * Float 12.7.
     */
    public Number toNumber(float value) {
        switch (dataType) {
            case 0: return (long) value;
            case 1: return (double) value;
            case 2: return (int) value;
            default: return value;
        }
    }

    public float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    /**
     * The inset keeps a thumb at either end fully inside the padded area.
     */
    public float barLeft() { return getPaddingLeft() + thumbRadius; }

    public float barWidth() { return getWidth() - getPaddingRight() - thumbRadius - barLeft(); }

    /**
     * Example: range 0–100, barLeft 20, barWidth 200; value 25 maps to x 70. An empty or inverted
     * range puts everything at barLeft and avoids dividing by zero.
     */
    public float valueToX(float value) {
        return maxValue > minValue ? barLeft() + (value - minValue) / (maxValue - minValue) * barWidth() : barLeft();
    }

    /**
     * The inverse of valueToX, then snapped and clamped. With steps 5, 23.4 becomes minValue +
     * round(4.68)*5 = 25. A non-positive bar width gives minValue.
     */
    public float xToValue(float x) {
        float value = barWidth() > 0 ? minValue + (x - barLeft()) / barWidth() * (maxValue - minValue) : minValue;
        if (steps > 0) {
            value = minValue + Math.round((value - minValue) / steps) * steps;
        }
        return clamp(value);
    }

    public void updateThumbs() {
        // Both thumbs sit on the vertical centre line of the view.
        float cy = getHeight() / 2f;
        float left = valueToX(selectedMin), right = valueToX(selectedMax);
        leftThumbRect.set(left - thumbRadius, cy - thumbRadius, left + thumbRadius, cy + thumbRadius);
        rightThumbRect.set(right - thumbRadius, cy - thumbRadius, right + thumbRadius, cy + thumbRadius);
    }

    public void notifyChange() {
        if (changeListener != null) {
            // Reports rect.left, which is the thumb centre minus thumbRadius, not the centre
            // itself.
            changeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue(), leftThumbRect.left, rightThumbRect.left);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateThumbs();
        notifyChange();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Four radii of height leave room for the pressed bubble, whose radius of 1.5 radii makes
        // it 3 radii across.
        int height = (int) (thumbRadius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(barColor);
        canvas.drawLine(barLeft(), cy, barLeft() + barWidth(), cy, paint);
        paint.setStrokeWidth(1);
        // tickCount 0 draws no ticks; tickCount n draws n+1 ticks, including both ends.
        for (int i = 0; i <= tickCount && tickCount > 0; i++) {
            float x = barLeft() + barWidth() * i / tickCount;
            canvas.drawLine(x, cy - thumbRadius / 2, x, cy + thumbRadius / 2, paint);
        }
        paint.setColor(barHighlightColor);
        paint.setStrokeWidth(thumbRadius / 2);
        canvas.drawLine(leftThumbRect.centerX(), cy, rightThumbRect.centerX(), cy, paint);
        // The held thumb is drawn at 1.5 times the radius, as the bubble.
        canvas.drawCircle(leftThumbRect.centerX(), cy, pressedThumb == 1 ? thumbRadius * 1.5f : thumbRadius, paint);
        canvas.drawCircle(rightThumbRect.centerX(), cy, pressedThumb == 2 ? thumbRadius * 1.5f : thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Picks the left thumb when it is at least as close and the touch is not past the
                // right thumb's centre, otherwise the right one. If both thumbs sit at x 100, a
                // touch at 90 takes the left thumb and one at 110 takes the right, so stacked
                // thumbs can be pulled apart.
                pressedThumb = Math.abs(x - leftThumbRect.centerX()) <= Math.abs(x - rightThumbRect.centerX())
                        && x <= rightThumbRect.centerX() ? 1 : 2;
                // Stops a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == 1) {
                    // Example: gap 10 and selectedMax 50; dragging to a value of 70 leaves
                    // selectedMin at 40. The gap limit is applied after snapping, so the result
                    // can fall between steps.
                    selectedMin = Math.max(minValue, Math.min(xToValue(x), selectedMax - gap));
                } else if (pressedThumb == 2) {
                    // Mirror of the left thumb: the result stays at least gap above selectedMin
                    // and no higher than maxValue.
                    selectedMax = Math.min(maxValue, Math.max(xToValue(x), selectedMin + gap));
                }
                updateThumbs();
                invalidate();
                notifyChange();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final-value listener fires on both up and cancel, including a tap with no
                // move.
                pressedThumb = 0;
                invalidate();
                if (finalValueListener != null) {
                    finalValueListener.finalValue(getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
