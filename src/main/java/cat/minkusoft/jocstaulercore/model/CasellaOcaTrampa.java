/*
 * Keeps pieces that land on a trap square from moving for a number of turns. onFitxaAdded records
 * the landing player's turn in jugadorsDormint with the count from tornsParat, and potMartxar
 * refuses any piece whose turn is a key there. onJugadorCanviat is registered on the controller by
 * inicialitzar; it counts an entry down each time that player becomes current and drops it once it
 * would go below zero. getDadesGuardables and addDadesGuardades carry the remaining count as text.
 */
package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.ControladorOca;
import cat.minkusoft.jocstaulercore.model.controlador.IjugadorActualCanviatListener;

import java.util.HashMap;

public class CasellaOcaTrampa extends CasellaOcaNormal implements IjugadorActualCanviatListener,IcasellaAmbDades {

	public enum TipusTrampa {
		hostal, pou, preso
	};
	
	private TipusTrampa tipusTrampa;
	
	
	public CasellaOcaTrampa(TipusTrampa tipusTrampa){
		this.tipusTrampa=tipusTrampa;
	}
	
	//El nombre de torns parat, si és <=0 vol dir que és per sempre
	protected int tornsParat(){
		int torns=1;
		switch (tipusTrampa) {
		case hostal: torns=1; break;
		// Well and jail read their counts from the board's controller, cast to ControladorOca; a
		// value of zero or less holds the piece until the map is cleared.
		case pou: torns=((ControladorOca)getTauler().getControlador()).getTornsParatPou(); break;
		case preso: torns=((ControladorOca)getTauler().getControlador()).getTornsParatPreso(); break;
		}
		return torns;
	}
	
	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return ( !jugadorsDormint.keySet().contains(fitxa.getJugador().getTorn()) );
	}
	
	
	/**
	 * Maps a player's turn to the turns still held; an entry of 0 is still a key, so the piece
	 * stays blocked.
	 */
	protected HashMap<Integer,Integer> jugadorsDormint = new HashMap<Integer,Integer>(1);



	@Override
	protected void inicialitzar() {
		tauler.controlador.addJugadorActualCanviatListener(this);
	}

	@Override
	public void onJugadorCanviat(Controlador controlador, Jugador jugadorActual, Jugador jugadorAnterior) {
		// With an indefinite count nothing is decremented, so the entry stays until a later
		// arrival on a well or jail or reiniciarDades clears the map.
		if (tornsParat()>0){
			if (jugadorsDormint.keySet().contains(jugadorActual.getTorn())){
				// For the inn, a stored 1 becomes 0 the next time that player is current and is
				// removed the time after.
				int tornsRestants=jugadorsDormint.get(jugadorActual.getTorn())-1;
				if (tornsRestants>=0){
					jugadorsDormint.put(jugadorActual.getTorn(), tornsRestants);
				}else{
					jugadorsDormint.remove(jugadorActual.getTorn());
				}
			}
		}		
	}
	
	
	public boolean tornsIndefinit(){
		return tornsParat()<=0;
	}


	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		// On a well or jail a new arrival replaces whoever was held there.
		if (nomesUn()){
			jugadorsDormint.clear();
		}
		// A trapped player loses any pending extra roll.
		fitxa.getJugador().setPremiRepetirTirada(false);
		jugadorsDormint.put(fitxa.getJugador().getTorn(), tornsParat());
	}

	protected boolean nomesUn() {
		boolean resultat=false;
		switch (tipusTrampa) {
		case pou: resultat=true; break;
		case preso: resultat=true; break;
		case hostal: 
			break;
		}
		return resultat;
	}

	@Override
	public void addDadesGuardades(Fitxa fit, String dades) {
		int torns=-1;
		try{
			torns=Integer.parseInt(dades);
		} catch(NumberFormatException e){
			//no fem res
		}
		// Unparsable or negative text, such as the -1 written for a piece that is not held, adds
		// nothing.
		if (torns>=0){
			jugadorsDormint.put(fit.getJugador().getTorn(), torns);
		}
		
	}

	@Override
	public String getDadesGuardables(Fitxa fit) {
		return jugadorsDormint.containsKey(fit.getJugador().getTorn())?String.valueOf(jugadorsDormint.get(fit.getJugador().getTorn())):"-1";
	}

	@Override
	public void reiniciarDades() {
		if (jugadorsDormint!=null) jugadorsDormint.clear();
	}

}
