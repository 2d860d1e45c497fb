/*
 * Keeps track of the piece the user has selected and previews where it can go. Changing the
 * selection resets the old piece's state and marks the new one pressed if it has destinations or
 * crossed if not. It also posts prompts to the controller. Positions are destination slots from
 * CasellaWraper.getPosicio with the farthest-slot flag, or (-1000,-1000), which is off screen,
 * when there is no destination.
 */
package cat.minkusoft.jocstaulercore.wrappers;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.FitxaNeutra;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.MovimentFitxaList;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;

import java.util.ArrayList;
import java.util.List;

public class FitxaWraperSeleccio extends FitxaWraper {
    public FitxaWraperSeleccio(TaulerWraper tauler) {
        super(tauler);
    }

    public MovimentFitxaList getMovimentList() {
        return fitxa == null ? null : fitxa.lazyMoviments();
    }

    @Override
    public void setFitxa(Fitxa fitxa) {
        // Picking the same piece again does nothing, so prompts are not repeated.
        if (fitxa != this.fitxa) {
            if (this.fitxa != null) {
                tauler.getFitxaWrapers().get(this.fitxa).setEstat(Estats.normal);
            }
            if (fitxa == null) {
                // Deselecting shows the general move prompt only when the selection was not made
                // automatically and no piece is animating.
                if (!tauler.getTaulerView().isMarcadaAutomaticament() && (tauler.getFitxaAnimacio() == null || tauler.getFitxaAnimacio().getFitxa() == null)) {
                    tauler.getTauler().getControlador().missatgeMou();
                }

            } else {
                if (fitxa.lazyMoviments() != null && fitxa.lazyMoviments().teDestins()) {
                    // A neutral piece gets the barricade prompt; other pieces get the move prompt
                    // unless the controller selects them automatically.
                    if (fitxa instanceof FitxaNeutra) {
                        tauler.getTauler().getControlador().addMissatge(EnumTextMissatge.msg_barricade_confirm, Controlador.TIPUS_MISSATGE.persona);
                    } else if (!tauler.getTauler().getControlador().seleccionarFitxaAutomaticament()) {
                        tauler.getTauler().getControlador().addMissatge(EnumTextMissatge.msg_move_confirm, Controlador.TIPUS_MISSATGE.persona);
                    }
                    tauler.getFitxaWrapers().get(fitxa).setEstat(Estats.apretada);
                } else {
                    tauler.getFitxaWrapers().get(fitxa).setEstat(Estats.creu);
                    if (fitxa.lazyMoviments().teMotiu()) {
                        tauler.getTauler().getControlador().addMissatge(fitxa.lazyMoviments().getMotiu(), Controlador.TIPUS_MISSATGE.persona);
                    }

                }
            }

            // The stored piece changes, which repaints, only after the states and prompts above.
            super.setFitxa(fitxa);
            tauler.canviPampallugues();
        }
    }

    public Moviment getUnicMoviment() {
        // Non-null only when the piece has destinations and exactly one move.
        return fitxa == null || fitxa.lazyMoviments() == null || !fitxa.lazyMoviments().teDestins() || fitxa.lazyMoviments().size() != 1 ? null : fitxa.lazyMoviments().get(0);
    }

    @Override
    public Estats getEstat() {
        // The selection preview is always drawn as a shadow.
        return Estats.ombra;
    }

    @Override
    public PointF getPosicio() {
        // For the selection, position means the first destination; getPosicioOrigen gives where
        // the piece actually is.
        return getPosicioDesti();
    }

    public PointF getPosicioDesti() {
        return getPosicions().get(0);
    }

    public PointF getPosicioOrigen() {
        return super.getPosicio();
    }

    public PointF getPosicio(Casella cas) {
        PointF posicio;
        // Cells that are not a destination of the selected piece get the off-screen point.
        if (cas == null || fitxa == null || fitxa.lazyMoviments() == null || !fitxa.lazyMoviments().containsCasellaDesti(cas)) {
            posicio = new PointF(-1000, -1000);
        } else {
            int totalFitxes = 1;
            if (cas.getFitxes() != null) {
                totalFitxes = cas.getFitxes().size() + 1;
            }
            CasellaWraper cw = tauler.getCasellaWrapers().get(cas);
            // Uses the slot after the pieces already there, with the farthest-slot flag set.
            posicio = cw.getPosicio(totalFitxes, totalFitxes - 1, true);
        }
        return posicio;
    }

    public List<PointF> getPosicions() {
        List<PointF> ret = new ArrayList<PointF>(1);
        // With no destinations the list holds the off-screen point, so getPosicioDesti can read
        // element 0.
        if (fitxa == null || fitxa.lazyMoviments() == null || !fitxa.lazyMoviments().teDestins()) {
            ret.add(new PointF(-1000, -1000));
        } else {
            List<Casella> caselles = fitxa.lazyMoviments().caselles();
            for (Casella cas : caselles) {
                ret.add(getPosicio(cas));
            }
        }
        return ret;
    }

    public List<Casella> getCasellesDesti() {
        // Returns an empty list rather than null when nothing is selected.
        return fitxa == null || fitxa.lazyMoviments() == null
                ? new ArrayList<Casella>()
                : fitxa.lazyMoviments().caselles();
    }


}
