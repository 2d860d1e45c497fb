/*
 * Callbacks for one player finishing and for the end of the game.
 */
package cat.minkusoft.jocstauler.controlador;

import cat.minkusoft.jocstauler.model.Jugador;

public interface IjugadorAcabatListener {
	public void unJugadorHaAcabat(Jugador jug);
	public void partidaAcabada();
}
