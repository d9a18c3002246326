/*
 * Mutable pair of edges an adjuster drives, with either slot allowed to be null; CornerAdjuster
 * swaps its slots to choose the driving edge.
 */
package app.ui.crop;

public class EdgePair {
    public EdgePair (Edge first, Edge second){  this.first = first;    this.second = second;    }

    public Edge first;
    public Edge second;
}
