/*
 * Aggregates per-board statistics records into per-board, per-game and overall figures. Records
 * are registered with addEstadistiquesTauler and kept in a map keyed by board id. Each figure
 * comes in three forms: a lookup for one board, a sum over the boards that JocsFactory lists for a
 * game, and a total over every registered record. Counts and seconds are summed, the first-game
 * time is the minimum with Long.MAX_VALUE meaning none, and per-player-type maps are merged key by
 * key. Per-day averages are derived from the first-game time and the count of games with at least
 * one finished player.
 */
package cat.minkusoft.jocstaulercore.estadistiques;

import cat.minkusoft.jocstaulercore.lectortauler.AbstractTauler;
import cat.minkusoft.jocstaulercore.lectortauler.JocsFactory;

import java.util.HashMap;

public class LectorEstadistiquesGlobal {


    /**
     * Keyed by getIdTauler(), while the per-game methods look boards up by nomIdentificatiu(), so
     * the two must match for a board to be counted in its game.
     */
    private HashMap<String, LectorEstadistiquesTauler> estadistiquesTaulers;

    public LectorEstadistiquesGlobal() {
        estadistiquesTaulers = new HashMap<>();
    }

    public void addEstadistiquesTauler(LectorEstadistiquesTauler et) {
        // A second record with the same board id replaces the first instead of being added to it.
        estadistiquesTaulers.put(et.getIdTauler(), et);
    }

    public int getPartidesIniciadesTauler(String idTauler) {
        LectorEstadistiquesTauler est = estadistiquesTaulers.get(idTauler);
        // A board with no record counts as zero, so the game and total sums need no null checks.
        return est == null ? 0 : est.getPartidesIniciades();
    }

    public int getPartidesIniciadesJoc(String idJoc) {
        int ret = 0;
        // Only boards the factory lists for this game are summed; a registered board not listed
        // under the game shows up only in the totals.
        for (AbstractTauler tau : JocsFactory.getJoc(idJoc).getTaulers()) {
            ret += getPartidesIniciadesTauler(tau.nomIdentificatiu());
        }
        return ret;
    }

    public int getPartidesIniciadesTotal() {
        int ret = 0;
        for (LectorEstadistiquesTauler est : estadistiquesTaulers.values()) {
            ret += est.getPartidesIniciades();
        }
        return ret;
    }

    public int getPartidesMinimUnFinalitzatTauler(String idTauler) {
        LectorEstadistiquesTauler est = estadistiquesTaulers.get(idTauler);
        return est == null ? 0 : est.getPartidesMinimUnFinalitzat();
    }

    public int getPartidesMinimUnFinalitzatJoc(String idJoc) {
        int ret = 0;
        for (AbstractTauler tau : JocsFactory.getJoc(idJoc).getTaulers()) {
            ret += getPartidesMinimUnFinalitzatTauler(tau.nomIdentificatiu());
        }
        return ret;
    }

    public int getPartidesMinimUnFinalitzatTotal() {
        int ret = 0;
        for (LectorEstadistiquesTauler est : estadistiquesTaulers.values()) {
            ret += est.getPartidesMinimUnFinalitzat();
        }
        return ret;
    }

    public int getSegonsTotalsJugatsPartidesAcabadesTauler(String idTauler) {
        LectorEstadistiquesTauler est = estadistiquesTaulers.get(idTauler);
        return est == null ? 0 : est.getSegonsTotalsJugatsPartidesAcabades();
    }

    public int getSegonsTotalsJugatsPartidesAcabadesJoc(String idJoc) {
        int ret = 0;
        for (AbstractTauler tau : JocsFactory.getJoc(idJoc).getTaulers()) {
            ret += getSegonsTotalsJugatsPartidesAcabadesTauler(tau.nomIdentificatiu());
        }
        return ret;
    }

    public int getSegonsTotalsJugatsPartidesAcabadesTotal() {
        int ret = 0;
        for (LectorEstadistiquesTauler est : estadistiquesTaulers.values()) {
            ret += est.getSegonsTotalsJugatsPartidesAcabades();
        }
        return ret;
    }

    public long getHoraPrimeraPartidaTauler(String idTauler) {
        LectorEstadistiquesTauler est = estadistiquesTaulers.get(idTauler);
        // Long.MAX_VALUE stands for no game played, so a missing board never wins the minimum
        // against a real time.
        return est == null ? Long.MAX_VALUE : est.getHoraPrimeraPartidaJugada();
    }

    public long getHoraPrimeraPartidaJoc(String idJoc) {
        long ret = Long.MAX_VALUE;
        for (AbstractTauler tau : JocsFactory.getJoc(idJoc).getTaulers()) {
            ret = Math.min(ret, getHoraPrimeraPartidaTauler(tau.nomIdentificatiu()));
        }
        // Stays Long.MAX_VALUE when none of the game's boards has a recorded time.
        return ret;
    }

    public long getHoraPrimeraPartidaTotal() {
        long ret = Long.MAX_VALUE;
        for (LectorEstadistiquesTauler est : estadistiquesTaulers.values()) {
            ret = Math.min(ret, est.getHoraPrimeraPartidaJugada());
        }
        return ret;
    }

    public float obtainMitjaPartidesTauler(String idTauler) {

        // The numerator is games with at least one finished player, not games started.
        return calculaMitjaPartides(getHoraPrimeraPartidaTauler(idTauler), getPartidesMinimUnFinalitzatTauler(idTauler));
    }

    public float obtainMitjaPartidesJoc(String idJoc) {

        return calculaMitjaPartides(getHoraPrimeraPartidaJoc(idJoc), getPartidesMinimUnFinalitzatJoc(idJoc));
    }

    public float obtainMitjaPartidesTotal() {
        return calculaMitjaPartides(getHoraPrimeraPartidaTotal(), getPartidesMinimUnFinalitzatTotal());
    }

    private float calculaMitjaPartides(long horaPrimeraPartida, int partides) {
        final long ahir = System.currentTimeMillis();
        // Whole days since the first game, counting the current partial day: a first game 3.5 days
        // ago gives 302400000 ms / 86400000 = 3, plus 1 = 4 days, so 8 games average 2.0 per day.
        int diesJugant = (int) ((ahir - horaPrimeraPartida) / (1000 * 60 * 60 * 24)) + 1;

        // Gives 0 when no first-game time is recorded, when there are no games, or when the day
        // count is not positive, as with a first-game time more than a day ahead of the clock.
        return (diesJugant > 0 && horaPrimeraPartida != Long.MAX_VALUE && partides != 0) ? (float) partides / (float) diesJugant : 0;
    }

    public HashMap<Integer, Integer> getGuanyadesPerTipusJugadorTauler(String idTauler) {
        LectorEstadistiquesTauler est = estadistiquesTaulers.get(idTauler);
        // Returns the record's own map, so changing the result changes the stored statistics; a
        // missing board gives a fresh empty map.
        return est == null ? new HashMap<>() : est.getGuanyadesPerTipusJugador();
    }

    public HashMap<Integer, Integer> getGuanyadesPerTipusJugadorJoc(String idJoc) {
        // A fresh map is built so that the board maps being merged are left untouched.
        HashMap<Integer, Integer> ret = new HashMap<>();
        for (AbstractTauler tau : JocsFactory.getJoc(idJoc).getTaulers()) {
            final HashMap<Integer, Integer> guanyadesTauler = getGuanyadesPerTipusJugadorTauler(tau.nomIdentificatiu());
            sumaSparses(ret, guanyadesTauler);
        }
        return ret;
    }

    public HashMap<Integer, Integer> getGuanyadesPerTipusJugadorTotal() {
        HashMap<Integer, Integer> ret = new HashMap<>();
        for (LectorEstadistiquesTauler est : estadistiquesTaulers.values()) {
            final HashMap<Integer, Integer> guanyadesTauler = est.getGuanyadesPerTipusJugador();
            sumaSparses(ret, guanyadesTauler);
        }
        return ret;
    }

    public HashMap<Integer, Integer> getJugadesPerTipusJugadorTauler(String idTauler) {
        LectorEstadistiquesTauler est = estadistiquesTaulers.get(idTauler);
        return est == null ? new HashMap<>() : est.getJugadesPerTipusJugador();
    }

    public HashMap<Integer, Integer> getJugadesPerTipusJugadorJoc(String idJoc) {
        HashMap<Integer, Integer> ret = new HashMap<>();
        for (AbstractTauler tau : JocsFactory.getJoc(idJoc).getTaulers()) {
            final HashMap<Integer, Integer> jugadesTauler = getJugadesPerTipusJugadorTauler(tau.nomIdentificatiu());
            sumaSparses(ret, jugadesTauler);
        }
        return ret;
    }

    public HashMap<Integer, Integer> getJugadesPerTipusJugadorTotal() {
        HashMap<Integer, Integer> ret = new HashMap<>();
        for (LectorEstadistiquesTauler est : estadistiquesTaulers.values()) {
            final HashMap<Integer, Integer> jugadesTauler = est.getJugadesPerTipusJugador();
            sumaSparses(ret, jugadesTauler);
        }
        return ret;
    }


    /**
     * Adds every entry of sp2 into sp1 in place, leaving sp2 unchanged; for example sp1 {1=3} and
     * sp2 {1=2, 2=5} leave sp1 as {1=5, 2=5}.
     */
    private void sumaSparses(HashMap<Integer, Integer> sp1, HashMap<Integer, Integer> sp2) {

        for (Integer key : sp2.keySet()) {
            afegeixValor(sp1, key, sp2.get(key));
        }

    }

    private void afegeixValor(HashMap<Integer, Integer> sparse, int key, Integer valor) {
        // A null count coming from the source map is added as 0.
        if (valor == null) {
            valor = 0;
        }
        Integer anterior = sparse.get(key);
        if (anterior == null) {
            anterior = 0;
        }
        sparse.put(key, valor + anterior);
    }


}
