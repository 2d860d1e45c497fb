/*
 * Ordinary track square holding up to two pieces. Landing on a rival captures it, and barriers
 * depend on the Parxis controller's setting. It also rates itself for move scoring.
 */
package cat.minkusoft.jocstauler.model;

import cat.minkusoft.jocstauler.controlador.ControladorParxis;

public class CasellaNormal extends CasellaBarreres {

	@Override
	public void onFitxaAdding(Fitxa fitxa) {
		// Only the first piece is checked: a rival there goes to its owner's dead-pieces square,
		// and the mover earns a 20-step bonus move.
		if (!fitxes.isEmpty()){
			Fitxa morta = fitxes.get(0);
			if (morta.getJugador()!=fitxa.getJugador()){
				tauler.getCasellaMortes(morta.getJugador().getTorn()).addFitxa(morta);
				fitxa.getJugador().setPremiMoure(20);
			}
		}
	}

	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		// A piece already here always fits; otherwise there is room while fewer than two pieces
		// sit here.
		return fitxes.contains(fitxa) || fitxes.size()<2 ;
	}
	@Override
	protected boolean teBarrera() {
		if (!potFerBarrera())
			return false;
		return super.teBarrera();
	}
	private boolean potFerBarrera(){
		// Any controller other than ControladorParxis allows barriers here.
		return !(getTauler().getControlador() instanceof ControladorParxis)
			|| (((ControladorParxis)getTauler().getControlador()).barreresEnCasellaNormal());
	}

	@Override
	public puntuacions getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		int propia=0;
		// As a destination, any rival piece is scored as a capture.
		for (Fitxa morta:fitxes){
			if (morta.getJugador()==jugador)
				propia++;
			else if (casellaOrigen==false)
				return puntuacions.normalMatant;
		}
		// As the origin, two own pieces count as a barrier; as a destination, one own piece does,
		// since the arriving piece makes the pair.
		if (casellaOrigen && propia>=2 || !casellaOrigen && propia>=1)
			return puntuacions.normalBarrera;
		return puntuacions.normal;
	}
}
