/*
 * Sends an arriving piece on to a set destination and tells the controller about the jump; with no
 * destination it acts as a normal square.
 */
package cat.minkusoft.jocstaulercore.model;

public class CasellaEscalaSerp extends CasellaOcaNormal {
	Casella desti;
	
	public void setDesti(Casella desti) {
		this.desti = desti;
	}
	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		super.onFitxaAdded(fitxa);
		if (desti != null) {
			desti.addFitxa(fitxa);
			tauler.getControlador().unaFitxaHaFetUnSalt(fitxa, this);
		}
	}
}
