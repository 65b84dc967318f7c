package org.melrenix.sim.model.offseason2018;

/**
 * A rectangle on the field that the robot's centre must stay inside (the field perimeter) or
 * outside of (the scale and switches).
 */
public class LimitMovement {

    private final double x1;
    private final double y1;
    private final double x2;
    private final double y2;
    private final boolean inside;
    private final String name;

    /**
     * x1 must not exceed x2 and y1 must not exceed y2, or no point ever counts as within.
     */
    public LimitMovement(double x1, double y1, double x2, double y2, boolean inside, String name) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.inside = inside;
        this.name = name;
    }

    /**
     * @return whether a move to (x, y) is refused
     */
    public boolean isLimited(double x, double y) {
        final boolean within = x >= x1 && x <= x2 && y >= y1 && y <= y2;
        // Edges count as within. Inside rectangles refuse points outside them, and keep-out
        // rectangles refuse points within them.
        return inside != within;
    }

    @Override
    public String toString() {
        return name;
    }
}
