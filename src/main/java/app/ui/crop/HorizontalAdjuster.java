/*
 * Drags the TOP or BOTTOM edge while holding an aspect ratio. After the edge follows y, the width
 * is reset to height times ratio by moving LEFT and RIGHT by equal amounts around the center. Then
 * each side that lands near the image bounds is snapped there, unless isBlocked reports that the
 * adjusted frame would leave the image.
 */
package app.ui.crop;

import android.graphics.Rect;

public class HorizontalAdjuster extends Adjuster {
    public Edge edge;
    public HorizontalAdjuster(Edge horizontalEdge) {
        super(horizontalEdge, null);
        this.edge = horizontalEdge;
    }

    @Override
    public void resize(float x, float y, float targetRatio, Rect cropRect, float touchOffset) {
        edge.clamp(x, y, cropRect, touchOffset, targetRatio);

        float leftOffset = Edge.LEFT.position;
        float topOffset = Edge.TOP.position;
        float rightOffset = Edge.RIGHT.position;
        float bottomOffset = Edge.BOTTOM.position;

        float currentWidth = rightOffset - leftOffset;
        float targetWidth = (bottomOffset - topOffset) * targetRatio;

        // With L = 100, R = 300, T = 100, B = 250 and ratio 1, the target width is 150, the delta
        // is -50, and the edges become 125 and 275.
        float widthDelta = targetWidth - currentWidth;
        float halfWidthDelta = widthDelta / 2f;

        Edge.LEFT.position = leftOffset - halfWidthDelta;
        Edge.RIGHT.position = rightOffset + halfWidthDelta;

        if(Edge.LEFT.isNear(cropRect, touchOffset)){

            if(!edge.isBlocked(Edge.LEFT, cropRect, targetRatio))
            {
                float offset = Edge.LEFT.snapToRect(cropRect);
                // Shifting the other side by the negated snap keeps the frame centered, and
                // interpolate then resets the dragged edge to match the new width.
                Edge.RIGHT.shift(-offset);
                edge.interpolate(targetRatio);
            }
        }
        if(Edge.RIGHT.isNear(cropRect, touchOffset)){
            if(!edge.isBlocked(Edge.RIGHT, cropRect, targetRatio)){
                float offset = Edge.RIGHT.snapToRect(cropRect);
                Edge.LEFT.shift(-offset);
                edge.interpolate(targetRatio);
            }
        }
    }
}
