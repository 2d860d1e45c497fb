/*
 * Start square for Oca boards that stores dead pieces for every turn and counts as every player's
 * start.
 */
package cat.minkusoft.jocstauler.model;

/**
 * la sortida d'ocas
 *
 */
public class CasellaOcaSortida extends CasellaOcaNormal implements ICasellaSortida{
	

	public void onFitxaAdding(Fitxa fitxa) {
		// Before a piece is added, the controller is told it died, along with this square's
		// seguent.
		tauler.getControlador().unaFitxaHaMort(fitxa,seguent);
	}

	@Override
	public boolean guardaMortes(int torn) {
		return true;
	}

	@Override
	public boolean esSortida(int torn) {
		return true;
	}
}
