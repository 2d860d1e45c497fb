/*
 * Single-piece rules where each player's one piece starts on its start square and a single die is
 * rolled. A six grants another roll, and a third six in a row sends the first piece to the dead
 * square and defers the turn change to a stored callback.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;

public class ControladorEscales extends Controlador {

    @Override
    public void colocaFitxesInici() {
        for (Jugador jug : tauler.getJugadors().values()) {
            for (Fitxa fit : jug.getFitxes()) {
                tauler.getCasellaSortida(jug.getTorn()).addFitxa(fit);
            }
        }
    }

    @Override
    public boolean logicaDespresDeDau() {
        // Counts consecutive sixes on the current player. For example, with 2 already counted, a 6
        // raises the count to 3, resets it to 0 and moves the first piece to the dead square. It
        // also stores a callback that advances to the next player and clears itself, and returns
        // false so the normal next-player step is held back. Any roll other than 6 resets the
        // count.
        if (jugadorActual.getDaus().get(0).getNumeroTirat() == 6) {
            jugadorActual.setSisos(jugadorActual.getSisos() + 1);
            jugadorActual.setPremiRepetirTirada(true);
            if (jugadorActual.getSisos() == 3) {
                jugadorActual.setSisos(0);
                Fitxa morta = jugadorActual.getFitxes().get(0);
                if (morta != null) {
                    ferDespresMatar = new Runnable() {
                        @Override
                        public void run() {
                            seguentJugador();
                            ferDespresMatar = null;
                        }
                    };
                    tauler.getCasellaMortes(jugadorActual.getTorn()).addFitxa(morta);
                    addMissatge(EnumTextMissatge.msg_dice_dead_tri_6, TIPUS_MISSATGE.tots);
                }
                return false;//aturem el seguent jugador que el que acabem de fer es mes important
            }
        } else {
            jugadorActual.setSisos(0);
        }
        return true;
    }


    @Override
    protected void addPreferencesGuardadesPropies(String prefsString) {

    }

    @Override
    protected String getPreferencesGuardablesPropies() {
        return "";
    }

    @Override
    public boolean potRebotar(Fitxa fit) {
        // Returns true, which lets a piece bounce.
        return true;//aixo nomes afecta a les ocas
    }

    @Override
    public int numFitxesJugador() {
        return 1;
    }

    @Override
    protected void altresCosesAClonar(Controlador clon) {
        //no cal
    }

    @Override
    public int[][] opcionsDau() {
        return new int[][]{{1},{2},{3},{4},{5},{6}};
    }

}
