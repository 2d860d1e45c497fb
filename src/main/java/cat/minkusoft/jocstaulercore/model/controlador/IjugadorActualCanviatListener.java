/*
 * Called with the controller and the previous and new current player when the turn passes.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.model.Jugador;

public interface IjugadorActualCanviatListener {

	void onJugadorCanviat(Controlador estat, Jugador jugadorAnterior,
			Jugador jugadorNou);

}
