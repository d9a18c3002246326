/*
 * Drags one corner while holding an aspect ratio. It works out the ratio the frame would have if
 * both of the corner's edges went to the touch point. The edge on the axis that overshoots then
 * follows the finger, and the other edge is recomputed from the ratio. If that recomputed edge
 * lands near or past the image bounds, it is snapped there and the driving edge is recomputed
 * instead.
 */
package app.ui.crop;

import android.graphics.Rect;

public class CornerAdjuster extends Adjuster {

    public CornerAdjuster(Edge horizontalEdge, Edge verticalEdge) { super(horizontalEdge, verticalEdge); }

    @Override
    public void resize(float x, float y, float targetRatio, Rect imageRect, float touchOffset) {

        // first is always the TOP or BOTTOM edge and second the LEFT or RIGHT edge, as Handle
        // builds them, so x only replaces a vertical edge and y a horizontal one.
        float tempLeft = (second == Edge.LEFT ? x : Edge.LEFT.position);
        float tempTop = (first == Edge.TOP ? y : Edge.TOP.position);
        float tempRight = (second == Edge.RIGHT ? x : Edge.RIGHT.position);

        float tempBottom = (first == Edge.BOTTOM ? y : Edge.BOTTOM.position);

        float currentRatio = (tempRight - tempLeft) / (tempBottom - tempTop);

        // With a target of 1 and a tentative size of 200 wide by 100 high, the ratio is 2, so the
        // LEFT or RIGHT edge follows x and the TOP or BOTTOM edge is derived from it.
        if (currentRatio > targetRatio) {
            edges.first = second;
            edges.second = first;
        }
        else{
            edges.first = first;
            edges.second = second;
        }

        Edge mainEdge = edges.first;
        Edge relativeEdge = edges.second;

        mainEdge.clamp(x, y, imageRect, touchOffset, targetRatio);

        //Movement applied to edge 1, movement should be applied to edge 2 (based on the ratio)
        relativeEdge.interpolate(targetRatio);

        //Using the relative edges, see if we have a valid state
        if(relativeEdge.isNear(imageRect, touchOffset)){
            relativeEdge.snapToRect(imageRect);
            mainEdge.interpolate(targetRatio);
        }
    }
}
