/*
 * An end square for the barricade game. It has no next square and refuses to be given one, never
 * allows a barrier, and counts zero squares left and zero barriers on the shortest path. Pieces
 * cannot march from it or be captured on it, and its adding hook does nothing.
 */
package cat.minkusoft.jocstaulercore.model;

public class CasellaBarricadeFi extends CasellaBarricade implements ICasellaFi {

	public CasellaBarricadeFi () {
	}
	
	@Override
	public boolean isPotBarrera() {
		return false;
	}

	@Override
	public Casella getSeguent(Jugador jugador) {
		return null;
	}

	@Override
	public void setSeguent(Casella seguent) {
		// The next square is fixed at null, so setting one is always rejected.
		throw new RuntimeException("aquesta casella no se li pot definir manualment la seguent");
	}

	@Override
	public boolean esFi(int torn) {
		return true;
	}

	@Override
	public int quantesFalten(int torn) {
		return 0;
	}

	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return false;
	}

	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return false;
	}

	@Override
	public void onFitxaAdding(Fitxa fitxa) {
	}

	@Override
	public PuntuacioCasella getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		return PuntuacioCasella.barricadeFi;
	}

	@Override
	public int quantesBarreresCamiMinim(int torn, int quantesCaselles) {
		return 0;
	}

}
