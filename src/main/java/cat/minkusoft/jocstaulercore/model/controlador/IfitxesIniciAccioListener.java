/*
 * Callbacks for piece events: a captured piece and a turn with no possible move carry a Runnable
 * to continue with, plus move start along the circuit or by flipping, move end and a jumped
 * square.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Moviment;

public interface IfitxesIniciAccioListener {
	public void onFitxaMorta(Fitxa f, Runnable r);

	public void onNoPotMoureCap(int passes, Runnable r);

	public void onMovimentCircuitIniciat(Moviment moviment);

	public void onMovimentGirarIniciat(Moviment moviment);

	public void onMovimentFinalitzat();

	public void onFitxaSaltCasella(Fitxa fitxa, Casella casellaSaltada);

}
