package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.model.controlador.ControladorParxis;
import cat.minkusoft.jocstaulercore.model.controlador.Dau;

import java.util.List;

abstract public class CasellaBarreres extends Casella {
	/**
	 * obliga a moure la fitxa quan la casella té barrera, es repeteix tirada i la fitxa té destins amb el que mou el dau
	 */
	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> daus) {	
		// Casts the controller to ControladorParxis, so it is only valid on boards driven by that
		// controller. The daus list must be non-empty.
		if (teBarrera() && ((ControladorParxis)getTauler().getControlador()).repetirTirada(daus)) {
			// a 6 may move 7 (op_sis), so the distances the controller gives for it are tried
			for (int num : getTauler().getControlador().getQuantMou(fitxa.getJugador(), daus.get(0).getNumeroTirat())) {
				if (fitxa.movimentsSegonsNumero(num).teDestins()) return true;
			}
		}
		return false;
	}
	protected boolean teBarrera() {
		// A barrier is exactly two pieces of the same player.
		return fitxes.size()==2 && fitxes.get(0).getJugador()==fitxes.get(1).getJugador();
	}
	@Override
	public boolean potPassar(Fitxa fitxa) {
		// A piece that is part of the barrier may still move through its own square.
		return fitxes.contains(fitxa) || !teBarrera();	
	}
	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return true;
	}
}
