/*
 * First point of one player's path; for any other player it leads straight to that player's end
 * square, closing their backward walk there.
 */
package cat.minkusoft.jocstauler.model;

public class CasellaBackgammonPrimera extends CasellaBackgammon implements ICasellaSortida {

	int torn;

	public CasellaBackgammonPrimera(int torn) {
		super();

		this.torn = torn;
	}


	@Override
	public Casella getSeguent(Jugador jugador) {
		return jugador.getTorn() == torn ? super.getSeguent(jugador) : tauler.getCasellaFi(jugador.getTorn());
	}

	@Override
	public boolean esSortida(int torn) {
		return torn == this.torn;
	}

	@Override
	public boolean guardaMortes(int torn) {
		return false;
	}

}
