/*
 * Callbacks for one player finishing and for the whole game ending.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.model.Jugador;

public interface IjugadorAcabatListener {

	void unJugadorHaAcabat(Jugador jugador);

	void partidaAcabada();

}
