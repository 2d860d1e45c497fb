/*
 * The starting square: it is the exit for every turn and keeps dead pieces for every turn, and
 * each piece added here is reported to the controller as dead.
 */
package cat.minkusoft.jocstaulercore.model;

public class CasellaOcaSortida extends CasellaOcaNormal implements ICasellaSortida {

	@Override
	public void onFitxaAdding(Fitxa fitxa) {
		tauler.getControlador().unaFitxaHaMort(fitxa);
	}

	@Override
	public boolean guardaMortes(int torn) {
		return true;
	}

	@Override
	public boolean esSortida(int torn) {
		return true;
	}

	@Override
	public boolean guardaPosicio() {
		return false;
	}

}
