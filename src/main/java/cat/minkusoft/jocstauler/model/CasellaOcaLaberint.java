/*
 * Jump square that sends the piece to the controller's getDestiLaberint square and, unlike its
 * parent, grants no repeat roll.
 */
package cat.minkusoft.jocstauler.model;

import cat.minkusoft.jocstauler.controlador.ControladorOca;

public class CasellaOcaLaberint extends CasellaOcaOca{
	
	@Override
	protected boolean premiRepetir() {
		return false;
	}
	
	@Override
	protected Casella desti(Fitxa fitxa) {
		return ((ControladorOca)getTauler().getControlador()).getDestiLaberint();
	}
}
