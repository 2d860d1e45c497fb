/*
 * Saves a Controlador game state into plain serializable arrays and writes it back onto the board.
 * setDades walks the players in the iteration order of the board's player map and records, per
 * row, each player's dice, square ids of their pieces, square-specific data strings, bonuses,
 * sixes and last-moved piece index, plus the turn, phase and neutral piece squares.
 * restablirTauler walks the same map in the same order and uses each row for the player at that
 * position, so the player set, its iteration order and the piece lists must match between the two
 * calls. The saved square id is used as an index into the board's square list on restore.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.CasellaBarricadeProvisionalBarrera;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.FitxaNeutra;
import cat.minkusoft.jocstaulercore.model.IcasellaAmbDades;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Tauler;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.List;

public class Dades implements Serializable {

    private Controlador.Fases fase;
    /**
     * Turn number of the current player; restore finds that player by getTorn rather than by
     * position.
     */
    private int tornJugadorActual;

    /**
     * posicioFitxes[player row][piece index] holds a square id; a player with fewer pieces than
     * the widest row leaves trailing zeros.
     */
    private int[][] posicioFitxes;
    /**
     * Only filled for pieces standing on a square that implements IcasellaAmbDades; other cells
     * stay null.
     */
    private String[][] dadesFitxes;
    /**
     * Stays null when the controller has no neutral pieces, and restore then skips them.
     */
    private int[] posicioNeutres;
    private int[] premiMoure;
    private boolean[] premiRepetir;
    private int[] sisos;
    /**
     * Per player row, one value per die; rows are as wide as the largest dice count, so shorter
     * rows keep trailing zeros.
     */
    private int dausTirats[][];
    /**
     * Index of each player's last-moved piece; it stays 0 when no piece matches, so restore then
     * marks piece 0.
     */
    private int ultimaMoguda[];
    private boolean[] dausUtilitzatsJugadorActual;


    protected Dades() {

    }

    /**
     * Fills every array from the controller; arrays are sized first, then one pass per player
     * fills one row each.
     */
    protected void setDades(Controlador estat) {
        fase = estat.getFaseActual();
        tornJugadorActual = estat.getJugadorActual().getTorn();

        int[] dimensiosDausTirats;
        dimensiosDausTirats = new int[2];
        // The used flags are sized from the current player's dice count; the dice rows are sized
        // from the largest dice count of any player.
        int dausSize = estat.getJugadorActual().getDaus().size();
        dausUtilitzatsJugadorActual = new boolean[dausSize];

        int nJug = 0;
        int[] dimensionsDadesFitxes = null;
        int[] dimensionsPosicioFitxes = null;

        int totalJugs = estat.getTauler().getJugadors().size();
        int totalFitxes = estat.getFitxesJugadorMaximes();
        dimensionsPosicioFitxes = new int[2];
        dimensionsPosicioFitxes[0] = totalJugs;
        dimensionsPosicioFitxes[1] = totalFitxes;

        // Array.newInstance with a two-element dimension array builds a rectangular zero-filled
        // array, e.g. 4 players with at most 4 pieces gives a 4x4 grid.
        posicioFitxes = (int[][]) Array.newInstance(int.class, dimensionsPosicioFitxes);
        dimensionsDadesFitxes = new int[2];
        dimensionsDadesFitxes[0] = totalJugs;
        dimensionsDadesFitxes[1] = totalFitxes;

        dadesFitxes = (String[][]) Array.newInstance(String.class, dimensionsDadesFitxes);
        premiMoure = new int[totalJugs];
        premiRepetir = new boolean[totalJugs];
        sisos = new int[totalJugs];
        ultimaMoguda = new int[totalJugs];
        dimensiosDausTirats[0] = totalJugs;
        int maxDaus = dausSize;
        for (Jugador jd : estat.getTauler().getJugadors().values()) {
            maxDaus = Math.max(maxDaus, jd.getDaus().size());
        }
        dimensiosDausTirats[1] = maxDaus;
        dausTirats = (int[][]) Array.newInstance(int.class, dimensiosDausTirats);


        // The iteration order here fixes each player's row index, which restablirTauler relies on.
        for (Jugador j : estat.getTauler().getJugadors().values()) {
            premiMoure[nJug] = j.getPremiMoure();
            premiRepetir[nJug] = j.isPremiRepetirTirada();
            sisos[nJug] = j.getSisos();

            boolean actual;
            // Compared by identity, so only the controller's own current player object matches.
            if (estat.getJugadorActual() == j) {
                actual = true;
            } else {
                actual = false;
            }


            int nDau = 0;
            for (Dau dau : j.getDaus()) {
                // TODO mentres estem esperant daus pendre info dels visibles enlloc   del tirats???
                if (actual) {
                    // Dau.getNumeroTirat returns 0 for a used die, so a used die of the current
                    // player is stored as 0; on restore setNumero clamps it to 1 and setUtilitzat
                    // marks it used again.
                    dausUtilitzatsJugadorActual[nDau] = dau.isUtilitzat();
                    dausTirats[nJug][nDau] = dau.getNumeroTirat();
                } else {
                    // Players other than the current one keep the face shown, not the thrown
                    // value.
                    dausTirats[nJug][nDau] = dau.getNumeroVisible();
                }
                nDau++;
            }


            // Runs to the widest piece count; indexes past this player's own pieces are skipped
            // and keep 0.
            for (int nFitxa = 0; nFitxa < totalFitxes; nFitxa++) {

                //todo no tornar error si les fitxes suficients
                if (nFitxa < j.getFitxes().size()) {
                    Fitxa f = j.getFitxes().get(nFitxa);
                    if (j.getUltimaFitxaMoguda() == f) {
                        ultimaMoguda[nJug] = nFitxa;
                    }
                    // Throwing here leaves the snapshot partly filled.
                    if (f.getCasella() == null)
                        throw new RuntimeException("fitxa sense casella");

                    Casella cas = f.getCasella();
                    int pos = cas.getId();
                    if (pos == -1)
                        throw new RuntimeException("fitxa no trobada");
                    posicioFitxes[nJug][nFitxa] = pos;

                    // Only squares carrying their own per-piece data contribute a string.
                    if (cas instanceof IcasellaAmbDades) {
                        dadesFitxes[nJug][nFitxa] = ((IcasellaAmbDades) cas).getDadesGuardables(f);
                    }
                }
            }
            nJug++;
        }
        if (estat.getFitxesNeutres() != null) {
            int totalNeutres = estat.getFitxesNeutres().size();
            posicioNeutres = new int[totalNeutres];
            for (int i = 0; i < totalNeutres; i++) {
                // Neutral pieces are stored by list position, and restore pairs them back by the
                // same position.
                posicioNeutres[i] = estat.getFitxesNeutres().get(i).getCasella().getId();
            }
        }
    }

    /**
     * Resets square data, then for each player restores dice, pieces, last-moved piece and
     * bonuses, then the current player and neutral pieces, and writes the saved phase last.
     */
    public void restablirTauler(Controlador estat) {
        // The phase is held at inici while pieces are placed and only set to the saved phase at
        // the end.
        estat.faseActual = Controlador.Fases.inici;
        int nJug = 0;


        Tauler tau = estat.getTauler();
        List<Casella> cass = tau.getCaselles();
        // Square data is cleared first so that only the saved strings are re-attached below.
        for (Casella cas : cass) {
            if (cas instanceof IcasellaAmbDades) {
                ((IcasellaAmbDades) cas).reiniciarDades();
            }
        }

        for (Jugador j : estat.getTauler().getJugadors().values()) {

            j.resetMoviments();

            boolean actual;
            if (j.getTorn() == tornJugadorActual) {
                actual = true;
            } else {
                actual = false;
            }


            int nDau = 0;
            for (Dau dau : j.getDaus()) {
                // setNumero clamps to 1..6 and sets both visible and thrown value; used flags are
                // restored only for the current player.
                dau.setNumero(dausTirats[nJug][nDau]);
                if (actual) {
                    dau.setUtilitzat(dausUtilitzatsJugadorActual[nDau]);
                }

                nDau++;
            }

            // Any neutral piece the player held is dropped before the saved holder is worked out
            // below.
            j.removeFitxaNeutra();
            int nFitxa = 0;

            for (Fitxa f : j.getFitxes()) {
                if (nFitxa == ultimaMoguda[nJug]) {
                    j.setUltimaFitxaMoguda(f);
                }

                // The saved id is used directly as a position in the square list.
                Casella cas = cass.get(posicioFitxes[nJug][nFitxa]);
                cas.addFitxa(f, false);
                String dades = dadesFitxes[nJug][nFitxa];
                // Data is re-attached only when a string was saved and the square still accepts
                // data.
                if (dades != null) {
                    if (cas instanceof IcasellaAmbDades) {
                        ((IcasellaAmbDades) cas).addDadesGuardades(f, dades);
                    }
                }
                nFitxa++;
            }
            j.setPremiMoure(premiMoure[nJug]);
            j.setPremiRepetirTirada(premiRepetir[nJug]);
            j.setSisos(sisos[nJug]);

            nJug++;
        }
        // The current player is set after all players are restored, and before the neutral piece
        // handed to it below.
        estat.setJugadorActual(estat.getTauler().getJugador(tornJugadorActual));

        if (posicioNeutres != null) {
            FitxaNeutra retinguda = null;
            for (int i = 0; i < posicioNeutres.length; i++) {
                Casella cas = cass.get(posicioNeutres[i]);
                FitxaNeutra fit = estat.getFitxesNeutres().get(i);
                cas.addFitxa(fit);
                // A neutral piece on a holding barrier square stays tied to a player; with several
                // such pieces the last one in the list wins.
                if (cas instanceof CasellaBarricadeProvisionalBarrera) {
                    retinguda = fit;
                } else {
                    fit.setJugador(null);
                }
            }
            // Handed over once all are placed: moving a barrier off the holding square takes the
            // held one from the current player.
            if (retinguda != null) {
                estat.getJugadorActual().addFitxaNeutra(retinguda);
            }
        }

        estat.faseActual = fase;



    }


    /**
     * These accessors return and store the arrays themselves, so callers share them with this
     * snapshot.
     */
    public int[][] getDausTirats() {
        return dausTirats;
    }


    public void setDausTirats(int[][] dausTirats) {
        this.dausTirats = dausTirats;
    }


    public Controlador.Fases getFase() {
        return fase;
    }


    public void setFase(Controlador.Fases fase) {
        this.fase = fase;
    }


    public int getTornJugadorActual() {
        return tornJugadorActual;
    }


    public void setTornJugadorActual(int tornJugadorActual) {
        this.tornJugadorActual = tornJugadorActual;
    }


    public int[][] getPosicioFitxes() {
        return posicioFitxes;
    }


    public void setPosicioFitxes(int[][] posicioFitxes) {
        this.posicioFitxes = posicioFitxes;
    }


    public String[][] getDadesFitxes() {
        return dadesFitxes;
    }


    public void setDadesFitxes(String[][] dadesFitxes) {
        this.dadesFitxes = dadesFitxes;
    }


    public int[] getPosicioNeutres() {
        return posicioNeutres;
    }


    public void setPosicioNeutres(int[] posicioNeutres) {
        this.posicioNeutres = posicioNeutres;
    }


    public int[] getPremiMoure() {
        return premiMoure;
    }


    public void setPremiMoure(int[] premiMoure) {
        this.premiMoure = premiMoure;
    }


    public boolean[] getPremiRepetir() {
        return premiRepetir;
    }


    public void setPremiRepetir(boolean[] premiRepetir) {
        this.premiRepetir = premiRepetir;
    }


    public int[] getSisos() {
        return sisos;
    }


    public void setSisos(int[] sisos) {
        this.sisos = sisos;
    }


    public int[] getUltimaMoguda() {
        return ultimaMoguda;
    }


    public void setUltimaMoguda(int[] ultimaMoguda) {
        this.ultimaMoguda = ultimaMoguda;
    }


    public boolean[] getDausUtilitzatsJugadorActual() {
        return dausUtilitzatsJugadorActual;
    }


    public void setDausUtilitzatsJugadorActual(
            boolean[] dausUtilitzatsJugadorActual) {
        this.dausUtilitzatsJugadorActual = dausUtilitzatsJugadorActual;
    }


}
