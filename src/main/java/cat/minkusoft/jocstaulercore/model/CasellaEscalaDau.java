/*
 * A normal square that, after the usual arrival handling, gives the arriving piece's player a
 * repeated throw.
 */
package cat.minkusoft.jocstaulercore.model;

public class CasellaEscalaDau extends CasellaOcaNormal {
	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		super.onFitxaAdded(fitxa);
		fitxa.getJugador().setPremiRepetirTirada(true);
	}
}
