/*
 * Holds one player's captured pieces. Every arrival is reported to the controller. The way out is
 * always that player's starting square as given by the board, never a manually linked one.
 */
package cat.minkusoft.jocstauler.model;

import cat.minkusoft.jocstauler.controlador.Dau;

import java.util.List;

public class CasellaBackgammonMortes extends Casella implements ICasellaSortida {


	private int torn;

	public CasellaBackgammonMortes(int torn) {
		super();

		this.torn = torn;

	}

	public int getTorn() {
		return torn;
	}

	@Override
	public void onFitxaAdding(Fitxa fitxa) {

		// Notifies the controller before the piece is placed; it passes the seguent field, which
		// setSeguent here refuses to change.
		tauler.getControlador().unaFitxaHaMort(fitxa, seguent);
	}

	public Casella getSeguent(Jugador jugador)  {
		// Only the owning player's pieces are expected here.
		if(jugador.getTorn() != torn) throw new RuntimeException("la casella origen no pot tenir mai fitxes d'aquest jugador");
		return tauler.getCasellaSortida(torn);
	}
	public void setSeguent(Casella seguent) { throw new RuntimeException("aquesta casella no se li pot definir manualment la seguent"); }

	@Override
	public boolean potPassar(Fitxa fitxa) {
		return true;
	}

	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		return true;
	}

	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return true;
	}

	@Override
	public Casella.puntuacions getPuntuacio(Jugador jugador,boolean casellaOrigen) {
		return Casella.puntuacions.preso;
	}

	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> daus) {
		// A captured piece must always be moved.
		return true;
	}

	@Override
	public boolean esSortida(int torn) {
		return false;
	}

	@Override
	public boolean guardaMortes(int torn) {
		return torn == this.torn;
	}

	

}
