/*
 * Callback receiving each Missatge as it is added.
 */
package cat.minkusoft.jocstauler.controlador;

public interface ImissatgeListener {
	void MissatgeAfegit(Missatge missatge);
}
