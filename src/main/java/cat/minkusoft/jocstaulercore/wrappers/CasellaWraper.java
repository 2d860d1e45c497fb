/*
 * Holds the drawing coordinates of one board cell: a main point, optional secondary points and an
 * optional fixed step between stacked pieces. Piece wrappers call getPosicio to find where the
 * n-th of several pieces on the cell goes. It uses a secondary point directly, interpolates along
 * a line, or steps out from the main point. getPunt and getPuntsSecundaris return the live
 * objects, so callers that change them move the cell.
 */
package cat.minkusoft.jocstaulercore.wrappers;

import cat.minkusoft.jocstaulercore.model.Casella;

import java.util.ArrayList;
import java.util.List;

public class CasellaWraper {

    private Casella casella;
    /**
     * Every cell starts at (100,100) until setX, setY or setXY move it.
     */
    private PointF punt = new PointF(100, 100);
    private List<PointF> puntsSecundaris = new ArrayList<PointF>();
    /**
     * A per-piece offset; when both axes are zero, the fixed-step and "extrem" paths in getPosicio
     * are turned off.
     */
    private int sepMaximaX = 0;
    private int sepMaximaY = 0;

    public CasellaWraper(Casella casella) {
        this.casella = casella;
    }

    public Casella getCasella() {
        return casella;
    }

    public void setCasella(Casella casella) {
        this.casella = casella;
    }

    public PointF getPunt() {
        return punt;
    }

    public List<PointF> getPuntsSecundaris() {
        return puntsSecundaris;
    }

    public void addPuntSecundari(PointF punt) {
        puntsSecundaris.add(punt);
    }

    public void addPuntSecundari(float x, float y) {
        puntsSecundaris.add(new PointF(x, y));
    }

    public float getX() {
        return punt.x;
    }

    public void setX(float x) {
        punt.x = x;
    }

    public float getY() {
        return punt.y;
    }

    public void setY(float y) {
        punt.y = y;
    }

    public void setXY(float x, float y) {
        punt.set(x,y);
    }

    /**
     * Only upper bounds are checked, and a coordinate equal to the limit counts as inside;
     * negative coordinates always pass.
     */
    public boolean dinsLimits(int xMax, int yMax) {
        boolean ret = true;
        if (punt.x > xMax || punt.y > yMax) {
            ret = false;
        } else {
            for (PointF puntS : puntsSecundaris) {
                if (puntS.x > xMax || puntS.y > yMax) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    protected PointF getPosicio(int totalFitxes, int posicio) {
        return getPosicio(totalFitxes, posicio, false);
    }

    protected PointF getPosicio(int totalFitxes, int posicio, boolean extrem) {
        PointF ret;
        // Pieces are spread out only when there is more than one piece and at least one secondary
        // point, or when the farthest slot is asked for and a step is set; otherwise every piece
        // is drawn at the main point.
        if ((totalFitxes > 1
                && getPuntsSecundaris() != null
                && !getPuntsSecundaris().isEmpty())
                || (extrem && (sepMaximaX != 0 || sepMaximaY != 0))) {
            // Clamp posicio to 0..totalFitxes-1, so an index past the end reuses the last slot.
            if (posicio > totalFitxes - 1) {
                posicio = totalFitxes - 1;
            }
            if (posicio < 0) {
                posicio = 0;
            }
            // With one secondary point and a step set, the secondary point is the farthest allowed
            // position, and the extrem flag returns it directly.
            if ((sepMaximaX != 0 || sepMaximaY != 0) && puntsSecundaris.size() == 1) {
                //si se sap que es el punt mes allunyat
                if (extrem) {
                    ret = puntsSecundaris.get(0);
                    //si no
                } else {
                    //si el primer punt (la separacio maxima) es mes llunya el correcte s'utilitza la posicio directe
                    if (Math.abs(sepMaximaX * (totalFitxes - 1)) > Math.abs(punt.x - puntsSecundaris.get(0).x) || Math.abs(sepMaximaY * (totalFitxes - 1)) > Math.abs(punt.y - puntsSecundaris.get(0).y)) {
                        ret = interpola(getPunt(), puntsSecundaris.get(0), posicio, totalFitxes);
                    } else {
                        ret = new PointF(punt.x + sepMaximaX * posicio, punt.y + sepMaximaY * posicio);
                    }
                }
            } else if (posicio < getPuntsSecundaris().size()) {
                ret = getPuntsSecundaris().get(posicio);
            } else {
                //hi ha mes peces que punts secundaris
                if (getPuntsSecundaris().size() == 1) {
                    // Past the only secondary point, interpolate from the main point; for example
                    // posicio 2 of 4 gives pos 1 of total 4, t = 1/3.
                    ret = interpola(getPunt(), getPuntsSecundaris().get(0), posicio - getPuntsSecundaris().size(), totalFitxes);
                } else {
                    // Past several secondary points, interpolate between the first two; for
                    // example 3 points, 5 pieces, posicio 4 gives pos 2 of total 4, t = 2/3.
                    ret = interpola(getPuntsSecundaris().get(0), getPuntsSecundaris().get(1), posicio + 1 - getPuntsSecundaris().size(), totalFitxes - getPuntsSecundaris().size() + 2);
                }
            }
        } else {
            ret = getPunt();
        }
        return ret;
    }

    /**
     * Linear interpolation that returns the end objects themselves at pos 0 (or total <= 1) and at
     * pos total-1; for example (0,0) to (30,60) with pos 1 of 4 gives t = 1/3, (10,20).
     */
    private PointF interpola(PointF inici, PointF f, int pos, int total) {
        PointF ret;
        if (total<=1 || pos == 0) {
            ret = inici;
        } else if (pos == total - 1) {
            ret = f;
        } else {
            float x1 = inici.x;
            float x2 = f.x;
            float y1 = inici.y;
            float y2 = f.y;

            float t = (float) pos / (total - 1);
            ret = new PointF((x2 - x1) * t + x1, (y2 - y1) * t + y1);

        }

        return ret;
    }

    public int getSepMaximaX() {
        return sepMaximaX;
    }

    public void setSepMaximaX(int sepMaximaX) {
        this.sepMaximaX = sepMaximaX;
    }

    public int getSepMaximaY() {
        return sepMaximaY;
    }

    public void setSepMaximaY(int sepMaximaY) {
        this.sepMaximaY = sepMaximaY;
    }
}
