/*
 * Stacks an ImageView that centres the bitmap (CENTER_INSIDE) under a CropOverlayView. On each
 * layout it computes the rectangle the bitmap occupies with MediaUtils.fitBitmapInView and hands
 * it to the overlay, which starts a fresh crop window whenever that rectangle differs.
 * getActualCropRect converts the window, held in the Edge enum's positions, back into bitmap
 * pixels. Because those positions live on enum constants, every instance shares one crop window.
 */
package com.dorvinia.textro.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.media.util.MediaUtils;
import app.ui.crop.Edge;

/**
 * Shows a bitmap centred, never scaled up, under a CropOverlayView that holds the crop window.
 */
public class CropImageView extends FrameLayout {
    public ImageView imageView;
    public CropOverlayView overlayView;
    public Bitmap bitmap;

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The overlay is added second, so it draws over the image and is offered touches first.
     */
    public void init(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlayView = new CropOverlayView(context);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        overlayView.setFixedAspectRatio(fixedAspectRatio);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        overlayView.setAspectRatio(aspectRatioX, aspectRatioY);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // Forces a layout pass so onLayout recomputes the image rectangle for the new bitmap.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bitmap != null) {
            Rect imageRect = MediaUtils.fitBitmapInView(bitmap, imageView);
            // A new image rectangle (new bitmap or new size) starts a new crop window.
            if (!imageRect.equals(overlayView.imageRect)) {
                overlayView.setBitmapRect(imageRect);
            }
        }
    }

    /**
     * The crop window in pixels of the bitmap that was set.
     */
    public RectF getActualCropRect() {
        // Needs a bitmap to have been set and a layout to have produced a non-empty image
        // rectangle.
        Rect imageRect = overlayView.imageRect;
        // For example, a 2000-pixel-wide bitmap shown 500 wide gives scaleX 4. A left edge at 150
        // with imageRect.left 100 then maps to (150-100)*4 = 200 bitmap pixels.
        float scaleX = bitmap.getWidth() / (float) imageRect.width();
        float scaleY = bitmap.getHeight() / (float) imageRect.height();
        // The result is clamped to the bitmap bounds, so an edge slightly outside the image
        // rectangle still yields a valid crop.
        return new RectF(Math.max(0, (Edge.LEFT.position - imageRect.left) * scaleX),
                Math.max(0, (Edge.TOP.position - imageRect.top) * scaleY),
                Math.min(bitmap.getWidth(), (Edge.RIGHT.position - imageRect.left) * scaleX),
                Math.min(bitmap.getHeight(), (Edge.BOTTOM.position - imageRect.top) * scaleY));
    }
}
