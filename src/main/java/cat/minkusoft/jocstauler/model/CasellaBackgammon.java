/*
 * Point of a backgammon board whose direction depends on the player: turn 0 follows the chain and
 * every other turn walks it backwards, so both sides share one linked list. A lone opposing piece
 * can be hit, and the hit piece goes to its owner's dead square.
 */
package cat.minkusoft.jocstauler.model;

import cat.minkusoft.jocstauler.controlador.Dau;

import java.util.List;

public class CasellaBackgammon extends Casella {

	public Casella getSeguent(Jugador jugador) {
		// For other turns, getAnterior(0) resolves the predecessor as seen by turn 0, and that
		// square becomes the next one.
		return jugador.getTorn() == 0 ? super.getSeguent(jugador) : super.getAnterior(0);
	}
	public Casella getAnterior(Jugador jugador) {
		return jugador.getTorn() == 0 ? super.getAnterior(jugador) : super.getSeguent(0);
	}

	public CasellaBackgammon() {

	}

	/**
	 * True within six steps of the end, for example on a point 4 steps away.
	 */
	public boolean isQuadreInterior(Jugador jug) {

		return quantesFalten(jug) <= 6;
	}

	@Override
	public boolean potPassar(Fitxa fitxa) {
		
		

		return true;
	}

	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		
		
		// Empty or own points accept the piece; an opponent's point accepts it only when it holds
		// one piece.
		return fitxes.isEmpty() ? true : fitxes.get(0).getJugador().getTorn() == fitxa
				.getJugador().getTorn() ? true
				: fitxes.size() == 1;
	}

	@Override
	public void onFitxaAdding(Fitxa fitxa) {

		if (fitxes.isEmpty())
			return;

		Fitxa morta = fitxes.get(0);

		// Once potQuedarse has passed, an opposing occupant is alone, so only that piece is sent
		// off.
		if (morta.getJugador() != fitxa.getJugador()) {

			Casella cas = tauler
					.getCasellaMortes(morta.getJugador().getTorn());

			cas.addFitxa(morta);
		}
	}

	
	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return true;
	}

	@Override
	public Casella.puntuacions getPuntuacio(Jugador jugador,boolean casellaOrigen) {
		
		
		if(casellaOrigen) {
			return fitxes.size() <= 1 ? Casella.puntuacions.normal : Casella.puntuacions.normalBarrera;
		} else {
			return fitxes.isEmpty() ? Casella.puntuacions.normal : fitxes.get(0).getJugador().getTorn() == jugador.getTorn() ? Casella.puntuacions.normalBarrera : Casella.puntuacions.normalMatant;
		}
		
		
	}

	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> daus) {
		
		return false;
	}



	

}
