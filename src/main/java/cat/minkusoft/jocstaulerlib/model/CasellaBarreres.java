/*
 * Base for squares where two pieces of one player form a barrier that stops other pieces passing;
 * pieces already in the square may still pass it.
 */
package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.controlador.ControladorParxis;
import cat.minkusoft.jocstaulerlib.controlador.Dau;

import java.util.List;

public abstract class CasellaBarreres extends Casella {

	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa,List<Dau> daus) {
		// Because && short-circuits, the ControladorParxis cast only runs when a barrier exists.
		// The move is then mandatory if the dice repeat the roll and the first die gives this
		// piece some destination.
		return teBarrera() && ((ControladorParxis) getTauler().getControlador()).repetirTirada(daus) && fitxa.movimentsSegonsNumero(daus.get(0).getNumeroTirat()).teDestins() ;
	}

	protected boolean teBarrera() {
		// A barrier is exactly two pieces of the same player; one piece or three never counts.
		return
				fitxes.size()==2 &&
				fitxes.get(0).getJugador() == fitxes.get(1).getJugador();
	}

	@Override
	public boolean potPassar(Fitxa fitxa) {
		return fitxes.contains(fitxa) || !teBarrera();
	}

	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return true;
	}

}
