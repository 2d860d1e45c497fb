/*
 * Given a move, returns pieces grouped into nested lists for the flipping animation.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Moviment;

import java.util.List;

public interface IControladorAnimacioGirarFitxes {
	public List<List<Fitxa>> fitxesAGirar(Moviment moviment);

}
