/*
 * Keeps per-player game statistics and a per-lap history of how many pieces each player still has
 * left. Counters for each player live in a DadesJugador keyed by turn number, created for every
 * player on the board at construction, and event methods such as dausTirats, fitxaMorta,
 * premiRepetir and tiradaNoMoguda increment them. Laps are a list of DadesVolta snapshots. Most
 * lifecycle calls refresh the last snapshot from the controller, and nouTornJugador appends a new
 * one whenever the first player's turn comes round. Playing time is added up between iniciPartida
 * or resumePartida and pausaPartida.
 */
package cat.minkusoft.jocstaulercore.estadistiques;

import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Tauler;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.IDausTiratsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Estadístiques d'una partida per cada torn de jugador.
 */
public class EstadistiquesPartida implements IDausTiratsListener {

    /**
     * Milisegons de joc acumulats fins a l'última pausa.
     */
    private long milisegonsJocConfirmat = 0;

    private Tauler tauler;

    /**
     * Every method that takes a turn dereferences its entry without a check, so a turn that was
     * absent at construction and never added by putDadesJugadors raises NullPointerException.
     */
    private HashMap<Integer, DadesJugador> dadesActualsJugadors = new HashMap<>();

    /**
     * Classe que guarada els números obtinguts quan es tiren daus. En un diccionari de totals per valor.
     */
    public class DadesDau {
        /**
         * Maps a dice face value to the number of times it has been rolled.
         */
        HashMap<Integer, Integer> diccionariDaus;

        public DadesDau() {
            diccionariDaus = new HashMap<>();
        }

        /**
         * Each value in the array adds one to its face; for example, {3,3,5} on an empty map gives
         * {3:2, 5:1}.
         */
        public void addDaus(int[] daus) {
            for (int dau : daus) {
                if (!diccionariDaus.containsKey(dau)) {
                    diccionariDaus.put(dau, 1);
                } else {
                    diccionariDaus.put(dau, diccionariDaus.get(dau) + 1);
                }
            }
        }

        public HashMap<Integer, Integer> getDiccionariDaus() {
            return diccionariDaus;
        }

        /**
         * Replaces the count for a face instead of adding to it.
         */
        private void setDau(int numDau, int total) {
            diccionariDaus.put(numDau, total);
        }
    }

    /**
     * Counters for one player, all starting at zero.
     */
    public class DadesJugador {
        private int tiradaNoMoguda = 0;
        private int fitxesMatades = 0;
        private int fitxesMortes = 0;
        private int premisRepetir = 0;
        private DadesDau dadesDau;

        public DadesJugador() {
            dadesDau = new DadesDau();
        }

        public DadesDau getDadesDau() {
            return dadesDau;
        }

        public void setDadesDau(DadesDau dadesDau) {
            this.dadesDau = dadesDau;
        }

        public int getTiradaNoMoguda() {
            return tiradaNoMoguda;
        }

        public void setTiradaNoMoguda(int tiradaNoMoguda) {
            this.tiradaNoMoguda = tiradaNoMoguda;
        }

        public int getFitxesMortes() {
            return fitxesMortes;
        }

        public void setFitxesMortes(int fitxesMortes) {
            this.fitxesMortes = fitxesMortes;
        }

        public int getFitxesMatades() {
            return fitxesMatades;
        }

        public void setFitxesMatades(int fitxesMatades) {
            this.fitxesMatades = fitxesMatades;
        }

        public int getPremisRepetir() {
            return premisRepetir;
        }

        public void setPremisRepetir(int premisRepetir) {
            this.premisRepetir = premisRepetir;
        }
    }

    /**
     * A snapshot taken at time hora of how many pieces each turn still has left.
     */
    public class DadesVolta {
        private HashMap<Integer, Integer> quantesFaltenJugadors;
        private long hora;

        public DadesVolta(long hora) {
            quantesFaltenJugadors = new HashMap<>();
            this.hora = hora;
        }

        /**
         * Keeps the passed map itself as its storage.
         */
        public DadesVolta(long hora, HashMap<Integer, Integer> quantesFalten) {
            this.hora = hora;
            quantesFaltenJugadors = quantesFalten;
        }

        /**
         * A turn with no entry reports 0.
         */
        public int quantesFalten(int torn) {
            return !quantesFaltenJugadors.containsKey(torn) ? 0 : quantesFaltenJugadors.get(torn);
        }

        public long getHora() {
            return hora;
        }

        /**
         * Overwrites every player's count with the controller's current value, so the snapshot
         * holds the latest refresh, not the values at creation time.
         */
        private void actualitza(Tauler tauler) {
            for (int torn : tauler.getJugadors().keySet()) {
                quantesFaltenJugadors.put(torn, tauler.getControlador().quantesFalten(tauler.getJugador(torn)));
            }
        }
    }

    /**
     * llistat amb els estats en cada final de volta
     */
    private List<DadesVolta> voltes;

    /**
     * Zero means the clock is stopped; pausaPartida adds time only when this is non-zero, so a
     * second pause in a row adds nothing.
     */
    private long horaUltimIniciResum = 0;


    public EstadistiquesPartida(Tauler tauler) {
        this.tauler = tauler;
        for (Jugador jugador : tauler.getJugadors().values()) {
            DadesJugador jug = new DadesJugador();
            dadesActualsJugadors.put(jugador.getTorn(), jug);
        }
        voltes = new ArrayList<DadesVolta>();
    }

    public void addValorDau(int torn, int numDau, int total) {

        // Overwrites the face total; dausTirats, by contrast, increments it.
        dadesActualsJugadors.get(torn).dadesDau.setDau(numDau, total);
    }

    public int getDausPassats(int torn) {
        return dadesActualsJugadors.get(torn).tiradaNoMoguda;
    }

    public void setDausPassats(int torn, int dausPassats) {
        dadesActualsJugadors.get(torn).tiradaNoMoguda = dausPassats;
    }

    public int getFitxesMortes(int torn) {
        return dadesActualsJugadors.get(torn).fitxesMortes;
    }

    public void setFitxesMortes(int torn, int fitxesMortes) {
        dadesActualsJugadors.get(torn).fitxesMortes = fitxesMortes;
    }

    public int getFitxesMatades(int torn) {
        return dadesActualsJugadors.get(torn).fitxesMatades;
    }

    public void setFitxesMatades(int torn, int fitxesMatades) {
        dadesActualsJugadors.get(torn).fitxesMatades = fitxesMatades;
    }

    public int getPremisRepetir(int torn) {
        return dadesActualsJugadors.get(torn).premisRepetir;
    }

    public void setPremisRepetir(int torn, int premisRepetir) {
        dadesActualsJugadors.get(torn).premisRepetir = premisRepetir;
    }

    public DadesJugador getDadesJugador(int torn) {
        return dadesActualsJugadors.get(torn);
    }

    public void putDadesJugadors(DadesJugador dadesJugadors, int torn) {
        this.dadesActualsJugadors.put(torn, dadesJugadors);
    }

    public HashMap<Integer, DadesJugador> getDadesJugadors() {
        return dadesActualsJugadors;
    }

    public long getMilisegonsJocConfirmat() {
        return milisegonsJocConfirmat;
    }

    public void setMilisegonsJocConfirmat(long milisegonsJocConfirmat) {
        this.milisegonsJocConfirmat = milisegonsJocConfirmat;
    }

    public List<DadesVolta> getVoltes() {
        return voltes;
    }

    public void setVoltes(List<DadesVolta> voltes) {
        this.voltes = voltes;
    }

    /**
     * Starts the clock, adds a start snapshot filled with the current counts, then adds an empty
     * entry that later refreshes fill in as the end of the first lap.
     */
    public void iniciPartida(int quantesFaltenInici) {
        horaUltimIniciResum = System.currentTimeMillis();
        voltes.add(new DadesVolta(System.currentTimeMillis()));
        actualitzaVoltesAmbDadesActuals();
        //final de la primera volta
        voltes.add(new DadesVolta(System.currentTimeMillis()));

    }

    /**
     * Per si la finalitci no ha acabat en el final de volta
     */
    public void finalPartida() {
        // Refreshes the last lap, then pauses, which refreshes it again and banks the elapsed
        // time.
        unJugadorHaAcabat(0);
        pausaPartida();

    }

    public void pausaPartida() {
        //per si la finalitzaci és per pausa i no per un final
        actualitzaVoltesAmbDadesActuals();
        if (horaUltimIniciResum != 0) {
            // For example, resuming at 10000 ms and pausing at 25000 ms adds 15000 ms.
            milisegonsJocConfirmat += System.currentTimeMillis() - horaUltimIniciResum;
            horaUltimIniciResum = 0;
        }
    }

    public void resumePartida() {
        horaUltimIniciResum = System.currentTimeMillis();
    }

    public void unJugadorHaAcabat(int tornJugador) {
        actualitzaVoltesAmbDadesActuals();
    }

    public void nouTornJugador(int tornNouJugador) {
        //només afegim una volta nova si es el primer jugador
        actualitzaVoltesAmbDadesActuals();
        // The current lap is refreshed before this check, so it closes with up-to-date counts
        // before a new lap is opened.
        if (tornNouJugador == tauler.getControlador().getTornPrimer()) {
            voltes.add(new DadesVolta(System.currentTimeMillis()));
        }
    }

    @Override
    public void dausTirats(int tornJugador, int[] puntuacions) {
        // Adds this roll's values to the player's dice tally.
        dadesActualsJugadors.get(tornJugador).dadesDau.addDaus(puntuacions);
    }

    @Override
    public void beforeDausTirats(Controlador controlador, int tornJugador) {

    }

    public void premiRepetir(int tornJugador) {
        dadesActualsJugadors.get(tornJugador).premisRepetir += 1;
    }

    public void fitxaMoguda(int tornJugador) {

    }

    public void fitxaMorta(int tornJugadorVictima, int tornJugadorAssassi) {
        dadesActualsJugadors.get(tornJugadorVictima).fitxesMortes += 1;
        // The victim always gets a death; a kill is credited only when the killer is a different,
        // non-negative turn, so a negative turn such as -1 records a death with no killer.
        if (tornJugadorVictima != tornJugadorAssassi && tornJugadorAssassi >= 0) {
            dadesActualsJugadors.get(tornJugadorAssassi).fitxesMatades += 1;
        }
    }

    public void tiradaNoMoguda(int tornJugador, int numDausNoMoguts) {
        // Adds the number of dice left unused, not 1 per roll.
        dadesActualsJugadors.get(tornJugador).tiradaNoMoguda += numDausNoMoguts;
    }

    public List<DadesVolta> getDadesVolta() {
        return voltes;
    }

    /**
     * Appends a snapshot with the given time and counts, bypassing the controller.
     */
    public void afegirDadesVolta(long hora, HashMap<Integer, Integer> quantesFaltenJugador) {
        DadesVolta nova = new DadesVolta(hora, quantesFaltenJugador);
        voltes.add(nova);
    }

    public Tauler getTauler() {
        return tauler;
    }

    public HashMap<Integer, Integer> diccionariDaus(int torn) {
        // Returns the player's live map, so changes to it alter the stored tally.
        return dadesActualsJugadors.get(torn).dadesDau.diccionariDaus;
    }

    private void actualitzaVoltesAmbDadesActuals() {
        // Does nothing when there are no laps, for example before iniciPartida or after setVoltes
        // with an empty list.
        if (!voltes.isEmpty()) {
            voltes.get(voltes.size() - 1).actualitza(tauler);
        }
    }
}
