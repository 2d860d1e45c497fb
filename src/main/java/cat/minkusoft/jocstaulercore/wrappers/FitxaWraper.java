/*
 * Wraps a piece with its drawing state: a visual state, a screen position taken from its cell's
 * CasellaWraper, and a timed flip phase. getPosicio counts the pieces on the cell, adjusts for a
 * destination preview and for a piece animating in or out, and asks the cell wrapper for the slot.
 * Cells that keep positions, and the dead-piece cells, place a piece by its index in its player's
 * piece list. State and piece setters ask the board to repaint.
 */
package cat.minkusoft.jocstaulercore.wrappers;

import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.ICasellaSortida;
import cat.minkusoft.jocstaulercore.util.Options;

public class FitxaWraper {

    /**
     * Leaves fitxa null for subclasses that set it later.
     */
    protected FitxaWraper(TaulerWraper tauler) {
        this.tauler = tauler;
    }

    public FitxaWraper(Fitxa fitxa, TaulerWraper tauler) {
        this(tauler);
        this.fitxa = fitxa;
    }

    protected Fitxa fitxa;
    protected TaulerWraper tauler;
    private Estats estat = Estats.normal;

    public Fitxa getFitxa() {
        return fitxa;
    }

    public void setFitxa(Fitxa fitxa) {
        this.fitxa = fitxa;
        tauler.necessitaRepintar();
    }

    public static enum Estats {normal, apretada, creu, ombra}

    public Estats getEstat() {
        return estat;
    }

    public void setEstat(Estats estat) {
        this.estat = estat;
        tauler.necessitaRepintar();
    }

    public PointF getPosicio() {
        PointF ret;
        CasellaWraper cas = tauler.getCasellaWrapers().get(fitxa.getCasella());

        // Exit cells that keep positions place the piece by its index in its player's list, not by
        // its order on the cell.
        if (cas.getCasella() instanceof ICasellaSortida && ((ICasellaSortida) cas.getCasella()).guardaPosicio()) {
            ret = getPreso(cas);
        } else {

            int posicioAnimada = Integer.MAX_VALUE;
            int totalFitxes = cas.getCasella().getFitxes().size();
            // A selected piece that may land here reserves one extra slot, so the pieces already
            // there make room for its preview.
            if (tauler.getFitxaDesti()!=null && tauler.getFitxaDesti().getCasellesDesti() != null && tauler.getFitxaDesti().getCasellesDesti().contains(fitxa.getCasella())) {
                totalFitxes++;
            }

            // A piece animating onto this cell also takes a slot.
            if (tauler.getFitxaAnimacio().getCasellaActual() == fitxa.getCasella()) {
                totalFitxes++;
            }
            // The animated piece still listed on this cell is not counted, and its index is kept.
            // For example, with 3 pieces and index 0 leaving, the total is 2 and the piece at
            // index 2 is drawn in slot 1.
            if (tauler.getFitxaAnimacio().getFitxa()!=null && tauler.getFitxaAnimacio().getFitxa().getCasella() == fitxa.getCasella()) {
                totalFitxes--;
                posicioAnimada = fitxa.getCasella().getFitxes().indexOf(tauler.getFitxaAnimacio().getFitxa());
            }

            //si la fitxa animada surt d'aquesta casella, les fitxes que hi ha darrere seu baixen una posicio
            int pos = fitxa.getCasella().getFitxes().indexOf(fitxa);
            if (pos > posicioAnimada) {
                pos--;
            }


            ret = cas.getPosicio(totalFitxes, pos);
        }

        return ret;
    }

    public PointF getPreso() {
        PointF ret;
        if (fitxa.getJugador() == null) {
            //Si es neutra
            ret = tauler.getCasellaWrapers().get(tauler.getTauler().getCasellaMortes(-1)).getPunt();
        } else {
            ret = getPreso(tauler.getCasellaWrapers().get(tauler.getTauler().getCasellaMortes(fitxa.getJugador().getTorn())));
        }
        return ret;
    }

    private PointF getPreso(CasellaWraper cas) {
        PointF ret;
        int pos = fitxa.getJugador().getFitxes().indexOf(fitxa);
        // Index 0 and any index past the secondary points use the main point; index k uses
        // secondary point k-1. For example, with 3 secondary points, index 2 uses point 1 and
        // index 4 uses the main point.
        if (pos == 0 || pos > cas.getPuntsSecundaris().size()) {
            //si arriben mes preses dels que caben es dibuixen al punt principal
            ret = cas.getPunt();
        } else {
            ret = cas.getPuntsSecundaris().get(pos - 1);
        }

        return ret;
    }


    private long horaIniciGir;
    private int tempsGir;

    /**
     * The flip starts delayed ms from now; the return value is the time until it ends.
     */
    public int iniciGir(int tornDesti, int delayed) {
        horaIniciGir = System.currentTimeMillis() + delayed;
        tempsGir = Options.getTempsGirReversi();
        return tempsGir + delayed;
    }

    /**
     * Returns -1 before the start, the fraction elapsed while turning, and 1 after; for example
     * 100 ms into a 400 ms flip gives 0.25.
     */
    public float faseGir() {
        float res;
        float transcorregut = System.currentTimeMillis() - horaIniciGir;
        if (transcorregut < (float) 0) {
            res = -1f;
        } else if (transcorregut > tempsGir) {
            res = 1f;
        } else {
            res = transcorregut / tempsGir;
        }

        return res;
    }
}
