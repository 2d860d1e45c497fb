/*
 * Barricade prison square for one turn. Only that turn's pieces may stay or pass, and adding one
 * is reported through unaFitxaHaMort. Pieces leave toward tauler.getCasellaSortida of that turn.
 * guardaMortes is true only for that turn, and pieces here score as preso and cannot be killed.
 */
package cat.minkusoft.jocstaulerlib.model;

public class CasellaBarricadePreso extends CasellaBarricade implements
		ICasellaSortida {
	private int torn;

	public CasellaBarricadePreso(int torn) {
		this.torn=torn;
	}

	public int getTorn() {
		return torn;
	}

	@Override
	public boolean guardaMortes(int torn) {
		return torn==this.torn;
	}

	@Override
	public boolean esSortida(int torn) {
		return false;
	}

	@Override
	public boolean potPassar(Fitxa fitxa) {
		// Passing uses the same turn test as staying.
		return potQuedarse(fitxa);
	}
	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		return fitxa.getJugador().getTorn()==torn;
	}

	@Override
	public void onFitxaAdding(Fitxa fitxa){
		tauler.getControlador().unaFitxaHaMort(fitxa);
	}

	@Override
	public Casella getSeguent(Jugador jugador) {
		// Other turns never get in, so getSeguent throws for them rather than return a square.
		if (jugador.getTorn()==torn)
			return tauler.getCasellaSortida(torn);
		else {
			throw new RuntimeException("la casella origen no pot tenir mai fitxes d'aquest jugador");
		}
	}

	@Override
	public void setSeguent(Casella seguent) {
		throw new RuntimeException("aquesta casella no se li pot definir manualment la seguent");
	}

	@Override
	public puntuacions getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		return puntuacions.preso;
	}

	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return false;
	}
}
