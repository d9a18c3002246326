/*
 * Moves the whole crop frame so that its center follows the touch point, keeping its size.
 * Afterwards, an edge that is near or past the image bounds is pulled onto the bound, and the
 * opposite edge moves by the same amount. The ratio-locked resize does the same, since moving the
 * frame never changes its width or height.
 */
package app.ui.crop;

import android.graphics.Rect;

public class CenterAdjuster extends Adjuster {
    public CenterAdjuster() {  super(null, null);  }

    @Override
    public void resize(float x, float y, Rect imageRect, float touchOffset) {
        float l = Edge.LEFT.position;
        float t = Edge.TOP.position;
        float r = Edge.RIGHT.position;
        float b = Edge.BOTTOM.position;

        float currentCenterX = (l + r) / 2f;
        float currentCenterY = (t + b) / 2f;

        // With l = 100, r = 300 and a touch at x = 250, the center is 200, so all horizontal edges
        // move by +50 to 150 and 350.
        float offsetX = x - currentCenterX;
        float offsetY = y - currentCenterY;

        Edge.LEFT.shift(offsetX);
        Edge.TOP.shift(offsetY);
        Edge.RIGHT.shift(offsetX);
        Edge.BOTTOM.shift(offsetY);

        // isNear is also true once the edge has passed the bound, so this pulls a frame dragged
        // off the image back inside; only one side per axis is snapped.
        if(Edge.LEFT.isNear(imageRect, touchOffset)){
            float offset = Edge.LEFT.snapToRect(imageRect);
            // snapToRect returns the signed distance LEFT moved, and moving RIGHT by the same
            // amount keeps the width unchanged.
            Edge.RIGHT.shift(offset);
        }
        else if(Edge.RIGHT.isNear(imageRect, touchOffset)){
            float offset = Edge.RIGHT.snapToRect(imageRect);
            Edge.LEFT.shift(offset);
        }

        if(Edge.TOP.isNear(imageRect, touchOffset)){
            float offset = Edge.TOP.snapToRect(imageRect);
            Edge.BOTTOM.shift(offset);
        }
        else if(Edge.BOTTOM.isNear(imageRect, touchOffset)){
            float offset = Edge.BOTTOM.snapToRect(imageRect);
            Edge.TOP.shift(offset);
        }
    }

    @Override
    public void resize(float x, float y, float targetRatio, Rect imageRect, float touchOffset) {
        this.resize(x, y, imageRect, touchOffset);
    }
}
