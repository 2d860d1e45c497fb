/*
 * Base for squares where two pieces of one player form a barrier that no other piece can pass;
 * pieces already on the square can still leave.
 */
package cat.minkusoft.jocstauler.model;

import cat.minkusoft.jocstauler.controlador.Dau;

import java.util.List;

public abstract class CasellaBarreres extends Casella {
	
	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> daus) {
		// With a single die showing 6, a piece on a barrier must move if its 6-move has a
		// destination.
		return daus.size() == 1 && daus.get(0).getNumeroTirat() == 6 && teBarrera() && fitxa.getMoviment(false,6).teDesti();
		
	}
	
	protected boolean teBarrera() {
		return fitxes.size() == 2 && fitxes.get(0).getJugador() == fitxes.get(1).getJugador(); 
	}
	
	@Override
	public boolean potPassar(Fitxa fitxa) {
		return fitxes.contains(fitxa) ? true : !teBarrera();
	}

	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return true;
	}

}
