/*
 * Parxis-style ordinary square. Up to two pieces may stay, and arriving sends pieces of other
 * players to their dead squares. Barriers and the killing of pairs depend on ControladorParxis
 * options; with any other controller, barriers are allowed and pairs cannot be killed.
 */
package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.controlador.ControladorParxis;

public class CasellaNormal extends CasellaBarreres {

	@Override
	public void onFitxaAdding(Fitxa fitxa){
		Fitxa fit;
		// Iterates from the end, so that if moving a piece away removes it from this list, no
		// index is skipped. Each rival sent away gives the arriving player premiMoure 20.
		for (int i=fitxes.size()-1;i>=0;i--){
			fit=fitxes.get(i);
			if (fit.getJugador()!=fitxa.getJugador()){
				tauler.getCasellaMortes(fit.getJugador().getTorn()).addFitxa(fit);
				fitxa.getJugador().setPremiMoure(20);
			}
		}
		
	}
	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		// A third piece is allowed only onto two rivals when mataDuesEnCasellaNormal lets pairs be
		// killed.
		return
			(	//m'hi estic jo
				fitxes.contains(fitxa)
			) 	//hi ha lloc
		|| 	(	fitxes.size()<2 
			)	//dues fitxes d'un altre jugador que es poden matar
		|| 	(	fitxes.size()==2 &&
				fitxes.get(0).getJugador()!=fitxa.getJugador() &&
				getTauler().getControlador() instanceof ControladorParxis &&
				((ControladorParxis) getTauler().getControlador()).mataDuesEnCasellaNormal()
			);
	}

	
	@Override
	protected boolean teBarrera() {
		// Without a Parxis controller barriers are always possible; with one, they depend on
		// barreresEnCasellaNormal.
		if (!potFerBarrera())
			return false;
		return super.teBarrera();
	}
	private boolean potFerBarrera() {
		return !(getTauler().getControlador() instanceof ControladorParxis) || ((ControladorParxis) getTauler().getControlador()).barreresEnCasellaNormal();
	}
	@Override
	public puntuacions getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		// Counts the player's own pieces; any rival piece makes a destination score matant. Two
		// own pieces at the origin, or one at the destination, scores normalBarrera unless pairs
		// can be killed.
		int propia=0;
		for (Fitxa morta : fitxes) {
			if (morta.getJugador()==jugador) {
				propia++;
			}else if(!casellaOrigen){
				return puntuacions.matant;
			}
		}
		return 	(
					casellaOrigen &&
					propia>=2
				) || (
					!casellaOrigen &&
					propia>=1
				)?
					(	(
						getTauler().getControlador() instanceof ControladorParxis)&&
						((ControladorParxis) getTauler().getControlador()).mataDuesEnCasellaNormal()
					)?puntuacions.normal:puntuacions.normalBarrera
				:puntuacions.normal;
	}
	@Override
	public boolean podenMatar(Fitxa fitxa) {
		// A lone piece can always be killed; a pair only when mataDuesEnCasellaNormal allows it.
		return fitxes.size()==1 || (fitxes.size()==2 && ( getTauler().getControlador() instanceof ControladorParxis) && ((ControladorParxis) getTauler().getControlador()).mataDuesEnCasellaNormal());
	}

}
