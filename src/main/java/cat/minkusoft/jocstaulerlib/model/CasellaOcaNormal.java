/*
 * Plain Oca square: any piece may pass, stay or move, none can be killed, moving is never
 * mandatory, and it always scores normal.
 */
package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.controlador.Dau;

import java.util.List;

public class CasellaOcaNormal extends Casella {

	@Override
	public boolean potPassar(Fitxa fitxa) {
		return true;
	}

	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		return true;
	}

	@Override
	public puntuacions getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		return puntuacions.normal;
	}
	
	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa,List<Dau> numDau) {
		return false;
	}
	
	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return true;
	}
	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return false;
	}


}
