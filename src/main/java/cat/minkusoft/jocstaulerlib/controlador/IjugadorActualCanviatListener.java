/*
 * Callback contract for being told which Jugador is now the current player.
 */
package cat.minkusoft.jocstaulerlib.controlador;

import cat.minkusoft.jocstaulerlib.model.Jugador;

public interface IjugadorActualCanviatListener {
    public void onJugadorCanviat(Jugador jugador);
}
