package cat.minkusoft.jocstaulerlib.controlador;

import cat.minkusoft.jocstaulerlib.model.Casella;
import cat.minkusoft.jocstaulerlib.model.Fitxa;
import cat.minkusoft.jocstaulerlib.model.Moviment;

/**
 * Hooks for animating moves. Runnables given to them must be run for play to continue.
 */
public interface IfitxesIniciAccioListener {

	void onMovimentIniciat(Moviment moviment);
	
	/**
	 * Comunica que una fitxa s'ha mort
	 * Si no es fa el run(), no continua
	 * @param fitxaMorta: fitxa morta
	 * @param runAlFinal: runable a executar al final
	 */
	void onFitxaMorta(Fitxa fitxaMorta, Runnable runAlFinal);

	/**
	 * @param fitxa: fitxa
	 * @param casellaPassada: casella on ha saltat
	 */
	void onFitxaSaltCasella(Fitxa fitxa, Casella casellaPassada);

	/**
	 * Aquest hook s'executa quan el jugador no pot moure cap fitxa.
	 * @param torn: torn del jugador
	 * @param runAlFinal: runable a executar al final
	 */
	void onNoPotMoureCap(int torn, Runnable runAlFinal);
}
