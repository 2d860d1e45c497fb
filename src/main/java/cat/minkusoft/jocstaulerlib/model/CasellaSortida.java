/*
 * Starting square of one turn, built on the safe square and its two-piece limit. When it already
 * holds two pieces, a piece of the owning turn may still enter if one of them belongs to another
 * turn; that piece is the one killed on arrival, and the mover gets a prize.
 */
package cat.minkusoft.jocstaulerlib.model;

public class CasellaSortida extends CasellaSeguro implements ICasellaSortida {

	int torn;

	public CasellaSortida(int torn) {
		this.torn = torn;
	}

	/**
	 * @return el torn de la casella
	 */
	public int getTorn() {
		return torn;
	}

	@Override
	public void onFitxaAdding(Fitxa fitxa) {
		// The victim is the last listed piece of another turn; it goes to its own turn's
		// dead-pieces square and the mover's move prize is set to 20. With no such piece nothing
		// happens.
		if (fitxes.size() == 2 && fitxa.getJugador().getTorn() == torn) {
			// hem de matar i donar el premi
			Fitxa morta = null;
			for (Fitxa fit : fitxes) {
				if (fit.getJugador().getTorn() != torn) {
					morta = fit;
				}
			}
			if (morta != null) {
				tauler.getCasellaMortes(morta.getJugador().getTorn()).addFitxa(morta);
				fitxa.getJugador().setPremiMoure(20);
			}
		}
	}

	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		boolean resultat = true;
		if (!fitxes.contains(fitxa)) {
			// A piece already here may always stay. For the owner facing a full square, it fits
			// only when a foreign piece is there to kill.
			if (fitxes.size() == 2 && fitxa.getJugador().getTorn() == torn) {
				// nomes hi cap si hi ha alguna fitxa d'un altre jugador per matar
				resultat = false;
				for (Fitxa fit : fitxes) {
					if (fit.getJugador().getTorn() != torn) {
						resultat = true;
					}
				}
			} else {
				resultat = super.potQuedarse(fitxa);
			}
		}
		return resultat;
	}

	@Override
	public boolean guardaMortes(int torn) {
		return false;
	}

	@Override
	public boolean esSortida(int torn) {
		return this.torn == torn;
	}

	@Override
	public puntuacions getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		// The owner entering a full square scores as a kill; other turns score it as a foreign
		// start.
		if (casellaOrigen == false && fitxes.size() == 2 && jugador.getTorn() == torn) {
			return Casella.puntuacions.matant;
		} else if (torn == jugador.getTorn()) {
			return super.getPuntuacio(jugador, casellaOrigen);
		} else {
			return Casella.puntuacions.sortidaEstrangera;
		}
	}

	@Override
	public boolean podenMatar(Fitxa fitxa) {
		Fitxa morta = null;
		if (fitxes.size() == 2) {
			for (Fitxa fit : fitxes) {
				if (fit.getJugador().getTorn() != torn) {
					morta = fit;
				}
			}
		}
		return fitxa == morta;
	}
}
