/*
 * Computer-driven player that reacts to phase changes: it throws dice in esperantDaus and moves a
 * piece in esperantMoure, through the two abstract methods subclasses implement; every other phase
 * is ignored.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.model.Jugador;

public abstract class JugadorVirtual extends Jugador {

	public JugadorVirtual(int torn, String nom, int totalDaus) {
		super(torn, nom, totalDaus);
	}

	public  void faseCanviada(Controlador.Fases fase) {
		switch (fase) {
			case esperantDaus:
				tirarDaus();
				break;
			case esperantMoure:
				moureFitxa();
				break;
		default:
			break;
		}
	}

	protected abstract void moureFitxa();

	protected abstract void tirarDaus();

}
