/*
 * Three-player board with two dice: it keeps the two-dice behaviour and replaces only the board
 * drawable, board XML, board name, identifier and the player list, which drops green.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import cat.minkusoft.jocstaulerlib.R;

public class TaulerParxis2daus3 extends TaulerParxis2daus{
	@Override
	public int idDwTauler() {
		return R.drawable.tauler_parxis_3;
	}
	@Override
	public int idXmlDefinicio() {
		return R.xml.tauler_parxis_3;
	}
	@Override
	public int idStrNomTauler() {
		return R.string.parchis_3_board_name;
	}
	@Override
	public String nomIdentificatiu() {
		return "tauler_parxis2daus_3";
	}
	@Override
	public AbstractJugador[] jugadors() {
		return new AbstractJugador[] {jugadorGroc,jugadorBlau,jugadorVerm};
	}
}
