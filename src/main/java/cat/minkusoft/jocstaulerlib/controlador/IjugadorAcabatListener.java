package cat.minkusoft.jocstaulerlib.controlador;

import cat.minkusoft.jocstaulerlib.model.Jugador;

/**
 * Notified when a player finishes, and when the whole game ends.
 */
public interface IjugadorAcabatListener {
	
	/**
	 * Un jugador ha acabat la partida
	 */
	void unJugadorHaAcabat(Jugador jug);

	/**
	 * Tots els jugadors han acabat (la partida)
	 */
	void partidaAcabada();
	
}
