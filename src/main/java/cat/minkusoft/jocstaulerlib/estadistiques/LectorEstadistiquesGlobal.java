/*
 * Combines stored per-board statistics into per-board, per-game and overall figures. The
 * constructor hands itself to TaulerDataHelper, which fills the map through
 * addEstadistiquesTauler. Per-game methods walk the boards JocsFactory lists for the game and
 * combine their per-board values. A board with no data counts as 0, as Long.MAX_VALUE for
 * first-game time, or as an empty map. Totals walk every loaded board.
 */
package cat.minkusoft.jocstaulerlib.estadistiques;

import android.util.SparseArray;

import cat.minkusoft.jocstaulerlib.lectortauler.AbstractTauler;
import cat.minkusoft.jocstaulerlib.lectortauler.JocsFactory;
import cat.minkusoft.jocstaulerlib.persistencia.TaulerDataHelper;

import java.util.HashMap;

public class LectorEstadistiquesGlobal {


    /**
     * Keyed by board id; adding a second entry with the same id replaces the first.
     */
    private HashMap<String,LectorEstadistiquesTauler> estadistiquesTaulers;

    public LectorEstadistiquesGlobal(TaulerDataHelper taulerDataHelper){
        // Must exist before the helper call below, since that call fills it through
        // addEstadistiquesTauler.
        estadistiquesTaulers=new HashMap<>();
        taulerDataHelper.recuperaEstadistiquesGlobals(this);
    }

    public void addEstadistiquesTauler(LectorEstadistiquesTauler et){
        estadistiquesTaulers.put(et.getIdTauler(), et);
    }

    public int getPartidesIniciadesTauler(String idTauler) {
        LectorEstadistiquesTauler est = estadistiquesTaulers.get(idTauler);
        return est == null? 0 : est.getPartidesIniciades();
    }

    public int getPartidesIniciadesJoc(String idJoc) {
        int ret = 0;
        // Only boards the factory lists for this game are counted; stored data for other ids
        // appears only in the totals.
        for (AbstractTauler tau : JocsFactory.getJoc(idJoc).getTaulers()){
            ret += getPartidesIniciadesTauler(tau.nomIdentificatiu());
        }
        return ret;
    }

    public int getPartidesIniciadesTotal() {
        int ret = 0;
        for (LectorEstadistiquesTauler est : estadistiquesTaulers.values()){
            ret += est.getPartidesIniciades();
        }
        return ret;
    }

    public int getPartidesMinimUnFinalitzatTauler(String idTauler) {
        LectorEstadistiquesTauler est = estadistiquesTaulers.get(idTauler);
        return est == null? 0 : est.getPartidesMinimUnFinalitzat();
    }

    public int getPartidesMinimUnFinalitzatJoc(String idJoc) {
        int ret = 0;
        for (AbstractTauler tau : JocsFactory.getJoc(idJoc).getTaulers()){
            ret += getPartidesMinimUnFinalitzatTauler(tau.nomIdentificatiu());
        }
        return ret;
    }

    public int getPartidesMinimUnFinalitzatTotal() {
        int ret = 0;
        for (LectorEstadistiquesTauler est : estadistiquesTaulers.values()){
            ret += est.getPartidesMinimUnFinalitzat();
        }
        return ret;
    }

    public int getSegonsTotalsJugatsPartidesAcabadesTauler(String idTauler) {
        LectorEstadistiquesTauler est = estadistiquesTaulers.get(idTauler);
        return est == null? 0 : est.getSegonsTotalsJugatsPartidesAcabades();
    }

    public int getSegonsTotalsJugatsPartidesAcabadesJoc(String idJoc) {
        int ret = 0;
        for (AbstractTauler tau : JocsFactory.getJoc(idJoc).getTaulers()){
            ret += getSegonsTotalsJugatsPartidesAcabadesTauler(tau.nomIdentificatiu());
        }
        return ret;
    }

    public int getSegonsTotalsJugatsPartidesAcabadesTotal() {
        int ret = 0;
        for (LectorEstadistiquesTauler est : estadistiquesTaulers.values()){
            ret += est.getSegonsTotalsJugatsPartidesAcabades();
        }
        return ret;
    }

    public long getHoraPrimeraPartidaTauler(String idTauler) {
        LectorEstadistiquesTauler est = estadistiquesTaulers.get(idTauler);
        // Long.MAX_VALUE marks "no games" and is the neutral start value for the Math.min
        // reductions below.
        return est == null? Long.MAX_VALUE : est.getHoraPrimeraPartidaJugada();
    }

    public long getHoraPrimeraPartidaJoc(String idJoc) {
        long ret = Long.MAX_VALUE;
        for (AbstractTauler tau : JocsFactory.getJoc(idJoc).getTaulers()){
            ret = Math.min(ret, getHoraPrimeraPartidaTauler(tau.nomIdentificatiu()));
        }
        return ret;
    }

    public long getHoraPrimeraPartidaTotal() {
        long ret = Long.MAX_VALUE;
        for (LectorEstadistiquesTauler est : estadistiquesTaulers.values()){
            ret = Math.min(ret, est.getHoraPrimeraPartidaJugada());
        }
        return ret;
    }

    public float obtainMitjaPartidesTauler(String idTauler) {
        return calculaMitjaPartides(getHoraPrimeraPartidaTauler(idTauler), getPartidesMinimUnFinalitzatTauler(idTauler));
    }

    public float obtainMitjaPartidesJoc(String idJoc) {
        return calculaMitjaPartides(getHoraPrimeraPartidaJoc(idJoc), getPartidesMinimUnFinalitzatJoc(idJoc));
    }

    public float obtainMitjaPartidesTotal() {
        return calculaMitjaPartides(getHoraPrimeraPartidaTotal(), getPartidesMinimUnFinalitzatTotal());
    }

    /**
     * Counts whole days since the first game, rounded down, plus one, so a first game today counts
     * as one day. Example: 36 hours ago with 10 finished games gives 1+1=2 days and 5.0. It
     * returns 0 when there is no first-game time or no games.
     */
    private float calculaMitjaPartides(long horaPrimeraPartida, int partides) {
        int diesJugant = (int) ((System.currentTimeMillis() - horaPrimeraPartida) / (1000 * 60 * 60 * 24)) + 1;
        return diesJugant > 0 && horaPrimeraPartida != Long.MAX_VALUE && partides != 0 ? (float) partides / diesJugant : 0;
    }


    public SparseArray<Integer> getGuanyadesPerTipusJugadorTauler(String idTauler) {
        LectorEstadistiquesTauler est = estadistiquesTaulers.get(idTauler);
        // The board's own map is returned when present, so callers receive that object rather than
        // a new one.
        return est == null? new SparseArray<Integer>() : est.getGuanyadesPerTipusJugador();
    }

    public SparseArray<Integer> getGuanyadesPerTipusJugadorJoc(String idJoc) {
        // Keys are player types; the per-board counts for the same key are summed.
        SparseArray<Integer> ret = new SparseArray<>();
        for (AbstractTauler tau : JocsFactory.getJoc(idJoc).getTaulers()){
            SparseArray<Integer> guanyadesTauler = getGuanyadesPerTipusJugadorTauler(tau.nomIdentificatiu());
            sumaSparses(ret, guanyadesTauler);
        }
        return ret;
    }

    public SparseArray<Integer> getGuanyadesPerTipusJugadorTotal() {
        SparseArray<Integer> ret = new SparseArray<>();
        for (LectorEstadistiquesTauler est : estadistiquesTaulers.values()){
            sumaSparses(ret, est.getGuanyadesPerTipusJugador());
        }
        return ret;
    }

    public SparseArray<Integer> getJugadesPerTipusJugadorTauler(String idTauler) {
        LectorEstadistiquesTauler est = estadistiquesTaulers.get(idTauler);
        return est == null? new SparseArray<Integer>() : est.getJugadesPerTipusJugador();
    }

    public SparseArray<Integer> getJugadesPerTipusJugadorJoc(String idJoc) {
        SparseArray<Integer> ret = new SparseArray<>();
        for (AbstractTauler tau : JocsFactory.getJoc(idJoc).getTaulers()){
            SparseArray<Integer> JugadesTauler = getJugadesPerTipusJugadorTauler(tau.nomIdentificatiu());
            sumaSparses(ret, JugadesTauler);
        }
        return ret;
    }

    public SparseArray<Integer> getJugadesPerTipusJugadorTotal() {
        SparseArray<Integer> ret = new SparseArray<>();
        for (LectorEstadistiquesTauler est : estadistiquesTaulers.values()){
            sumaSparses(ret, est.getJugadesPerTipusJugador());
        }
        return ret;
    }

    /**
     * Adds each entry of sp2 into sp1 in place; sp2 is only read. Example: sp1 {0:3} with sp2
     * {0:2, 1:4} becomes {0:5, 1:4}.
     */
    private void sumaSparses(SparseArray<Integer> sp1, SparseArray<Integer> sp2) {
        for (int i = 0 ; i < sp2.size() ; i++){
            int key = sp2.keyAt(i);
            afegeixValor(sp1, key, sp2.get(key, 0));
        }
    }

    /**
     * A key missing from sparse counts as 0, so the first value for a key is stored as is.
     */
    private void afegeixValor(SparseArray<Integer> sparse, int key, int valor){
        int anterior = sparse.get(key, 0);
        sparse.put(key, valor + anterior);
    }
}
