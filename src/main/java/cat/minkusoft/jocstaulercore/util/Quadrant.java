/*
 * Four quadrants around a point, each with a middle angle in degrees. Positive angles point
 * towards larger y, and opposite quadrants differ by exactly 180.
 */
package cat.minkusoft.jocstaulercore.util;

import cat.minkusoft.jocstaulercore.wrappers.PointF;

public enum Quadrant {

    PRIMER(-45), SEGON(-135), TERCER(135), QUART(45);

    private int angleMig;

    Quadrant(int angleMig) {
        this.angleMig = angleMig;
    }

    public int getAngleMig() {
        return angleMig;
    }

    public static Quadrant getQuadrant(boolean capAvall, boolean enDreta) {
        if (capAvall) {
            if (enDreta)
                return QUART;
            else
                return TERCER;
        } else {
            if (enDreta)
                return PRIMER;
            else
                return SEGON;
        }
    }

    public static Quadrant getQuadrant(PointF coord1, PointF coord2) {
        // Equal coordinates count as neither down nor right, giving SEGON.
        return getQuadrant(coord1.y < coord2.y, coord1.x < coord2.x);
    }

    public boolean isOposat(Quadrant quadrant) {
        // PRIMER(-45) and TERCER(135) differ by 180, while neighbours differ by 90 or 270.
        return (Math.abs(angleMig - quadrant.angleMig) == 180);
    }

    public boolean isInDiagonalPrincipal() {
        return (this == Quadrant.SEGON || this == Quadrant.QUART);
    }

    public boolean isUpper() {
        return this == PRIMER || this == SEGON;
    }

}
