/*
 * Safe square that holds up to two pieces and scores as a barrier when its pieces belong to the
 * player.
 */
package cat.minkusoft.jocstauler.model;

	public class CasellaSeguro extends CasellaBarreres {
	
		@Override
		public boolean potQuedarse(Fitxa fitxa) {
			return fitxes.contains(fitxa) || fitxes.size()<2 ;
		}
		@Override
		public puntuacions getPuntuacio(Jugador jugador, boolean casellaOrigen) {
			// As a destination, one own piece means the arrival makes a pair; as the origin, both
			// pieces must be the player's.
			if (casellaOrigen==false && !fitxes.isEmpty() && fitxes.get(0).getJugador()==jugador)
				return puntuacions.seguroBarrera;
			else 
				if (casellaOrigen && fitxes.size()==2 && fitxes.get(0).getJugador()==jugador && fitxes.get(0).getJugador()==fitxes.get(1).getJugador())
					return puntuacions.seguroBarrera;
				else
					return puntuacions.seguro;
		}
	}
