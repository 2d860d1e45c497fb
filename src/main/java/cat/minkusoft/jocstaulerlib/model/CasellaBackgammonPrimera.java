/*
 * First square of one turn's track. That turn follows the inherited next square, while other turns
 * go straight to their end square from tauler.getCasellaFi. esSortida is true only for that turn.
 */
package cat.minkusoft.jocstaulerlib.model;

public class CasellaBackgammonPrimera extends CasellaBackgammon implements ICasellaSortida {

	int torn;

	public CasellaBackgammonPrimera(int torn) {
		super();
		this.torn = torn;
	}

	@Override
	public Casella getSeguent(Jugador jugador) {
		if (jugador.getTorn()==torn)
			return super.getSeguent(jugador);
		else {
			return tauler.getCasellaFi(jugador.getTorn());
		}

	}

	@Override
	public boolean guardaMortes(int torn) {
		return false;
	}

	@Override
	public boolean esSortida(int torn) {
		return torn == this.torn;
	}

}
