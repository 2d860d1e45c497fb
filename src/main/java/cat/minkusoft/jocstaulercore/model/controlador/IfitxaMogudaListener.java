/*
 * Callbacks before and after a piece move; the first also gets extra steps to add.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.model.Moviment;

public interface IfitxaMogudaListener {
	public void beforeFitxaMoguda(Controlador estat, Moviment moviment,
			int afegirPassesDelMoviment);

	public void fitxaMoguda(Controlador estat, Moviment movimentActual);

}
