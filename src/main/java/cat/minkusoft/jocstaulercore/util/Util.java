package cat.minkusoft.jocstaulercore.util;

import cat.minkusoft.jocstaulercore.wrappers.PointF;

public class Util {
    /**
     * An empty array gives an empty string; the separator only goes between elements.
     */
    public static String arrayIntToString(int[] array, String separador){
        StringBuilder result = new StringBuilder();
        if (array.length > 0) {
            result.append(String.valueOf(array[0]));
            for (int i = 1; i < array.length; i++){
                result.append(separador);
                result.append(String.valueOf(array[i]));
            }
        }
        return result.toString();
    }

    /**
     * Triangle wave from 1 down to 0 and back over 2 * semiPeriode; without bucle it returns 0
     * once that span has passed. semiPeriode must not be 0.
     */
    public static float interpolar(long inici, long semiPeriode, boolean bucle) {
        long tmpDelta;
        if (bucle) {
            tmpDelta = ((System.currentTimeMillis() - inici) % semiPeriode) * 2L;
        } else {
            tmpDelta = System.currentTimeMillis() - inici;
            if (tmpDelta > 2 * semiPeriode)
                return 0f;
        }
        // E.g. half a period elapsed gives |1 - 1| = 0.
        return Math.abs(tmpDelta / (float) semiPeriode - 1);
    }

    /**
     * Mètode per calcular la hipotenusa d'un triangle rectangle
     */
    public static float hipotenusa(float catet1, float catet2) {
        return (float) Math.sqrt(catet1 * catet1 + catet2 * catet2);
    }

    public static float distancia(PointF pointA, PointF pointB) {
        return hipotenusa((pointA.x - pointB.x), (pointA.y - pointB.y));
    }

    /**
     * Radians from pointA towards pointB, as Math.atan2 gives them with y growing downwards, but the
     * two left quadrants run from PI/2 to 3*PI/2. Equal points divide by zero and give NaN.
     */
    public static double getAngle(PointF pointA, PointF pointB) {
        Quadrant q = Quadrant.getQuadrant(pointA, pointB);
        float arcSin = (float) Math.asin((pointB.y - pointA.y) / distancia(pointA, pointB));
        if (q == Quadrant.SEGON || q == Quadrant.TERCER)
            arcSin = (float) (Math.PI - arcSin);
        return arcSin;
    }
}
