package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.model.controlador.Dau;

import java.util.List;

/**
 * Holding square for one player's captured pieces. Its successor is that player's start square.
 */
public class CasellaBackgammonMortes extends Casella implements ICasellaSortida {
	private int torn;
	/**
	 * torn del jugador les fitxes mortes del qual guarda aquesta casella
	 * @param torn
	 */
	public CasellaBackgammonMortes(int torn) {
		this.torn = torn;
	}
	public int getTorn() {
		return torn;
	}
	/**
	 * al afegir una fitxa avisa al controlador que la fitxa ha mort
	 */
	@Override
	public void onFitxaAdding(Fitxa fitxa){
		// Every arrival here, even in setup if called directly, counts as a death for the
		// controller, so only captures should add pieces here.
		tauler.getControlador().unaFitxaHaMort(fitxa);
	}
	/**
	 * Només s'hauria de poder cridar aquesta casella desde el jugador que li correspon
	 */
	@Override
	public Casella getSeguent(Jugador jugador){
		if(jugador.getTorn()!=torn) throw new RuntimeException("la casella origen no pot tenir mai fitxes d'aquest jugador");
		return tauler.getCasellaSortida(torn);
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
	public boolean potPassar(Fitxa fitxa) {
		return true;
	}
	@Override
	public PuntuacioCasella getPuntuacio(Jugador jug, boolean esOrigen) {
		return PuntuacioCasella.preso;
	}
	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> numDau) {
		return true;
	}
	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return false;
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
	public boolean guardaPosicio() {
		return false;
	}
	@Override
	public void setSeguent(Casella cas) {
		throw new RuntimeException("aquesta casella no se li pot definir manualment la seguent");
	}
}
