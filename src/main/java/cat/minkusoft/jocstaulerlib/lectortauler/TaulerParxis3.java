/*
 * Three-player single-die board: it matches the four-player one except for the board drawable,
 * board XML, help text, board name, identifier and a player list of yellow, blue and red.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import cat.minkusoft.jocstaulerlib.R;

public class TaulerParxis3 extends TaulerParxis{
	@Override
	public int idDwTauler() {
		return R.drawable.tauler_parxis_3;
	}
	@Override
	public int idXmlDefinicio() {
		return R.xml.tauler_parxis_3;
	}
	@Override
	public int idStrContingutAjuda() {
		return R.string.help_parxis_3;
	}
	@Override
	public int idStrNomTauler() {
		return R.string.parchis_3_board_name;
	}
	@Override
	public String nomIdentificatiu() {
		return "tauler_parxis_3";
	}
	@Override
	public AbstractJugador[] jugadors() {
		return new AbstractJugador[] {jugadorGroc,jugadorBlau,jugadorVerm};
	}
}
