/*
 * A mutable float point with public x and y, for code that runs without Android classes.
 */
package cat.minkusoft.jocstaulercore.wrappers;

/**
 * A point with float coordinates, for the platform-independent code.
 */
public class PointF {
    public float x;
    public float y;

    /**
     * Leaves both coordinates at 0.
     */
    public PointF() {
    }

    public PointF(float x, float y) {
        set(x, y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
