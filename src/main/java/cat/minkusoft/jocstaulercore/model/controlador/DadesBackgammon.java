/*
 * Adds the backgammon extra-roll count to the base snapshot, saved after and restored after the
 * base state; both overrides cast the controller to ControladorBackgammon and fail for any other
 * controller.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import java.io.Serializable;

public class DadesBackgammon extends Dades implements Serializable {
	private int tiradesExtra;

	@Override
	protected void setDades(Controlador estat) {
		super.setDades(estat);
		tiradesExtra = ((ControladorBackgammon) estat).getTiradesExtra();
	}

	@Override
	public void restablirTauler(Controlador estat) {
		super.restablirTauler(estat);
		((ControladorBackgammon) estat).setTiradesExtra(tiradesExtra);
	}

	public int getTiradesExtra() {
		return tiradesExtra;
	}

	public void setTiradesExtra(int tiradesExtra) {
		this.tiradesExtra = tiradesExtra;
	}

}
