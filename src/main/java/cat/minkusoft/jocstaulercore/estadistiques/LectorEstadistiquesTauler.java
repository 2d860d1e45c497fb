/*
 * Holds the saved statistics of one board: counters for games started, games with at least one
 * finished player and seconds played in finished games, the time of the first game, and two maps
 * from player type to wins and to games played. It is filled through its setters and add methods
 * and read by LectorEstadistiquesGlobal, which sums and merges several of these records.
 */
package cat.minkusoft.jocstaulercore.estadistiques;

import java.util.HashMap;

public class LectorEstadistiquesTauler {

    private int partidesIniciades;
    private int partidesMinimUnFinalitzat;
    private int segonsTotalsJugatsPartidesAcabades;
    /**
     * Starts at Long.MAX_VALUE, the value the global reader treats as no game played yet.
     */
    private long horaPrimeraPartidaJugada;

    private String idTauler;

    private HashMap<Integer, Integer> guanyadesPerTipusJugador;
    private HashMap<Integer, Integer> jugadesPerTipusJugador;

    public LectorEstadistiquesTauler(String idTauler) {
        horaPrimeraPartidaJugada = Long.MAX_VALUE;
        this.idTauler = idTauler;
        guanyadesPerTipusJugador = new HashMap<>();
        jugadesPerTipusJugador = new HashMap<>();
    }

    public String getIdTauler() {
        return idTauler;
    }

    /**
     * The live map is returned, so callers see and can change the stored counts.
     */
    public HashMap<Integer, Integer> getGuanyadesPerTipusJugador() {
        return guanyadesPerTipusJugador;
    }

    public void addGuanyadesPerTipusJugador(int tipus, int guanyades) {
        // Replaces any count already stored for this type rather than adding to it.
        this.guanyadesPerTipusJugador.put(tipus, guanyades);
    }

    public HashMap<Integer, Integer> getJugadesPerTipusJugador() {
        return jugadesPerTipusJugador;
    }

    public void addJugadesPerTipusJugador(int tipus, int jugades) {
        // Replaces any earlier count for the same type, like addGuanyadesPerTipusJugador.
        this.jugadesPerTipusJugador.put(tipus, jugades);
    }

    public long getHoraPrimeraPartidaJugada() {
        return horaPrimeraPartidaJugada;
    }

    public void setHoraPrimeraPartidaJugada(long horaPrimeraPartidaJugada) {
        this.horaPrimeraPartidaJugada = horaPrimeraPartidaJugada;
    }

    public int getPartidesIniciades() {
        return partidesIniciades;
    }

    public void setPartidesIniciades(int partidesIniciades) {
        this.partidesIniciades = partidesIniciades;
    }

    public int getPartidesMinimUnFinalitzat() {
        return partidesMinimUnFinalitzat;
    }

    public void setPartidesMinimUnFinalitzat(int partidesMinimUnFinalitzat) {
        this.partidesMinimUnFinalitzat = partidesMinimUnFinalitzat;
    }

    public int getSegonsTotalsJugatsPartidesAcabades() {
        return segonsTotalsJugatsPartidesAcabades;
    }

    public void setSegonsTotalsJugatsPartidesAcabades(int segonsTotalsJugatsPartidesAcabades) {
        this.segonsTotalsJugatsPartidesAcabades = segonsTotalsJugatsPartidesAcabades;
    }
}
