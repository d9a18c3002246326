/*
 * Draws and edits a crop window whose four edges are stored in the shared Edge enum positions.
 * setBitmapRect records the image rectangle and places the initial window inside it. On touch
 * down, pickHandle chooses which corner, side or centre the finger grabbed. Each move passes the
 * point to that handle's adjuster along with imageRect and snapRadius, adding the aspect ratio
 * when the ratio is fixed. onDraw dims the image outside the window and outlines it. The static
 * cropping flag reports a drag in progress to code that reads isCropping.
 */
package com.dorvinia.textro.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.media.util.MediaUtils;
import app.ui.crop.Edge;
import app.ui.crop.Handle;

/**
 * Draws the crop window (kept in Edge) over the image and lets its corners, sides and centre be
 * dragged within the image rectangle, at a fixed aspect ratio when one is set.
 */
public class CropOverlayView extends View {
    /**
     * Static, so it is shared by every instance; set on touch down, cleared on up or cancel.
     */
    public static boolean cropping;

    public Rect imageRect = new Rect();
    public boolean fixedAspectRatio;
    public int aspectRatioX = 1, aspectRatioY = 1;
    public Handle handle;
    /**
     * The offset from the finger to the window centre, captured at touch down for centre drags.
     */
    public float centerOffsetX, centerOffsetY;
    /**
     * handleRadius is the 24dp grab distance around edges and corners; snapRadius is the 3dp value
     * passed on to the adjusters.
     */
    public float handleRadius, snapRadius;
    public Paint dimPaint = new Paint(), borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG), cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 24 * density;
        snapRadius = 3 * density;
        // Alpha 0x99 (153 of 255) dims the area outside the window to about 60% black.
        dimPaint.setColor(Color.argb(0x99, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        cornerPaint.setColor(Color.WHITE);
    }

    /** True while a handle of the crop window is held. */
    public static boolean isCropping() {
        return cropping;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public float getAspectRatio() {
        // For example, 16 by 9 gives 1.777…; setBitmapRect and the fixed-ratio resize use this as
        // width over height.
        return aspectRatioX / (float) aspectRatioY;
    }

    /**
     * Sets the image rectangle and starts the crop window as the largest centred rectangle of the
     * ratio inside it.
     */
    public void setBitmapRect(Rect rect) {
        imageRect.set(rect);
        float width = rect.width(), height = rect.height();
        if (fixedAspectRatio) {
            // Example: a 1000 by 500 rectangle with ratio 1 has width/height 2 > 1, so the width
            // shrinks to 500 and the window is 500 by 500, centred.
            if (width / height > getAspectRatio()) {
                width = height * getAspectRatio();
            } else {
                height = width / getAspectRatio();
            }
        }
        // Uses the exact float centre so odd-sized rectangles keep the window centred to a
        // fraction of a pixel.
        Edge.LEFT.position = rect.exactCenterX() - width / 2;
        Edge.RIGHT.position = rect.exactCenterX() + width / 2;
        Edge.TOP.position = rect.exactCenterY() - height / 2;
        Edge.BOTTOM.position = rect.exactCenterY() + height / 2;
        invalidate();
    }

    /**
     * The order of checks decides overlaps: corners win over sides, sides over the interior, and
     * the interior gives CENTER. A point outside all of them returns null.
     */
    public Handle pickHandle(float x, float y) {
        float l = Edge.LEFT.position, t = Edge.TOP.position, r = Edge.RIGHT.position, b = Edge.BOTTOM.position;
        if (MediaUtils.isCloseInBoth(x, y, l, t, handleRadius)) return Handle.TOP_LEFT;
        if (MediaUtils.isCloseInBoth(x, y, r, t, handleRadius)) return Handle.TOP_RIGHT;
        if (MediaUtils.isCloseInBoth(x, y, l, b, handleRadius)) return Handle.BOTTOM_LEFT;
        if (MediaUtils.isCloseInBoth(x, y, r, b, handleRadius)) return Handle.BOTTOM_RIGHT;
        if (MediaUtils.isInsideXAndNearY(x, y, l, r, t, handleRadius)) return Handle.TOP;
        if (MediaUtils.isInsideXAndNearY(x, y, l, r, b, handleRadius)) return Handle.BOTTOM;
        if (MediaUtils.isCloseInXRange(x, y, l, t, b, handleRadius)) return Handle.LEFT;
        if (MediaUtils.isCloseInXRange(x, y, r, t, b, handleRadius)) return Handle.RIGHT;
        if (MediaUtils.isPointInRect(x, y, l, t, r, b)) return Handle.CENTER;
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handle = pickHandle(x, y);
                // Returning false on down when no handle was hit means this view receives no
                // further events of that gesture.
                cropping = handle != null;
                // The centre handle moves the window by the finger's travel, not to the finger.
                centerOffsetX = (Edge.LEFT.position + Edge.RIGHT.position) / 2 - x;
                centerOffsetY = (Edge.TOP.position + Edge.BOTTOM.position) / 2 - y;
                return cropping;
            case MotionEvent.ACTION_MOVE:
                if (handle != null) {
                    if (handle == Handle.CENTER) {
                        x += centerOffsetX;
                        y += centerOffsetY;
                    }
                    // The fixed-ratio overload also gets the ratio, so the adjuster can keep the
                    // window's proportions while staying inside imageRect.
                    if (fixedAspectRatio) {
                        handle.adjuster.resize(x, y, getAspectRatio(), imageRect, snapRadius);
                    } else {
                        handle.adjuster.resize(x, y, imageRect, snapRadius);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the handle stops later moves, and clearing the static flag ends the
                // drag state for all readers.
                handle = null;
                cropping = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setBitmapRect has supplied a non-empty image rectangle.
        if (imageRect.isEmpty()) {
            return;
        }
        float l = Edge.LEFT.position, t = Edge.TOP.position, r = Edge.RIGHT.position, b = Edge.BOTTOM.position;
        // The four dim strips are top and bottom at full width, and left and right only between t
        // and b, so none of them overlap.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, t, dimPaint);
        canvas.drawRect(imageRect.left, b, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, t, l, b, dimPaint);
        canvas.drawRect(r, t, imageRect.right, b, dimPaint);
        canvas.drawRect(l, t, r, b, borderPaint);
        // Corner dots are a quarter of the grab radius, 6dp.
        float cornerRadius = handleRadius / 4;
        canvas.drawCircle(l, t, cornerRadius, cornerPaint);
        canvas.drawCircle(r, t, cornerRadius, cornerPaint);
        canvas.drawCircle(l, b, cornerRadius, cornerPaint);
        canvas.drawCircle(r, b, cornerRadius, cornerPaint);
    }
}
