package cat.minkusoft.jocstaulerlib.model;

/**
 * La fitxa acabada d'afegir se'n va directament a morts.
 */
public class CasellaOcaMort extends CasellaOcaNormal {

	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		// The usual effects are skipped: the piece goes straight to its turn's death square.
		tauler.getCasellaMortes(fitxa.getJugador().getTorn()).addFitxa(fitxa);
	}
}
