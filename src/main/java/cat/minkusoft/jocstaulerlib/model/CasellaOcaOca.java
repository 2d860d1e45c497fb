package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.controlador.ControladorOca;

/**
 * Una casella de l'oca que fa saltar la fitxa a la seguent casella del
 * mateix tipus. Per exemple les caselles amb oques o els ponts
 * 
 */
public class CasellaOcaOca extends CasellaOcaNormal {

	protected Casella desti(Fitxa fitxa) {

		// Falls back to the first ICasellaFi square only when there is no further square of this
		// type and the ControladorOca has isUltimaOcaGuanya set; otherwise null means no jump.
		Casella cas = tauler.getSeguentDelMateixTipus(this, fitxa.getJugador().getTorn());
		if ( cas == null && getTauler().getControlador() instanceof ControladorOca && ((ControladorOca) getTauler()
				.getControlador()).isUltimaOcaGuanya() ) {
			// busquem la casella final
			for ( Casella casella : tauler.getCaselles() ) {
				if ( casella instanceof ICasellaFi ) {
					cas = casella;
					break;
				}
			}
		}
		return cas;
	}

	protected boolean premiRepetir() {
		return true;
	}

	/**
	 * es mou a la seguent oca, que sera una altra oca normal o un pont
	 * 
	 * @param fitxa
	 */
	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		super.onFitxaAdded(fitxa);
		// A player who already holds the repeat-roll prize is not moved again, which stops one
		// goose chaining into the next in an endless loop of jumps.
		if ( !fitxa.getJugador().isPremiRepetirTirada() ) {
			Casella desti = desti(fitxa);
			if ( desti != null ) {
				if ( premiRepetir() ) {
					fitxa.getJugador().setPremiRepetirTirada(true);
				}
				// The prize is set before moving, so when the destination's onFitxaAdded runs it
				// already sees the flag and does not jump again.
				desti.addFitxa(fitxa);
				tauler.getControlador().unaFitxaHaFetUnSalt(fitxa, this);
			}
		}
	}

}
