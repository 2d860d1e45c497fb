/*
 * Square that holds the pieces of the one turn given to the constructor once they are sent here as
 * dead; guardaMortes answers true only for that turn. A piece being added is reported to the
 * controller through unaFitxaHaMort. A piece leaving goes on to that turn's starting square from
 * tauler.getCasellaSortida. Every passing, staying and moving check accepts the piece, and none
 * can be killed here.
 */
package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.controlador.Dau;

import java.util.List;

public class CasellaBackgammonMortes extends Casella implements ICasellaSortida {
	private int torn;

	public CasellaBackgammonMortes(int torn) {
		super();
		this.torn=torn;
	}

	public int getTorn() {
		return torn;
	}

	@Override
	public void onFitxaAdding(Fitxa fitxa){
		tauler.getControlador().unaFitxaHaMort(fitxa);
	}

	@Override
	public Casella getSeguent(Jugador jugador) {
		// Only pieces of this square's own turn can be here, so for any other turn getSeguent
		// throws instead of returning a square.
		if (jugador.getTorn()==torn)
			return tauler.getCasellaSortida(torn);
		else {
			throw new RuntimeException("la casella origen no pot tenir mai fitxes d'aquest jugador");
		}
	}

	@Override
	public void setSeguent(Casella seguent) {
		// The next square is derived from the board, so setting it by hand is refused.
		throw new RuntimeException("aquesta casella no se li pot definir manualment la seguent");
	}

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
	public boolean podenMatar(Fitxa fitxa) {
		return false;
	}

	@Override
	public puntuacions getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		return puntuacions.preso;
	}

	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa,List<Dau> numDau) {
		// Returning true for every piece and dice list makes a piece in this square always a
		// mandatory move.
		return true;
	}

	@Override
	public boolean guardaMortes(int torn) {
		return torn == this.torn;
	}

	@Override
	public boolean esSortida(int torn) {
		return false;
	}

}
