package com.fennotro.audioeditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.videos.selvolor.R;

/**
 * FrameLayout that adjusts its height to a maximum height provided.
 *
 */
public class MaxHeightLayout extends FrameLayout {

    /**
     * Fraction of the display height used as the cap; 0.6 unless the XML sets mhl_HeightRatio.
     */
    public float heightRatio;
    /**
     * Zero means no fixed cap was given; after updateMaxHeight() this holds the cap in pixels.
     */
    public float maxHeight;

    public MaxHeightLayout(Context context) {
        super(context);
        this.heightRatio = 0.6f;
        this.maxHeight = 0.0f;
        updateMaxHeight();
    }

    public MaxHeightLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.heightRatio = 0.6f;
        this.maxHeight = 0.0f;
        loadAttributes(context, attrs);
        // Attributes must be read before updateMaxHeight(), or XML values would not affect the
        // cap.
        updateMaxHeight();
    }

    public MaxHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.heightRatio = 0.6f;
        this.maxHeight = 0.0f;
        loadAttributes(context, attrs);
        updateMaxHeight();
    }

    /**
     * Loads xml layout attributes.
     */
    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightLayout);
        // Only attributes present in the XML are visited, so absent ones keep the constructor
        // defaults.
        final int N = ta.getIndexCount();
        // Extract required attributes information
        for (int i = 0; i < N; ++i) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.MaxHeightLayout_mhl_HeightRatio) {
                // "heightRatio" defines the view's maximum height as a fraction
                // of the total window height.
                heightRatio = ta.getFloat(attr, 0.6f);
            } else if (attr == R.styleable.MaxHeightLayout_mhl_HeightDimen) {
                // "maxHeight" defines a fixed maximum height for the view.
                maxHeight = ta.getDimension(attr, 0.0f);

            }
        }
        // The TypedArray must not be used after recycle().
        ta.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = heightSize <= maxHeight ? heightSize : (int) maxHeight;
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = heightSize <= maxHeight ? heightSize : (int) maxHeight;
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = heightSize <= maxHeight ? heightSize : (int) maxHeight;
        }

        // The mode is passed through unchanged; only the size is clamped, and (int) drops any
        // fractional pixel.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, heightMode));
    }

    /**
     * Calculates the maximum height of the view.
     * If "maxHeight" has been previously defined, the default maximum height will
     * be the lesser of both "maxHeight" and "heightRatio" multiplied by window height.
     */
    public final void updateMaxHeight() {
        // For a 2000 px display and ratio 0.6 the cap is 1200 px; with a fixed maxHeight of 800
        // the cap stays min(800, 1200) = 800.
        if (maxHeight <= 0.0f) {
            maxHeight =
                    ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getHeight() * heightRatio;
        } else {
            maxHeight =
                    Math.min(maxHeight, ((WindowManager) this.getContext().getSystemService(
                                    Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()
                            * heightRatio);
        }
    }
}
