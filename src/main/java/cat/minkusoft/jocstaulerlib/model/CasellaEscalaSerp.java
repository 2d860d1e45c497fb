/*
 * Oca square that sends an arriving piece on to desti and tells the controller through
 * unaFitxaHaFetUnSalt; with no desti set, the piece stays.
 */
package cat.minkusoft.jocstaulerlib.model;

public class CasellaEscalaSerp extends CasellaOcaNormal {

	
	Casella desti;
	

	public void setDesti(Casella desti) {
		this.desti = desti;
	}


	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		super.onFitxaAdded(fitxa);
		if (desti!=null) {
			desti.addFitxa(fitxa);
			tauler.getControlador().unaFitxaHaFetUnSalt(fitxa,this);
			
		}
		
	}
}
