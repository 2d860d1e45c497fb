package cat.minkusoft.jocstaulercore.model;

public class CasellaOcaMort extends CasellaOcaNormal {
	/**
	 * envia la fitxa a la casella de mortes del seu jugador
	 */
	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		tauler.getCasellaMortes(fitxa.getJugador().getTorn()).addFitxa(fitxa);
	}

}
