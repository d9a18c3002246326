/*
 * Maps each grab point of the crop frame to one adjuster instance created with the enum, so every
 * drag on that handle reuses the same object. Corner handles pass the TOP or BOTTOM edge first and
 * the LEFT or RIGHT edge second, as CornerAdjuster expects.
 */
package app.ui.crop;

public enum Handle {
    TOP_LEFT(new CornerAdjuster(Edge.TOP, Edge.LEFT)),
    TOP_RIGHT(new CornerAdjuster(Edge.TOP, Edge.RIGHT)),
    BOTTOM_LEFT(new CornerAdjuster(Edge.BOTTOM, Edge.LEFT)),
    BOTTOM_RIGHT(new CornerAdjuster(Edge.BOTTOM, Edge.RIGHT)),
    /**
     * Side handles that move LEFT or RIGHT use VerticalAdjuster, and those that move TOP or BOTTOM
     * use HorizontalAdjuster.
     */
    LEFT(new VerticalAdjuster(Edge.LEFT)),
    TOP(new HorizontalAdjuster(Edge.TOP)),
    RIGHT(new VerticalAdjuster(Edge.RIGHT)),
    BOTTOM(new HorizontalAdjuster(Edge.BOTTOM)),
    CENTER(new CenterAdjuster());

    public Adjuster adjuster;
    Handle(Adjuster adjuster) {
        this.adjuster = adjuster;
    }
}
