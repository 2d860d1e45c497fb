/*
 * A jump square: on arrival the piece is moved on to the square given by desti, and the player may
 * get a repeat throw. Subclasses change the target by overriding desti, and turn off the repeat
 * throw by overriding premiRepetir.
 */
package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.model.controlador.ControladorOca;

public class CasellaOcaOca extends CasellaOcaNormal {
	protected boolean premiRepetir() {
		return true;
	}
	protected Casella desti(Fitxa fitxa) {
		Casella cas = tauler.getSeguentDelMateixTipus(this, fitxa.getJugador().getTorn());
		// When there is no later square of the same type and the controller enables it, the last
		// one sends the piece to the first end square on the board.
		if (cas==null && getTauler().getControlador() instanceof ControladorOca && ((ControladorOca)getTauler().getControlador()).isUltimaOcaGuanya()){
			for (Casella casella : tauler.getCaselles()) {
				if (casella instanceof ICasellaFi) {
					cas = casella; // només una
					break;
				}
			}
		}
			return cas;
	}
	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		super.onFitxaAdded(fitxa);
		// Jumps only if no repeat throw is pending. The flag is set before the piece lands, so a
		// destination of the same kind will not jump it again.
		if (!fitxa.getJugador().isPremiRepetirTirada()) {
			Casella desti = desti(fitxa);
			if (desti != null) {
				if (premiRepetir())
					fitxa.getJugador().setPremiRepetirTirada(true);
				desti.addFitxa(fitxa);
				tauler.getControlador().unaFitxaHaFetUnSalt(fitxa,this);
			}
		}
	}

}
