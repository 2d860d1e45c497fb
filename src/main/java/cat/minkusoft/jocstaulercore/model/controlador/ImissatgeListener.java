/*
 * Called with each message as it is added.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.model.missatges.Missatge;

public interface ImissatgeListener {

	public void MissatgeAfegit(Missatge missatge);

}
