/*
 * Callback receiving the new current player when the turn changes.
 */
package cat.minkusoft.jocstauler.controlador;

import cat.minkusoft.jocstauler.model.Jugador;

public interface IjugadorActualCanviatListener {
	public void onJugadorCanviat(Jugador jugadorActual);
}
