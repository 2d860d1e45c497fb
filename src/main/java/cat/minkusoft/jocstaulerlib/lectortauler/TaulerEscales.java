/*
 * Snakes board built on TaulerOca. It keeps the goose board's six players and player types while
 * switching image, definition, options, help, names, identifier and controller to their snakes
 * versions.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.controlador.Controlador;
import cat.minkusoft.jocstaulerlib.controlador.ControladorEscales;

public class TaulerEscales extends TaulerOca {
	
	@Override
	public int idDwTauler() {
		return R.drawable.tauler_escales;
	}

	@Override
	public int idXmlDefinicio() {
		return R.xml.tauler_escales;
	}

	@Override
	public int idXmlOpcions() {
		return R.xml.preferences_escales;
	}

	@Override
	public int idStrContingutAjuda() {
		return R.string.help_snakes;
	}

	@Override
	public int idStrNomTauler() {
		return R.string.snakes_59_board_name;
	}
	@Override
	public int idStrNomJoc() {
		return R.string.snakes_game_name;
	}

	@Override
	public String nomIdentificatiu() {
		return "tauler_escales";
	}

	@Override
	public Controlador nouControlador() {
		return new ControladorEscales();
	}

	@Override
	public int[] getDausJugador(int numJug) {
		// Same result as TaulerOca, {0}, so each player uses dice slot 0.
		return new int[1];
	}

}
