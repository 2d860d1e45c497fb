/*
 * Square that, after normal arrival handling, grants the arriving player another roll.
 */
package cat.minkusoft.jocstauler.model;

public class CasellaEscalaDau extends CasellaOcaNormal {

	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		super.onFitxaAdded(fitxa);
		//Premi una segona tirada
		fitxa.getJugador().setPremiRepetirTirada(true);
	}
}
