/*
 * First square of one player's route and that player's exit. For any other player its successor is
 * that player's end square, so pieces moving the other way leave the board through it.
 */
package cat.minkusoft.jocstaulercore.model;

public class CasellaBackgammonPrimera extends CasellaBackgammon implements ICasellaSortida {
	int torn;
	public CasellaBackgammonPrimera(int torn) {
		this.torn =torn;
	}

	@Override
	public Casella getSeguent(Jugador jugador){
		return jugador.getTorn()==torn?super.getSeguent(jugador):tauler.getCasellaFi(jugador.getTorn());
	}

	@Override
	public boolean guardaMortes(int torn) {
		return false;
	}

	@Override
	public boolean esSortida(int torn) {
		return torn==this.torn;
	}

	@Override
	public boolean guardaPosicio() {
		return false;
	}

}
