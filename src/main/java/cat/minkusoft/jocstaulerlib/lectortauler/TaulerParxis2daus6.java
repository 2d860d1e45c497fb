/*
 * Six-player board with two dice, reusing the orange and violet players defined on the single-die
 * six-player board alongside the four base ones.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import cat.minkusoft.jocstaulerlib.R;

public class TaulerParxis2daus6 extends TaulerParxis2daus{
	@Override
	public int idDwTauler() {
		return R.drawable.tauler_parxis_6;
	}
	@Override
	public int idXmlDefinicio() {
		return R.xml.tauler_parxis_6;
	}
	@Override
	public int idStrNomTauler() {
		return R.string.parchis_6_board_name;
	}
	@Override
	public String nomIdentificatiu() {
		return "tauler_parxis2daus_6";
	}
	@Override
	public AbstractJugador[] jugadors() {
		return new AbstractJugador[] {jugadorGroc,jugadorBlau,jugadorVerm,jugadorVerd,TaulerParxis6.jugadorTaronja,TaulerParxis6.jugadorVioleta};
	}
	@Override
	public int[] getDausJugador(int numJug){
		// Unlike the four-player version, the player number is ignored, so every player gets {10,
		// 20}.
		return new int[]{10,20};
	}
}
