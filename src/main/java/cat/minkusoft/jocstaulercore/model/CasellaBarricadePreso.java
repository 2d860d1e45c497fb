/*
 * The prison square of one player, whose turn is fixed at construction. It keeps dead pieces for
 * that turn only and lets only that player's pieces stay there. No piece can pass through it, and
 * nothing is ever captured on it. Each piece added here is reported to the controller as dead. Its
 * next square is that player's exit square, so a captured piece leaves from there.
 */
package cat.minkusoft.jocstaulercore.model;

public class CasellaBarricadePreso extends CasellaBarricade implements ICasellaSortida{
	private int torn;
	
	
	public CasellaBarricadePreso(int torn) {
		this.torn = torn;
	}

	@Override
	public boolean isPotBarrera() {
		return false;
	}


	public int getTorn() {
		return torn;
	}

	@Override
	public boolean guardaMortes(int torn) {
		return (torn == this.torn);
	}

	@Override
	public boolean esSortida(int torn) {
		return false;
	}

	@Override
	public boolean guardaPosicio() {
		return true;
	}

	@Override
	public boolean potPassar(Fitxa fitxa) {
		return false;
	}

	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		return (fitxa.getJugador().getTorn() == torn);
	}

	@Override
	public void onFitxaAdding(Fitxa fitxa) {
		tauler.getControlador().unaFitxaHaMort(fitxa);
	}

	@Override
	public Casella getSeguent(Jugador jugador) {
		// Only the owner's pieces can be here, so a request from any other player is an error.
		if (jugador.getTorn() == torn) 
			return tauler.getCasellaSortida(torn);
		else
			throw new RuntimeException("la casella origen no pot tenir mai fitxes d'aquest jugador");
	}

	@Override
	public void setSeguent(Casella seguent) {
		throw new RuntimeException("aquesta casella no se li pot definir manualment la seguent");	
	}

	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return false; // mai mor res mes
	}

	@Override
	public PuntuacioCasella getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		return PuntuacioCasella.preso;
	}
}
