/*
 * Base for the crop-frame drag handlers, each working on the four shared Edge positions. It keeps
 * the one or two edges a handle moves in an EdgePair. The free resize clamps each edge the pair
 * holds to the touch point with a ratio of 1, which leaves only the plain 40-pixel minimum size.
 * Subclasses supply the ratio-locked resize.
 */
package app.ui.crop;

import android.graphics.Rect;

public abstract class Adjuster {
    public Edge first;
    public Edge second;

    public EdgePair edges;

    public Adjuster(Edge first, Edge second){
        this.first = first;
        this.second = second;

        // CornerAdjuster reorders this pair on each ratio-locked resize, and the free resize reads
        // the same pair.
        this.edges = new EdgePair(this.first, this.second);
    }


    public void resize(float x, float y, Rect imageRect, float touchOffset) {

        EdgePair pair = edges;
        Edge edge1 = pair.first;
        Edge edge2 = pair.second;

        if (edge1 != null) { edge1.clamp(x, y, imageRect, touchOffset, 1);    }

        if (edge2 != null) { edge2.clamp(x, y, imageRect, touchOffset, 1);    }
    }

    public abstract void resize(float x, float y, float aspectRatio, Rect imageRect, float touchOffset);
}
