package com.dorvinia.textro.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText whose text size is the largest one, between the minimum and maximum sizes (pixels),
 * at which the whole text fits inside the box. It is fitted again whenever the text or the box
 * changes.
 */
public class AutoFitEditText extends AppCompatEditText {
    public float minTextSize = 10.0f;
    public float maxTextSize = 100.0f;

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        fitText();
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
        // also applies a box height the text watchers have just set in the layout params
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            fitText();
        }
    }

    /**
     * Searches the sizes between min and max for the largest one whose wrapped text is no taller
     * than the box. The box height is the one asked for in the layout params when set.
     */
    public void fitText() {
        ViewGroup.LayoutParams params = getLayoutParams();
        int boxHeight = params != null && params.height > 0 ? params.height : getHeight();
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = boxHeight - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || maxTextSize < minTextSize) {
            return;
        }
        CharSequence text = getText() == null ? "" : getText();
        TextPaint paint = new TextPaint(getPaint());
        int low = (int) minTextSize;
        int high = (int) maxTextSize;
        while (low < high) {
            int mid = (low + high + 1) / 2;
            paint.setTextSize(mid);
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            if (layout.getHeight() <= height) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        if (getTextSize() != low) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
        }
    }
}
