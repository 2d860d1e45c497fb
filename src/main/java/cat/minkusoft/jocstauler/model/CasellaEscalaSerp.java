/*
 * Square that, once a piece lands, moves it on to the square set with setDesti and reports the
 * jump to the controller.
 */
package cat.minkusoft.jocstauler.model;

public class CasellaEscalaSerp extends CasellaOcaNormal{
	Casella desti;
	
	public CasellaEscalaSerp() {
	}
	
	public void setDesti(Casella desti){
		this.desti=desti;
	}
	
	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		super.onFitxaAdded(fitxa);
		// Without a destination set, it behaves like a plain square.
		if (desti!=null){
			desti.addFitxa(fitxa);
			tauler.getControlador().unaFitxaHaFetUnSalt(fitxa, this);
		}
	}
}
