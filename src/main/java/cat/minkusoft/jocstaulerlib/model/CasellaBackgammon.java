/*
 * Backgammon point. Player 0 follows the stored next-links and every other player walks them
 * backwards. Two or more pieces of one side block the other side, and a lone opposing piece that
 * is landed on is sent to its owner's dead-pieces square.
 */
package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.controlador.Dau;

import java.util.List;

public class CasellaBackgammon extends Casella{
	@Override
	public Casella getSeguent(Jugador jugador){
		// Non-zero players step to the square whose player-0 successor is this one, so they walk
		// the same chain in reverse.
		return jugador.getTorn()==0? super.getSeguent(jugador) : super.getAnterior(0);
	}
	@Override
	public Casella getAnterior(Jugador jugador){
		return jugador.getTorn()==0?  super.getAnterior(jugador) : super.getSeguent(0);
	}
	
	public  boolean isQuadreInterior(Jugador jug){
		// The inner board means six or fewer steps to the finish; for example, 6 gives true and 7
		// gives false.
		int quantesQueden=quantesFalten(jug);
		return (quantesQueden<=6);		
	}
	
	@Override
	public boolean potPassar(Fitxa fitxa) {
		return true;
	}

	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		if(fitxes.isEmpty()) return true;
		// A single piece of any side can be landed on; two opposing pieces block the point.
		return (fitxes.get(0).getJugador().getTorn()==fitxa.getJugador().getTorn() || fitxes.size()==1);
	}
	
	@Override
	public void onFitxaAdding(Fitxa fitxa) {
		if(!fitxes.isEmpty()){
			Fitxa morta=fitxes.get(0);
			if(morta.getJugador()!=fitxa.getJugador()) tauler.getCasellaMortes(morta.getJugador().getTorn()).addFitxa(morta);
		}
		
	}
	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return true;
	}
	
	/**
	 * La puntuació depèn de si és la casella d'origen i de qui ocupa la casella
	 */
	@Override
	public puntuacions getPuntuacio(Jugador jugador,boolean casellaOrigen) {
		if(casellaOrigen) return  (fitxes.size()<=1) ?puntuacions.normal: puntuacions.normalBarrera;
		return fitxes.isEmpty() ?puntuacions.normal:fitxes.get(0).getJugador().getTorn()==jugador.getTorn()?puntuacions.normalBarrera:puntuacions.matant;
	}
	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> daus) {
		return false;
	}
	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return (fitxes.size()==1 && fitxa==fitxes.get(0));
	}
}
