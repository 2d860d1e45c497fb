/*
 * Square that sends any landing piece to its owner's dead-pieces square.
 */
package cat.minkusoft.jocstauler.model;

public class CasellaOcaMort extends CasellaOcaNormal {

	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		tauler.getCasellaMortes(fitxa.getJugador().getTorn()).addFitxa(fitxa);
	}
}
