package cat.minkusoft.jocstaulerlib.estadistiques;

import android.util.SparseArray;

/**
 * Holds the aggregated statistics of one board type; the per-player-type maps are keyed by player
 * type id.
 */
public class LectorEstadistiquesTauler {
	private String idTauler;
	private int partidesIniciades;
	private int partidesMinimUnFinalitzat;
	private int segonsTotalsJugatsPartidesAcabades;
	/**
	 * Starts at Long.MAX_VALUE so that any real start time compares as earlier when the minimum is
	 * taken.
	 */
	private long horaPrimeraPartidaJugada = Long.MAX_VALUE;
	private SparseArray<Integer> guanyadesPerTipusJugador;
	private SparseArray<Integer> jugadesPerTipusJugador;
	

	
	public LectorEstadistiquesTauler(String idTauler) {
		this.idTauler = idTauler;
		guanyadesPerTipusJugador = new SparseArray<Integer>();
		jugadesPerTipusJugador = new SparseArray<Integer>();
	}

	/**
	 * Retorna la id del tauler introduit en la base de dades
	 * @return id del tauler
	 */
	public String getIdTauler() {
		return idTauler;
	}

	/**
	 * retorna sparse array amb clau el tipus de jugador i el valor de vegades que ha ha guanyat
	 * @return el sparse array amb el quant a guanyades pre cada tipus de jugador
	 */
	public SparseArray<Integer> getGuanyadesPerTipusJugador() {
		// The live map is returned, so changes by the caller alter this object.
		return guanyadesPerTipusJugador;
	}

	/**
	 * Afegeix al sparse array sobre els elements guanyats per cada jugador un element amb la id del tipus de jugador i
	 * el nombre de vegades que ha guanayat
	 * @param tipusJugador el tipus de jugador
	 * @param vegadesGuanyades el nombre de vegades que ha guanyat
	 */
	public void addGuanyadesPerTipusJugador(int tipusJugador, int vegadesGuanyades) {
		// put replaces any earlier count for the same type instead of adding to it.
		this.guanyadesPerTipusJugador.put(tipusJugador, vegadesGuanyades);
	}

	/**
	 * retorna sparse array amb clau el tipus de jugador i el valor de vegades que ha jugat
	 * @return el sparse array amb el quant a jugades per cada tipus de jugador
	 */
	public SparseArray<Integer> getJugadesPerTipusJugador() {
		return jugadesPerTipusJugador;
	}

	/**
	 * Afegeix al sparse array sobre les partides jugades per cada jugador un element amb la id del tipus de jugador i
	 * el nombre de vegades que ha jugat
	 * @param tipusJugador el tipus de jugador
	 * @param vegadesGuanyades el nombre de vegades que ha jugat
	 */
	public void addJugadesPerTipusJugador(int tipusJugador, int vegadesGuanyades) {
		// put replaces any earlier count for the same type instead of adding to it.
		this.jugadesPerTipusJugador.put(tipusJugador, vegadesGuanyades);
	}

	/**
	 * Retorna la hora de la primera partida jugada amb aquest tauler
	 * @return la hora en format long
	 */
	public long getHoraPrimeraPartidaJugada() {
		return horaPrimeraPartidaJugada;
	}

	/**
	 * Estableix la hora de la primera partida jugada amb aquest tauler
	 * @param horaPrimeraPartidaJugada la nova hora de la primera partida
	 */
	public void setHoraPrimeraPartidaJugada(long horaPrimeraPartidaJugada) {
		this.horaPrimeraPartidaJugada = horaPrimeraPartidaJugada;
	}

	/**
	 * Retorna el nombre de partides iniciades a aquest tauler
	 * @return el nombre de partides iniciades
	 */
	public int getPartidesIniciades() {
		return partidesIniciades;
	}

	/**
	 * Estableix el nombre de partides iniciades
	 * @param partidesIniciades
	 */
	public void setPartidesIniciades(int partidesIniciades) {
		this.partidesIniciades = partidesIniciades;
	}

	/**
	 * Retorna el nombre de partides guardades amb almenys un jugador acabat
	 * @return el nombre de partides amb almenys un jugador acabat
	 */
	public int getPartidesMinimUnFinalitzat() {
		return partidesMinimUnFinalitzat;
	}

	/**
	 * Estableix el nombre de partides amb almenys un jugador acabat.
	 * @param partidesMinimUnFinalitzat
	 */
	public void setPartidesMinimUnFinalitzat(int partidesMinimUnFinalitzat) {
		this.partidesMinimUnFinalitzat = partidesMinimUnFinalitzat;
	}

	/**
	 * Retorna el nombre de segons totals jugats a aquest tipus de tauler
	 * @return el nombre de segons totals jugats.
	 */
	public int getSegonsTotalsJugatsPartidesAcabades() {
		return segonsTotalsJugatsPartidesAcabades;
	}

	/**
	 * Estableix el nombre de segons totals jugats
	 * @param jugatsPartidesAcabades el nombre de segons a establir
	 */
	public void setSegonsTotalsJugatsPartidesAcabades(int jugatsPartidesAcabades) {
		this.segonsTotalsJugatsPartidesAcabades = jugatsPartidesAcabades;
	}
	
	
	
}
