/*
 * Safe square where no piece can be captured: a new piece enters only while fewer than two are
 * there. In scoring, a pair belonging to one player counts as a barrier.
 */
package cat.minkusoft.jocstaulercore.model;

public class CasellaSeguro extends CasellaBarreres {


	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		return fitxes.contains(fitxa) || fitxes.size()<2;
	}


	@Override
	public PuntuacioCasella getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		return (!casellaOrigen && !fitxes.isEmpty() && fitxes.get(0).getJugador()==jugador)?PuntuacioCasella.seguroBarrera:
			(casellaOrigen && fitxes.size()==2 && fitxes.get(0).getJugador()==jugador && fitxes.get(0).getJugador()==fitxes.get(1).getJugador())?PuntuacioCasella.seguroBarrera:
			PuntuacioCasella.seguro;
	}	
	
	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return false;
	}


}
