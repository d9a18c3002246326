/*
 * Holds the four crop-frame edges as enum constants, whose positions are shared by every adjuster
 * and handle. The adjusters move them through clamp, shift and snapToRect, recompute one from the
 * other three with interpolate, and test them against the image rectangle with isNear, isBlocked
 * and isOutside. Static getWidth and getHeight read the current frame size. Because the positions
 * are global, only one crop frame at a time can be represented.
 */
package app.ui.crop;

import android.graphics.Rect;

import app.media.util.MediaUtils;

public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    /**
     * A coordinate in the same space as the image rectangle passed to the methods below: x for
     * LEFT and RIGHT, y for TOP and BOTTOM.
     */
    public float position;

    public void shift(float shift) { position += shift; }

    // Moves the edge to the touch point; snaps to the image bounds when close enough,
    // otherwise keeps the crop at least 40 wide and high (also after applying the aspect ratio)
    public void clamp(float x, float y, Rect imageRect, float touchOffset, float aspectRatio) {

        switch (this) {
            // Within touchOffset of the image top, or above it, the edge snaps to the image top
            // without the minimum-size checks.
            case TOP:
                float topEdgePosition = imageRect.top;
                if (!((y - topEdgePosition) < touchOffset)) {
                    float topEdgeMaxPosition = BOTTOM.position - 40f;
                    float topEdgeLimit = !(y >= topEdgeMaxPosition) ? Float.POSITIVE_INFINITY : topEdgeMaxPosition;

                    float bottomPosition = BOTTOM.position;
                    // The width is height times ratio, so a width of at least 40 needs a height of
                    // at least 40 / ratio. For example, with BOTTOM at 500, ratio 2 and y = 490,
                    // the limits are 460 and 480, and the edge ends at 460.
                    float topEdgeRatioLimit = (bottomPosition - y) * aspectRatio <= 40f ? bottomPosition - 40f / aspectRatio : Float.POSITIVE_INFINITY;

                    topEdgePosition = Math.min(y, Math.min(topEdgeLimit, topEdgeRatioLimit));
                }
                position = topEdgePosition;
                break;

            case BOTTOM:
                float bottomEdgePosition = imageRect.bottom;
                if (!((bottomEdgePosition - y) < touchOffset)) {
                    float bottomEdgeMinPosition = TOP.position + 40f;
                    float bottomEdgeLimit = !(y <= bottomEdgeMinPosition) ? Float.NEGATIVE_INFINITY : bottomEdgeMinPosition;

                    float topPosition = TOP.position;
                    float bottomEdgeRatioLimit = (y - topPosition) * aspectRatio <= 40f ? 40f / aspectRatio + topPosition : Float.NEGATIVE_INFINITY;

                    bottomEdgePosition = Math.max(y, Math.max(bottomEdgeRatioLimit, bottomEdgeLimit));
                }
                position = bottomEdgePosition;
                break;

            case LEFT:
                float leftEdgePosition = imageRect.left;
                if (!((x - leftEdgePosition) < touchOffset)) {
                    float leftEdgeMaxPosition = RIGHT.position - 40f;
                    float leftEdgeLimit = !(x >= leftEdgeMaxPosition) ? Float.POSITIVE_INFINITY : leftEdgeMaxPosition;

                    float rightPosition = RIGHT.position;
                    // Here the height is width divided by ratio, so the frame must keep a width of
                    // at least 40 times ratio; with ratio 1 both limits give 40.
                    float leftEdgeRatioLimit = (rightPosition - x) / aspectRatio <= 40f ? rightPosition - aspectRatio * 40f : Float.POSITIVE_INFINITY;

                    leftEdgePosition = Math.min(x, Math.min(leftEdgeLimit, leftEdgeRatioLimit));
                }
                position = leftEdgePosition;
                break;

            case RIGHT:
                float rightEdgePosition = imageRect.right;
                if (!((rightEdgePosition - x) < touchOffset)) {
                    float rightEdgeMinPosition = LEFT.position + 40f;
                    float rightEdgeLimit = !(x <= rightEdgeMinPosition) ? Float.NEGATIVE_INFINITY : rightEdgeMinPosition;

                    float leftPosition = LEFT.position;
                    float rightEdgeRatioLimit = (x - leftPosition) / aspectRatio <= 40f ? aspectRatio * 40f + leftPosition : Float.NEGATIVE_INFINITY;

                    rightEdgePosition = Math.max(x, Math.max(rightEdgeLimit, rightEdgeRatioLimit));
                }
                position = rightEdgePosition;
                break;
        }
    }

    /**
     * Recomputes this edge from the other three positions and the ratio through a MediaUtils
     * helper; the adjusters call it after moving the other edges so the frame follows the target
     * ratio.
     */
    public void interpolate(float scale) {

        float leftOffset = LEFT.position;
        float topOffset = TOP.position;
        float rightOffset = RIGHT.position;
        float bottomOffset = BOTTOM.position;


        switch (this) {
            case LEFT:
                position = MediaUtils.unscaleToRange(topOffset, rightOffset, bottomOffset, scale);
                break;

            case TOP:
                position = MediaUtils.inverseScale(leftOffset, rightOffset, bottomOffset, scale);
                break;

            case RIGHT:
                position = MediaUtils.interpolateValue(leftOffset, topOffset, bottomOffset, scale);
                break;

            case BOTTOM:
                position = MediaUtils.scaleFromRange(leftOffset, topOffset, rightOffset, scale);
                break;
        }
    }

    /**
     * The difference is signed, so an edge that has crossed the bound also counts as near. For
     * example, LEFT at 95 against an image left of 100 gives -5, which is below any positive
     * offset.
     */
    public boolean isNear(Rect imageRect, float touchOffset) {
        switch (this) {
            case LEFT:
                return (position - imageRect.left) < touchOffset;

            case TOP:
                return (position - imageRect.top) < touchOffset;

            case RIGHT:
                return (imageRect.right - position) < touchOffset;

            case BOTTOM:
                return (imageRect.bottom - position) < touchOffset;
        }
        return false;
    }

    /**
     * Returns the signed distance moved: LEFT going from 110 to 100 returns -10. CenterAdjuster
     * moves the opposite edge by this amount to keep the size; the side adjusters move it by the
     * negative amount to keep the frame centered.
     */
    public float snapToRect(Rect imageRect) {
        float originalPosition = position;

        switch (this) {
            case LEFT:
                position = imageRect.left;
                break;

            case TOP:
                position = imageRect.top;
                break;

            case RIGHT:
                position = imageRect.right;
                break;

            case BOTTOM: position = imageRect.bottom;
                break;
        }

        return position - originalPosition;
    }

    // Checks whether snapping the target edge to the image bounds (and mirroring the move on the
    // opposite edge) would push the aspect-ratio-adjusted crop outside the image
    public boolean isBlocked(Edge targetEdge, Rect imageRect, float aspectRatio) {
        float targetEdgePosition = targetEdge.position;

        float limitValue;
        switch (targetEdge) {
            case LEFT:
                limitValue = imageRect.left;
                break;

            case TOP:
                limitValue = imageRect.top;
                break;

            case RIGHT:
                limitValue = imageRect.right;
                break;

            case BOTTOM:
                limitValue = imageRect.bottom;
                break;

            default:
                limitValue = targetEdgePosition;
                break;
        }

        // The move the target edge would make to reach its bound; the opposite edge is then
        // shifted by minus this amount, mirroring it around the center.
        float diff = limitValue - targetEdgePosition;

        switch (this) {
            case LEFT:
                if (targetEdge.equals(TOP)) {
                    float topBoundary = imageRect.top;
                    float bottomBoundary = BOTTOM.position - diff;
                    float rightBoundary = RIGHT.position;

                    float leftBoundary = MediaUtils.unscaleToRange(topBoundary, rightBoundary, bottomBoundary, aspectRatio);

                    return (isOutside(topBoundary, leftBoundary, bottomBoundary, rightBoundary, imageRect));
                }
                if (targetEdge.equals(BOTTOM)) {
                    float bottomBoundary = imageRect.bottom;
                    float topBoundary = TOP.position - diff;
                    float rightBoundary = RIGHT.position;

                    float leftBoundary = MediaUtils.unscaleToRange(topBoundary, rightBoundary, bottomBoundary, aspectRatio);

                    return (isOutside(topBoundary, leftBoundary, bottomBoundary, rightBoundary, imageRect));
                }
                break;

            case TOP:
                // For example, with LEFT at 105 and an image left of 100, diff is -5, so the
                // simulated right edge is RIGHT + 5 and TOP is recomputed from that span and
                // bottom.
                if (targetEdge.equals(LEFT)) {
                    float leftBoundary = imageRect.left;
                    float rightBoundary = RIGHT.position - diff;
                    float bottomBoundary = BOTTOM.position;

                    float topBoundary = MediaUtils.inverseScale(leftBoundary, rightBoundary, bottomBoundary, aspectRatio);

                    return (isOutside(topBoundary, leftBoundary, bottomBoundary, rightBoundary, imageRect));
                }
                if (targetEdge.equals(RIGHT)) {
                    float rightBoundary = imageRect.right;
                    float leftBoundary = LEFT.position - diff;
                    float bottomBoundary = BOTTOM.position;

                    float topBoundary = MediaUtils.inverseScale(leftBoundary, rightBoundary, bottomBoundary, aspectRatio);

                    return (isOutside(topBoundary, leftBoundary, bottomBoundary, rightBoundary, imageRect));
                }
                break;

            case RIGHT:
                if (targetEdge.equals(TOP)) {
                    float topBoundary = imageRect.top;
                    float bottomBoundary = BOTTOM.position - diff;
                    float leftBoundary = LEFT.position;

                    float rightBoundary = MediaUtils.interpolateValue(leftBoundary, topBoundary, bottomBoundary, aspectRatio);

                    return (isOutside(topBoundary, leftBoundary, bottomBoundary, rightBoundary, imageRect));
                }
                if (targetEdge.equals(BOTTOM)) {
                    float bottomBoundary = imageRect.bottom;
                    float topBoundary = TOP.position - diff;
                    float leftBoundary = LEFT.position;

                    float rightBoundary = MediaUtils.interpolateValue(leftBoundary, topBoundary, bottomBoundary, aspectRatio);

                    return (isOutside(topBoundary, leftBoundary, bottomBoundary, rightBoundary, imageRect));
                }
                break;

            case BOTTOM:
                if (targetEdge.equals(LEFT)) {
                    float leftBoundary = imageRect.left;
                    float rightBoundary = RIGHT.position - diff;
                    float topBoundary = TOP.position;

                    float bottomBoundary = MediaUtils.scaleFromRange(leftBoundary, topBoundary, rightBoundary, aspectRatio);

                    return (isOutside(topBoundary, leftBoundary, bottomBoundary, rightBoundary, imageRect));
                }
                if (targetEdge.equals(RIGHT)) {
                    float rightBoundary = imageRect.right;
                    float leftBoundary = LEFT.position - diff;
                    float topBoundary = TOP.position;

                    float bottomBoundary = MediaUtils.scaleFromRange(leftBoundary, topBoundary, rightBoundary, aspectRatio);

                    return (isOutside(topBoundary, leftBoundary, bottomBoundary, rightBoundary, imageRect));
                }
                break;
        }
        // A pairing not handled above, such as an edge with itself or with a parallel edge, counts
        // as blocked, so callers never snap in that case.
        return true;
    }

    /**
     * Arguments come in top, left, bottom, right order, unlike Rect's left, top, right, bottom.
     */
    public final boolean isOutside(float top, float left, float bottom, float right, Rect imageRect) {
        return top < imageRect.top || left < imageRect.left || bottom > imageRect.bottom || right > imageRect.right;
    }

    public static float getWidth() { return RIGHT.position - LEFT.position; }

    public static float getHeight() { return BOTTOM.position - TOP.position; }

}
