/*
 * Animates a move through a list of cells one leg at a time. Each end-of-leg callback plays a
 * sound and starts the next leg from the previous cell's slot to the next. After the last cell it
 * clears the piece and tells the controller the move is finished. The piece's position is captured
 * when it is set, so the first leg starts where it was drawn.
 */
package cat.minkusoft.jocstaulercore.wrappers;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.CasellaPreso;
import cat.minkusoft.jocstaulercore.model.CasellaSortida;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.ICasellaFi;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.util.Options;
import cat.minkusoft.jocstaulercore.util.factories.SoundFactory;

public class FitxaWraperMovimentMultiple extends FitxaWraperMoviment {
    private Casella casellaActual;
    private Moviment moviment;
    /**
     * Index of the next cell in the path; it starts at 1, so path entry 0 is never a leg target.
     */
    private int ordreCasella;
    private PointF puntInicial = null;

    public FitxaWraperMovimentMultiple(TaulerWraper tauler) {
        super(tauler);
    }

    public void iniciaAnimacio(Moviment moviment) {
        // Needs the piece set first; calling the end-of-leg handler with ordreCasella 1 skips the
        // sound and starts the first leg.
        if (fitxa != null) {
            casellaActual = fitxa.getCasella();
            this.moviment = moviment;
            ordreCasella = 1;
            onMovimentUnitariAcabat();
        }
    }

    /**
     * En quant s'assigna una fitxa es calcula la seva posicio i es guarda fins que s'acabi l'animacio
     * @param fitxa
     */
    @Override
    public void setFitxa(Fitxa fitxa) {
        if (fitxa != null) {
            // The start point is read from the board's own wrapper for this piece while it is
            // still on its cell.
            puntInicial = tauler.getFitxaWrapers().get(fitxa).getPosicio();
        }

        super.setFitxa(fitxa);
        // Clearing the piece also drops the path position and start point.
        if (fitxa == null) {
            casellaActual = null;
            puntInicial = null;
        }
    }

    private PointF getPosicio(Casella casellaActual) {
        PointF ret;
        // Dead-piece cells use the position by player index, the piece's own cell uses the
        // captured start, and other cells use the slot after their current pieces.
        if (casellaActual instanceof CasellaPreso) {
            ret = getPreso();
        } else {
            if (casellaActual == fitxa.getCasella() && puntInicial != null) {
                ret = puntInicial;
            } else {
                int totalFitxes = 1;
                if (casellaActual != null && casellaActual.getFitxes() != null) {
                    totalFitxes = casellaActual.getFitxes().size() + 1;
                }
                CasellaWraper cas = tauler.getCasellaWrapers().get(casellaActual);
                ret = cas.getPosicio(totalFitxes, totalFitxes - 1);
            }
        }
        return ret;
    }

    @Override
    public void onMovimentUnitariAcabat() {
        if (fitxa != null) {
            // No sound before the first leg; afterwards, reaching an exit cell of the piece's own
            // turn, or a final cell that is an end cell, plays the exit sound, and other cells
            // play the move sound.
            if (ordreCasella > 1) {
                boolean soFet = false;
                if (casellaActual instanceof  CasellaSortida) {
                    if (((CasellaSortida) casellaActual).getTorn() == fitxa.getJugador().getTorn()){
                        SoundFactory.getSingleton().playSound(SoundFactory.So.SORTIDA_FITXA);
                        soFet = true;
                    }
                } else if (ordreCasella == moviment.getCasellesRecorregut().size()
                        && casellaActual instanceof ICasellaFi) {
                    SoundFactory.getSingleton().playSound(SoundFactory.So.SORTIDA_FITXA);
                    soFet = true;
                }
                if (!soFet) {
                    SoundFactory.getSingleton().playSound(SoundFactory.So.MOV_FITXA);
                }
            }

            Casella casAnterior = casellaActual;
            // For a path of 3 cells: the first call runs leg 0 to 1. The next callback runs leg 1
            // to 2, and the third finds 3 is not less than 3 and finishes.
            if (ordreCasella < moviment.getCasellesRecorregut().size()) {
                casellaActual = moviment.getCasellesRecorregut().get(ordreCasella);
                inicia(getPosicio(casAnterior), getPosicio(casellaActual), Options.getTempsMovimentFitxa(), Options.getProporcioTempsParat());
                ordreCasella++;
            } else {
                setFitxa(null);
                tauler.getTauler().getControlador().movimentFinalitzat(moviment);
            }

        }
    }

    public Casella getCasellaActual() {
        return casellaActual;
    }
}
