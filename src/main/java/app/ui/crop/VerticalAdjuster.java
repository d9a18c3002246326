/*
 * Drags the LEFT or RIGHT edge while holding an aspect ratio. After the edge follows x, the height
 * is reset to width divided by ratio by moving TOP and BOTTOM by equal amounts around the center.
 * Then each of top and bottom that lands near the image bounds is snapped there, unless isBlocked
 * reports that the adjusted frame would leave the image.
 */
package app.ui.crop;

import android.graphics.Rect;

public class VerticalAdjuster extends Adjuster {
    public Edge edge;

    public VerticalAdjuster(Edge verticalEdge) {
        super(null, verticalEdge);
        this.edge = verticalEdge;
    }

    @Override
    public void resize(float x, float y, float targetRatio, Rect cropRect, float touchOffset) {
        edge.clamp(x, y, cropRect, touchOffset, targetRatio);

        float leftOffset = Edge.LEFT.position;
        float topOffset = Edge.TOP.position;
        float rightOffset = Edge.RIGHT.position;
        float bottomOffset = Edge.BOTTOM.position;

        float currentHeight = bottomOffset - topOffset;
        // With L = 100, R = 400, T = 100, B = 300 and ratio 2, the target height is 150, the delta
        // is -50, and TOP and BOTTOM become 125 and 275.
        float targetHeight = (rightOffset - leftOffset) / targetRatio;

        float heightDelta = targetHeight - currentHeight;
        float halfHeightDelta = heightDelta / 2f;

        Edge.TOP.position = topOffset - halfHeightDelta;
        Edge.BOTTOM.position = bottomOffset + halfHeightDelta;

        if(Edge.TOP.isNear(cropRect, touchOffset)){
            if(!edge.isBlocked(Edge.TOP, cropRect, targetRatio))
            {
                float offset = Edge.TOP.snapToRect(cropRect);
                // The opposite edge moves by the negated snap to keep the frame centered, and
                // interpolate then resets the dragged edge so the ratio holds.
                Edge.BOTTOM.shift(-offset);
                edge.interpolate(targetRatio);
            }
        }
        if(Edge.BOTTOM.isNear(cropRect, touchOffset)){
            if(!edge.isBlocked(Edge.BOTTOM, cropRect, targetRatio)){
                float offset = Edge.BOTTOM.snapToRect(cropRect);
                Edge.TOP.shift(-offset);
                edge.interpolate(targetRatio);
            }
        }
    }
}
