/*
 * Trap square that holds landing players for a number of turns set by the trap type and the
 * ControladorOca. jugadorsDormint maps each held player to the turns left. onJugadorCanviat counts
 * down when that player's turn comes, potMartxar blocks their pieces meanwhile, and the
 * persistence methods save and restore the count as text. The turn listener is registered in
 * inicialitzar.
 */
package cat.minkusoft.jocstauler.model;

import cat.minkusoft.jocstauler.controlador.ControladorOca;
import cat.minkusoft.jocstauler.controlador.IjugadorActualCanviatListener;
import cat.minkusoft.jocstauler.persistencia.IcasellaAmbDades;

import java.util.HashMap;

public class CasellaOcaTrampa extends CasellaOcaNormal implements IjugadorActualCanviatListener,IcasellaAmbDades{
	public enum TipusTrampa{hostal, pou, preso;}
	private TipusTrampa tipusTrampa;
	protected HashMap<Jugador,Integer> jugadorsDormint = new HashMap<Jugador,Integer>(1);
	
	public CasellaOcaTrampa(TipusTrampa tipusTrampa){
		this.tipusTrampa=tipusTrampa;
	}
	/**
	 * True for pou and preso, false for hostal.
	 */
	protected boolean nomesUn(){
		boolean unic=false;
		switch (tipusTrampa) {
		case pou:
			unic=true;
			break;
		case preso:
			unic=true;
			break;
		}
		return unic;
	}
	/**
	 * hostal always gives 1 turn; a controller value of 0 or less means an indefinite hold.
	 */
	protected int tornsParat(){
		int torns=1;
		switch (tipusTrampa) {
		case pou:
			torns=((ControladorOca)getTauler().getControlador()).getTornsParatPou();
			break;
		case preso:
			torns=((ControladorOca)getTauler().getControlador()).getTornsParatPreso();
			break;
		}
		return torns;
	}

	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return !jugadorsDormint.keySet().contains(fitxa.getJugador());
	}
	
	@Override
	protected void inicialitzar() {
		tauler.controlador.addJugadorActualCanviatListener(this);
	}

	
	@Override
	public void onJugadorCanviat(Jugador jugadorActual) {
		// An indefinite hold never counts down. Example with 1 turn: the player's first turn
		// leaves 0 and stays blocked; the next turn removes the entry and frees them.
		if (tornsParat()>0 && jugadorsDormint.keySet().contains(jugadorActual)){
			int tornsRestants=jugadorsDormint.get(jugadorActual)-1;
			if (tornsRestants>=0)
				jugadorsDormint.put(jugadorActual,tornsRestants);
			else
				jugadorsDormint.remove(jugadorActual);//aixi despres no els mirara mai mes
		}
	}
	public boolean tornsIndefinit(){
		return tornsParat()<=0;
	}
	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		if (nomesUn()){
			// In pou and preso a newcomer frees the previous prisoner, so only one player is held.
			jugadorsDormint.clear();
		}
		// Cancels any pending repeat roll, so a trapped player gets no extra roll.
		fitxa.getJugador().setPremiRepetirTirada(false);
		jugadorsDormint.put(fitxa.getJugador(), tornsParat());
	}
	@Override
	public void addDadesGuardades(Fitxa fit,String dades){
		// -1 means not held: text that cannot be parsed, or a saved -1, leaves the map unchanged.
		int torns=-1;
		try{
			torns=Integer.parseInt(dades);
		}catch (NumberFormatException e){}
		if (torns!=-1)
			jugadorsDormint.put(fit.getJugador(), torns);
	}
	@Override
	public String getDadesGuardables(Fitxa fit){
		// Writes -1 for a player who is not held, the same marker addDadesGuardades ignores.
		if (jugadorsDormint.containsKey(fit.getJugador()))
			return String.valueOf(jugadorsDormint.get(fit.getJugador()));
		else
			return "-1";
	}
	@Override
	public void reiniciarDades(){
		if (jugadorsDormint!=null)
			jugadorsDormint.clear();
	}

}
