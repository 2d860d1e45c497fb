/*
 * Second snakes board that changes only the image, definition, board name and identifier; options,
 * help, game name and ControladorEscales come from TaulerEscales.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import cat.minkusoft.jocstaulerlib.R;

public class TaulerEscales90 extends TaulerEscales {

	@Override
	public int idDwTauler() {
		return R.drawable.tauler_escales_90;
	}
	
	@Override
	public int idXmlDefinicio() {
		return R.xml.tauler_escales_90;
	}

	@Override
	public int idStrNomTauler() {
		return R.string.snakes_90_board_name;
	}

	@Override
	public String nomIdentificatiu() {
		return "tauler_escales_90";
	}

}
