/*
 * Stores a snapshot of a Controlador's game state: the phase, whose turn it is, each player's
 * bonus, repeat flag and six count, the index of the last moved piece, the board index of every
 * piece, and the current player's dice values and used flags. restablirTauler writes the snapshot
 * back. Both directions go through players in getJugadors() order and pieces in getFitxes() order,
 * so those orders must match between the two calls.
 */
package cat.minkusoft.jocstaulerlib.controlador;

import cat.minkusoft.jocstaulerlib.model.Casella;
import cat.minkusoft.jocstaulerlib.model.Fitxa;
import cat.minkusoft.jocstaulerlib.model.Jugador;
import cat.minkusoft.jocstaulerlib.model.Tauler;

import java.util.List;

public class Dades {
    private int tornJugadorActual;
    private int[][] posicioFitxes;
    private int[] premiMoure;
    private boolean[] premiRepetir;
    private int[] sisos;
    private int[] ultimaMoguda;
    private Controlador.Fases fase;
    private int[] dausJugadorActual;
    private boolean[] dausUtilitzatsJugadorActual;

    protected Dades(Controlador estat) {
        fase = estat.getFaseActual();
        tornJugadorActual = estat.getJugadorActual().getTorn();
        int nJug = 0;
        int totalJugs=estat.getTauler().getJugadors().size();
        // Each row has one slot per piece of the current player, so every player is expected to
        // hold that many pieces.
        posicioFitxes = new int[totalJugs][estat.getJugadorActual().getFitxes().size()];
        premiMoure = new int[totalJugs];
        premiRepetir = new boolean[totalJugs];
        sisos = new int[totalJugs];
        ultimaMoguda = new int[totalJugs];
        for (int i = 0; i < estat.getTauler().getJugadors().size(); i++) {
			Jugador j = estat.getTauler().getJugadors().valueAt(i);
            premiMoure[nJug] = j.getPremiMoure();
            premiRepetir[nJug] = j.isPremiRepetirTirada();
            sisos[nJug] = j.getSisos();
            int nFitxa = 0;
			for (Fitxa f : j.getFitxes()) {
                if (j.getUltimaFitxaMoguda() == f)
                    ultimaMoguda[nJug] = nFitxa;
                // Positions are stored as indexes into getCaselles(), not as square references.
                posicioFitxes[nJug][nFitxa] = estat.getTauler().getCaselles().indexOf(
                        f.getCasella());
                nFitxa++;
            }
            nJug++;
        }

        List<Dau> dausJA=estat.getJugadorActual().getDaus();
        dausJugadorActual=new int[dausJA.size()];
        dausUtilitzatsJugadorActual=new boolean[dausJA.size()];
        int nDau=0;
		for (Dau dau : dausJA) {
            dausJugadorActual[nDau]=dau.getNumeroTirat();
            dausUtilitzatsJugadorActual[nDau]=dau.isUtilitzat();
            nDau++;
        }



    }

    public void restablirTauler(Controlador estat) {
        // The phase stays at inici while pieces are placed and is set back to the saved phase only
        // at the end.
        estat.faseActual = Controlador.Fases.inici;
        int nJug = 0;
        Tauler tau = estat.getTauler();
        List<Casella> cas = tau.getCaselles();
		for (int i = 0; i < estat.getTauler().getJugadors().size(); i++) {
			Jugador j = estat.getTauler().getJugadors().valueAt(i);
            int nFitxa = 0;
			for (Fitxa f : j.getFitxes()) {
                if (nFitxa == ultimaMoguda[nJug])
                    j.setUltimaFitxaMoguda(f);
                cas.get(posicioFitxes[nJug][nFitxa]).addFitxa(f);
                nFitxa++;
            }
            j.setPremiMoure(premiMoure[nJug]);
            j.setPremiRepetirTirada(premiRepetir[nJug]);
            j.setSisos(sisos[nJug]);
            nJug++;
        }

        estat.setJugadorActual(estat.getTauler().getJugador(tornJugadorActual));

        int nDau=0;
		// The current player's dice are refilled in order, so the count must equal the one saved.
		for (Dau dau : estat.getJugadorActual().getDaus()) {
            dau.setNumero(dausJugadorActual[nDau]);
            dau.setUtilitzat(dausUtilitzatsJugadorActual[nDau]);
            nDau++;
        }

        estat.faseActual = fase;

    }
}
