package cat.minkusoft.jocstaulerlib.vista;

import android.graphics.PointF;

import cat.minkusoft.jocstaulerlib.model.Casella;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * La posició en píxels d'una casella i informació de com rebre fitxes.
 * <p>
 * Si només s'informa de punt:
 * <ul>
 * <li>rebrà totes les fitxes al mateix punt, per exemple: les dels jugadors
 * a resguard.</li>
 * </ul>
 * Si s'informa de punts secundaris:
 * <ul>
 * <li>Si només hi ha un punt secundari :
 * <ul>
 * <li>Si s'informa de la separació màxima entre fitxes, es col·loquen amb
 * aquesta separació a partir del punt; si no hi caben, es reparteixen
 * linealment fins al punt secundari.</li>
 * <li>Si no, es mou linealment cap al punt.</li>
 * </ul>
 * <li>Si hi ha més d'un punt secundari, les fitxes ocupen els punts
 * secundaris i la resta es van repartint per la línia entre els dos primers.
 *
 * </ul>
 */
public class CasellaWraper {
    private PointF punt = new PointF(100, 100);
    private int sepMaximaX = 0, sepMaximaY = 0;
    private List<PointF> puntsSecundaris = new ArrayList<PointF>();
    private Casella casella;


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


    public void removePuntsSecundaris() {
        puntsSecundaris.clear();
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
        punt.set(x, y);
    }


    public boolean dinsLimits(int limitX, int limitY) {
        if (punt.x > limitX || punt.y > limitY) {
            return false;
        }
        for (PointF puntS : puntsSecundaris) {
            if (puntS.x > limitX || puntS.y > limitY) {
                return false;
            }
        }
        return true;
    }


    protected PointF getPosicio(int totalFitxes, int posicio) {
        return getPosicio(totalFitxes, posicio, false);
    }


    /**
     * Returns where piece number posicio of totalFitxes goes. With one secondary point and a
     * maximum gap, pieces sit that gap apart from the main point, or are spread evenly to the
     * secondary point when they would overrun it. With several secondary points, the first pieces
     * take those points and the rest share the line between the first two. With extrem and a gap
     * set, returns the secondary point.
     */
    protected PointF getPosicio(int totalFitxes, int posicio, boolean extrem) {
        final PointF res;
        if ((totalFitxes > 1 && getPuntsSecundaris() != null
                && !getPuntsSecundaris().isEmpty())
                || (extrem && (sepMaximaX != 0 || sepMaximaY != 0))) {
            // Clamps the position into 0..totalFitxes-1 so an index past the end never reads
            // beyond the list.
            if (posicio > totalFitxes - 1) {
                posicio = totalFitxes - 1;
            }
            if (posicio < 0) {
                posicio = 0;
            }
            if ((sepMaximaX != 0 || sepMaximaY != 0)
                    && puntsSecundaris.size() == 1) {
                if (extrem) {
                    res = puntsSecundaris.get(0);
                } else if ((Math.abs(sepMaximaX * (totalFitxes - 1)) > Math
                        .abs(punt.x - puntsSecundaris.get(0).x))
                        || (Math.abs(sepMaximaY * (totalFitxes - 1)) > Math
                        .abs(punt.y - puntsSecundaris.get(0).y))) {
                    res = interpola(getPunt(), puntsSecundaris.get(0), posicio,
                            totalFitxes);
                } else {
                    res = new PointF(punt.x + sepMaximaX * posicio, punt.y
                            + sepMaximaY * posicio);
                }
            } else {
                final int total;
                if (posicio >= getPuntsSecundaris().size()) {
                    if (getPuntsSecundaris().size() == 1) {
                        total = totalFitxes;
                        // With a single secondary point, subtracting 1 makes position 1 land on
                        // the main point again; the spread still uses the full totalFitxes.
                        posicio -= getPuntsSecundaris().size();
                        res = interpola(getPunt(),
                                getPuntsSecundaris().get(0), posicio, total);
                    } else {
                        // The first two secondary points serve as the line's two ends, hence plus
                        // 2. Example: 3 secondary points and 6 pieces give total 5, and position 3
                        // becomes index 1 on the line.
                        total = totalFitxes - getPuntsSecundaris().size() + 2;
                        posicio = posicio + 1 - getPuntsSecundaris().size();
                        res = interpola(getPuntsSecundaris().get(0),
                                getPuntsSecundaris().get(1), posicio, total);
                    }

                } else {
                    res = getPuntsSecundaris().get(posicio);
                }
            }
        } else {
            res = getPunt();
        }
        return res;
    }


    /**
     * Linear position pos of total evenly spaced points from inici to fi, returning the ends
     * themselves at pos 0 and total-1. Example: pos 1 of total 3 is the midpoint.
     */
    private PointF interpola(PointF inici, PointF fi, int pos, int total) {
        PointF res;
        if (total <= 1 || pos == 0) {
            res = inici;
        } else if (pos == total - 1) {
            res = fi;
        } else {
            float difX = fi.x - inici.x;
            float difY = fi.y - inici.y;
            float proporcio = (float) pos / (float) (total - 1);
            res = new PointF((inici.x + (difX * proporcio)),
                    (inici.y + (difY * proporcio)));
        }
        return res;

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
