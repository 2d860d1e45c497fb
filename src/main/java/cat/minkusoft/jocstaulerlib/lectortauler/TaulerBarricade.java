/*
 * Barricade board that reuses TaulerParxis for players, player types and dice count. It swaps in
 * its own image, definition, names, identifier and controller.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.controlador.Controlador;
import cat.minkusoft.jocstaulerlib.controlador.ControladorBarricade;

public class TaulerBarricade extends TaulerParxis {

	@Override
	public int idDwTauler() {
		return R.drawable.tauler_barricade;
	}

	@Override
	public int idXmlDefinicio() {
		return R.xml.tauler_barricade;
	}

	@Override
	public int idXmlOpcions() {
		return -1;
	}

	@Override
	public int idStrContingutAjuda() {
		// Returns -1 in place of a help string id.
		return -1;
	}
	
	@Override
	public int idStrNomTauler() {
		return R.string.barricade_classic_board_name;
	}
	
	@Override
	public int idStrNomJoc() {
		return R.string.barricade_game_name;
	}
	@Override
	public String nomIdentificatiu() {
		return "tauler_barricade";
	}
	@Override
	public Controlador nouControlador() {
		return new ControladorBarricade();
	}

	@Override
	public int[] getDausJugador(int numJug) {
		// The new one-element array holds 0, so every player uses dice slot 0.
		return new int[1];
	}

}
