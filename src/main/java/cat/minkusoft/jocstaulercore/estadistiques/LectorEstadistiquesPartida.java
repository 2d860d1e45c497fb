/*
 * Turns the stored statistics of one game into arrays, one value per round or one array per
 * player. Per-player results are built by iterating the board's getJugadors() map, so
 * listArrayPercentatgeFet, listArrayDausTrets, arrayColors and arrayTorns follow that map's
 * iteration order. Round-based arrays can leave out the latest round, depending on what the
 * board's controller reports about the current turn.
 */
package cat.minkusoft.jocstaulercore.estadistiques;

import cat.minkusoft.jocstaulercore.model.Jugador;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LectorEstadistiquesPartida {

    /**
     * Every method except tePartida dereferences this without a null check.
     */
    private EstadistiquesPartida estadistiquesPartida;

    public LectorEstadistiquesPartida(EstadistiquesPartida estadistiquesPartida) {
        this.estadistiquesPartida = estadistiquesPartida;
    }

    public double[] arrayVoltes() {
        int size = estadistiquesPartida.getVoltes().size();
        if (estadistiquesPartida.getTauler().getControlador().estaJugantElPrimer()) {
            // One position fewer while the controller reports that the first player is playing;
            // the values are just the indexes 0 to size-1.
            size--;
        }
        final double[] doubles = new double[size];
        for (int i = 0; i < doubles.length; i++) {
            doubles[i] = i;
        }
        return doubles;
    }

    private double[] arrayPercentatgeFet(int tornJugador) {
        int size = estadistiquesPartida.getVoltes().size();
        // The latest round is left out for a player who has not yet moved in the current turn, so
        // that player's array can be one shorter than another's.
        if (!estadistiquesPartida.getTauler().getControlador().jugadorHaMogutEnAquestTorn(tornJugador)) {
            size--;
        }
        double[] doubles = new double[size];
        for (int i = 0; i < doubles.length; i++) {
            // The controller converts each round's remaining count for this player into a
            // percentage done.
            double percentatgeFet = percentatgeFetUnDecimal(estadistiquesPartida.getVoltes().get(i).quantesFalten(tornJugador));
            doubles[i] = percentatgeFet;
        }
        return doubles;
    }

    public List<double[]> listArrayPercentatgeFet() {
        ArrayList<double[]> ret = new ArrayList<>();
        for (int torn : estadistiquesPartida.getTauler().getJugadors().keySet()) {
            ret.add(arrayPercentatgeFet(torn));
        }
        return ret;
    }

    public double[] arrayDausPossibles() {
        if (estadistiquesPartida.getTauler().getControlador().jocAmbDaus()) {
            // Without dice the face list is empty, which also makes every per-player array from
            // listArrayDausTrets empty.
            return new double[]{1, 2, 3, 4, 5, 6};
        }
        return new double[0];
    }

    public List<double[]> listArrayDausTrets() {
        ArrayList<double[]> ret = new ArrayList<>();
        for (int torn : estadistiquesPartida.getTauler().getJugadors().keySet()) {
            double[] dausJugadorN = new double[arrayDausPossibles().length];
            int i = 0;
            for (double dau : arrayDausPossibles()) {
                // Faces this player never rolled are absent from the map and are stored as 0
                // below.
                HashMap<Integer, Integer> dicc = estadistiquesPartida.diccionariDaus(torn);
                int daus;
                if (dicc.containsKey((int) dau)) {
                    daus = dicc.get((int) dau);
                } else {
                    daus = 0;
                }
                dausJugadorN[i] = daus;
                i++;
            }

            ret.add(dausJugadorN);
        }

        return ret;
    }

    public int[] arrayColors() {
        int[] ret = new int[estadistiquesPartida.getTauler().getJugadors().size()];
        int i = 0;
        // Filled in the iteration order of the getJugadors() values.
        for (Jugador jug : estadistiquesPartida.getTauler().getJugadors().values()) {
            ret[i] = jug.getColor();
            i++;
        }
        return ret;
    }

    public String[] arrayNoms() {
        String[] ret = new String[estadistiquesPartida.getTauler().getJugadors().size()];
        for (int i = 0; i < estadistiquesPartida.getTauler().getJugadors().size(); i++) {
            ret[i] = "nom";
            //TODO mirar tipus jugador
        }
        return ret;
    }

    private double percentatgeFetUnDecimal(int quantesFalten) {
        float percentatge = estadistiquesPartida.getTauler().getControlador().percentatgeFet(quantesFalten);
        // Rounds to one decimal: 42.37 becomes 423.7, rounds to 424, then divides back to 42.4.
        return Math.round(percentatge * 10) / 10d;
    }

    /**
     * Retorna si existeix una partida amb dades
     */
    public boolean tePartida() {
        return estadistiquesPartida != null && estadistiquesPartida.getVoltes() != null && !estadistiquesPartida.getVoltes().isEmpty();
    }

    public int[] arrayTorns() {
        final int total = estadistiquesPartida.getTauler().getJugadors().size();
        int[] ret = new int[total];
        int i = 0;
        // Gives the turn key for each position of the per-player lists built from the same map.
        for (int torn : estadistiquesPartida.getTauler().getJugadors().keySet()) {
            ret[i] = torn;
            i++;
        }
        return ret;
    }

    /**
     * Retorna el numero de fitxes mortes del jugador.
     */
    public double getFitxesMortes(int torn) {
        return estadistiquesPartida.getFitxesMortes(torn);
    }

    /**
     * Retorna el numero de daus passats del jugador.
     */
    public double getDausPassats(int torn) {
        return estadistiquesPartida.getDausPassats(torn);
    }

    /**
     * Retorna el nombre de repeticions premiades que ha tingut el jugador
     */
    public double getPremisRepetir(int torn) {
        return estadistiquesPartida.getPremisRepetir(torn);
    }

    /**
     * Retorna el numero de fitxes matades del jugador
     */
    public double getFitxesMatades(int torn) {
        return estadistiquesPartida.getFitxesMatades(torn);
    }

}
