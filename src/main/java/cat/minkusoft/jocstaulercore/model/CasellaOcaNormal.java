/*
 * The plain square of this game: any piece may pass, stay and march from here, none can be
 * captured, its score is normal, and moving a piece off it is never required.
 */
package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.model.controlador.Dau;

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
	public PuntuacioCasella getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		return PuntuacioCasella.normal;
	}

	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> numDau) {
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
