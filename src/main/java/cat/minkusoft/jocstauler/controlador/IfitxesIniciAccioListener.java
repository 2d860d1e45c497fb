/*
 * Callbacks for piece animations and for turns with no possible move. The Runnable arguments are
 * passed in for the listener to run when done.
 */
package cat.minkusoft.jocstauler.controlador;

import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Moviment;

public interface IfitxesIniciAccioListener {
	void onFitxaSaltCasella(Fitxa fit, Casella pare);
	void onFitxaMorta(Fitxa fit, Runnable finDesplegar);
	void onMovimentIniciat(Moviment moviment);
	void onNoPotMoureCap(int torn, Runnable finDesplegar);
}
