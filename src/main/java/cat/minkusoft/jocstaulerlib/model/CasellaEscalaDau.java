/*
 * Normal Oca square that, after the inherited arrival handling, grants the arriving piece's player
 * a repeated roll.
 */
package cat.minkusoft.jocstaulerlib.model;

public class CasellaEscalaDau extends CasellaOcaNormal {
	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		super.onFitxaAdded(fitxa);
		fitxa.getJugador().setPremiRepetirTirada(true);
	}
}
