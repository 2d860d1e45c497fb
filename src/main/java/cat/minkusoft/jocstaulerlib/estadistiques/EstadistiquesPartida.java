/*
 * Gathers statistics for one game on a Tauler. It keeps per-player counters keyed by turn number
 * (pieces lost and killed, repeat prizes, unmoved dice, dice-face counts), the confirmed play
 * time, and a list of DadesVolta snapshots. Each snapshot records the controller's quantesFalten
 * value for every player. iniciPartida must run before pausaPartida, finalPartida,
 * unJugadorHaAcabat or nouTornJugador, because those refresh the last snapshot and fail on an
 * empty list. Play time is summed over the intervals between resumePartida or iniciPartida and the
 * next pausaPartida.
 */
package cat.minkusoft.jocstaulerlib.estadistiques;

import android.util.SparseArray;

import cat.minkusoft.jocstaulerlib.model.Jugador;
import cat.minkusoft.jocstaulerlib.model.Tauler;

import java.util.ArrayList;
import java.util.List;

public class EstadistiquesPartida {
    /**
     * Milliseconds from play intervals already closed by pausaPartida; an interval still running
     * is not included.
     */
    private long milisegonsJocConfirmat=0;
    private Tauler tauler;
    /**
     * Keyed by player turn. The per-turn accessors call get directly, so a turn with no entry
     * yields null and throws on field access.
     */
    private SparseArray<DadesJugador> dadesActualsJugadors=new SparseArray<>();
    /**
     * Start of the open play interval; 0 means none is open, which lets pausaPartida skip adding
     * time twice.
     */
    private long horaUltimIniciResum=0;
    /**
     * Snapshots in the order they were added; only the last one is refreshed by
     * actualitzaVoltesAmbDadesActuals.
     */
    private List<DadesVolta> voltes;


    public EstadistiquesPartida(Tauler tauler){
        this.tauler=tauler;
        // One empty DadesJugador per player on the board at construction; players added afterwards
        // get no entry.
        for (int i=0;i<tauler.getJugadors().size();i++){
            Jugador jugador=tauler.getJugadors().valueAt(i);
            DadesJugador jug =new DadesJugador();
            dadesActualsJugadors.put(jugador.getTorn(),jug);
        }
        voltes=new ArrayList<>();
    }


    /**
     * Overwrites the count for face numDau with total rather than adding to it, unlike dausTirats.
     */
    public void addValorDau(int torn,int numDau, int total) {
        dadesActualsJugadors.get(torn).dadesDau.setDau(numDau,total);
    }

    public int getDausPassats(int torn) {
        return dadesActualsJugadors.get(torn).tiradaNoMoguda;
    }

    public void setDausPassats(int torn,int dausPassats) {
        dadesActualsJugadors.get(torn).tiradaNoMoguda = dausPassats;
    }

    public int getFitxesMortes(int torn) {
        return dadesActualsJugadors.get(torn).fitxesMortes;
    }

    public void setFitxesMortes(int torn,int fitxesMortes) {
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

    public void putDadesJugadors(DadesJugador dadesJugadors,int torn) {
        this.dadesActualsJugadors.put(torn,dadesJugadors);
    }

    public SparseArray<DadesJugador> getDadesJugadors() {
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
     * Records the starting state as a filled first snapshot, then opens a second, empty snapshot
     * for later refreshes. The loop and the parameter have no effect on the result.
     */
    public void iniciPartida(int quantesFaltenInici) {
        for (int i=0;i<dadesActualsJugadors.size();i++){
            DadesJugador jugador=dadesActualsJugadors.valueAt(i);
        }

        horaUltimIniciResum = System.currentTimeMillis();
        voltes.add(new DadesVolta(System.currentTimeMillis()));
        actualitzaVoltesAmbDadesActuals();
        voltes.add(new DadesVolta(System.currentTimeMillis()));

    }

    public void finalPartida(){
        pausaPartida();
    }

    /**
     * Refreshes the current snapshot, then closes the open interval. For example, resuming at
     * 10000 ms and pausing at 25000 ms adds 15000. A second pause without a resume adds nothing,
     * because the start was reset to 0.
     */
    public void pausaPartida() {

        actualitzaVoltesAmbDadesActuals();
        if(horaUltimIniciResum != 0) {
            milisegonsJocConfirmat += System.currentTimeMillis() - horaUltimIniciResum;
            horaUltimIniciResum = 0;
        }
    }

    /**
     * Overwrites any open start, so two resumes with no pause in between lose the time of the
     * first interval.
     */
    public void resumePartida() {
        horaUltimIniciResum = System.currentTimeMillis();
    }

    public void unJugadorHaAcabat(int tornJugador) {
        actualitzaVoltesAmbDadesActuals();
    }


    /**
     * Fills the current snapshot. When the turn returns to the controller's first player it starts
     * a new one, so each snapshot spans one round of turns.
     */
    public void nouTornJugador(int tornNouJugador) {
        actualitzaVoltesAmbDadesActuals();
        if (tornNouJugador == tauler.getControlador().getTornPrimer()){
            voltes.add(new DadesVolta(System.currentTimeMillis()));
        }
    }
    public class DadesDau {
        /**
         * Maps a dice face value to how many times it has been rolled or set.
         */
        SparseArray<Integer> diccionariDaus=new SparseArray<>();

        /** Suma una nova tirada de daus */
        public void addDaus(int[] daus){
            // Example: an empty map and the roll [3,3,5] give {3:2, 5:1}.
            for (int dau : daus) {
                if (diccionariDaus.indexOfKey(dau)<0){
                    diccionariDaus.put(dau,1);
                } else {
                    diccionariDaus.put(dau,diccionariDaus.get(dau) + 1);
                }
            }
        }

        public SparseArray<Integer> getDiccionariDaus() {
            return diccionariDaus;
        }

        /**
         * Stores total as the count for numDau whether or not the face was already present,
         * replacing any earlier count.
         */
        private void setDau(int numDau,int total) {
            if (diccionariDaus.indexOfKey(numDau)<0){
                diccionariDaus.put(numDau,total);
            } else {
                diccionariDaus.put(numDau,total);
            }
        }

    }

    /**
     * Running counters for one player; all start at 0 and are increased by the outer class's event
     * methods.
     */
    public class DadesJugador {
        private int tiradaNoMoguda = 0;
        private int fitxesMatades = 0;
        private int fitxesMortes = 0;
        private int premisRepetir = 0;

        private DadesDau dadesDau = new DadesDau();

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
      * Snapshot of one moment: its time and, per player turn, the quantesFalten value the
      * controller reported.
      */
     public class DadesVolta {
        private SparseArray<Integer> quantesFaltenJugadors;
        private long hora;
        public DadesVolta(long hora){
            this.quantesFaltenJugadors =new SparseArray<>();
            this.hora=hora;
        }

        public int quantesFalten(int tornJugador){
            // A turn with no stored value reads as 0.
            return quantesFaltenJugadors.indexOfKey(tornJugador)<0? 0: quantesFaltenJugadors.get(tornJugador);
        }

        public long getHora() {
            return hora;
        }

        /**
         * Overwrites the entry for every player currently on the board. Turns stored earlier but
         * no longer on the board keep their old values.
         */
        private void actualitza(Tauler tauler) {
            for (int i=0;i<tauler.getJugadors().size();i++){
                int torn=tauler.getJugadors().keyAt(i);
                quantesFaltenJugadors.put(torn,tauler.getControlador().quantesFalten(tauler.getJugador(torn)));
            }
        }

    /**
     * Builds a snapshot from a given time and map; the map is kept as passed rather than copied.
     */
    public DadesVolta(long hora, SparseArray<Integer> quantesFalten) {
        this.hora = hora;
        this.quantesFaltenJugadors= quantesFalten;
    }
    }

    public List<DadesVolta> getDadesVolta() {
        return voltes;
    }


    /**
     * The new snapshot goes at the end, so it becomes the one later refreshes update.
     */
    public void afegirDadesVolta(long hora, SparseArray<Integer> quantesFaltenJugador) {
        DadesVolta dadesVolta = new DadesVolta(hora, quantesFaltenJugador);
        voltes.add(dadesVolta);
    }

    public Tauler getTauler() {
        return tauler;
    }

    public void dausTirats(int tornJugador, int[] daus) {
        dadesActualsJugadors.get(tornJugador).dadesDau.addDaus(daus);
    }

    public void fitxaMoguda(int tornJugador) {

    }

    /**
     * Returns the player's live map, so changes to it affect the stored statistics.
     */
    public SparseArray<Integer> diccionariDaus(int tornJugador){
        return dadesActualsJugadors.get(tornJugador).dadesDau.diccionariDaus;
    }

    public void premiRepetir(int tornJugador) {
        dadesActualsJugadors.get(tornJugador).premisRepetir += 1;
    }

    /**
     * The victim is always counted. The killer is credited only when it is a different,
     * non-negative turn: victim 2 with killer -1 or 2 raises only turn 2's losses.
     */
    public void fitxaMorta(int tornJugadorVictima, int tornJugadorAssassi) {
        dadesActualsJugadors.get(tornJugadorVictima).fitxesMortes += 1;
        if(tornJugadorVictima != tornJugadorAssassi && tornJugadorAssassi >= 0) {
            dadesActualsJugadors.get(tornJugadorAssassi).fitxesMatades += 1;
        }
    }

    /**
     * Adds to the running total instead of replacing it.
     */
    public void tiradaNoMoguda(int tornJugador, int numDausNoMoguts) {
        dadesActualsJugadors.get(tornJugador).tiradaNoMoguda += numDausNoMoguts;
     }



    /**
     * Precondition: voltes is non-empty, otherwise get(-1) throws IndexOutOfBoundsException.
     */
    private void actualitzaVoltesAmbDadesActuals() {
        voltes.get(voltes.size()-1).actualitza(tauler);
    }

}
