/*
 * Callback interface notified once a game has started.
 */
package cat.minkusoft.jocstaulerlib.controlador;

public interface IcomencaPartidaListener {
	void partidaIniciada();
}
