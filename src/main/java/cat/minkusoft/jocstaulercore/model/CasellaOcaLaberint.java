/*
 * A jump square that sends the piece to the controller's maze destination with no repeat throw;
 * the controller must be a ControladorOca.
 */
package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.model.controlador.ControladorOca;

public class CasellaOcaLaberint extends CasellaOcaOca {
	@Override
	protected boolean premiRepetir() { // no el mereix
		return false;
	}
	@Override
	protected Casella desti(Fitxa fitxa) {
		return ((ControladorOca)getTauler().getControlador()).getDestiLaberint();
	}
		 
}
