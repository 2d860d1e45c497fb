/*
 * Base class for computer players that act on phase changes. Subclasses supply the dice and move
 * actions, and faseCanviada picks between them.
 */
package cat.minkusoft.jocstauler.controlador;

import cat.minkusoft.jocstauler.model.Jugador;

public abstract class JugadorAutomatic extends Jugador {
	public JugadorAutomatic(int torn, String nom, int totalFitxes,
			int totalDaus) {
		super(torn, nom, totalFitxes, totalDaus);
	}

	abstract protected void moureFitxa();
	abstract protected void tirarDaus();
	
	public void faseCanviada(Controlador.Fases fase) {
		// Any phase other than the two handled here is ignored.
		switch (fase) {
		case esperantDaus: tirarDaus(); break;
		case esperantMoure: moureFitxa(); break;
		}
	}
}
