/*
 * Jump square: on arrival it moves the piece to a destination and grants a repeat roll. By default
 * the destination is the next square of the same type for that player's turn. Subclasses change
 * the target and the bonus through desti and premiRepetir.
 */
package cat.minkusoft.jocstauler.model;

import cat.minkusoft.jocstauler.controlador.ControladorOca;

public class CasellaOcaOca extends CasellaOcaNormal{

	protected Casella desti(Fitxa fitxa) {
		Casella cas= tauler.getSeguentDelMateixTipus(this,fitxa.getJugador().getTorn());
		//La última que sigui oca generica, el premi es arribar al final encara que no es l'ultima casella
		if (cas==null && getTauler().getControlador() instanceof ControladorOca && ((ControladorOca)getTauler().getControlador()).isUltimaOcaGuanya()){
			for (Casella c:tauler.getCaselles()){
				if (c instanceof ICasellaFi){
					cas=c;
					break;
				}
			}
		}
		return cas;
	}

	protected boolean premiRepetir() {
		return true;
	}

	public void onFitxaAdded(Fitxa fitxa) {
		super.onFitxaAdded(fitxa);
		// Skipped while a repeat roll is pending, so a piece that has just jumped here does not
		// jump again.
		if (!fitxa.getJugador().isPremiRepetirTirada()){
			Casella desti =desti(fitxa);
			if (desti!=null){
				// The bonus is set before addFitxa so the destination's own arrival logic already
				// sees it pending.
				if (premiRepetir())
					fitxa.getJugador().setPremiRepetirTirada(true);
				desti.addFitxa(fitxa);
				tauler.getControlador().unaFitxaHaFetUnSalt(fitxa, this);
			}
		}
	}
}
