/*
 * Oca jump square with no repeated roll, whose destination comes from
 * ControladorOca.getDestiLaberint.
 */
package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.controlador.ControladorOca;

public class CasellaOcaLaberint extends CasellaOcaOca {

	@Override
	protected boolean premiRepetir() {
		return false;
	}

	@Override
	protected Casella desti(Fitxa fitxa) {
		return ((ControladorOca)getTauler().getControlador()).getDestiLaberint();
	}

}
