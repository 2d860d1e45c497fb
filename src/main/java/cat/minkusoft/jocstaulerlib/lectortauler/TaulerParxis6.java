/*
 * Six-player single-die board that adds orange and violet players to the four inherited ones and
 * swaps the board drawable, board XML, board name and identifier.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import cat.minkusoft.jocstaulerlib.R;

public class TaulerParxis6 extends TaulerParxis{
	/**
	 * The colour is read from the goose board's orange player, so TaulerOca is class-initialised
	 * first; the six-player two-dice board also reads these two fields.
	 */
	static AbstractJugador jugadorTaronja = new AbstractJugador(
			R.string.orange_player_name, R.drawable.fitxa_taro_n, R.drawable.fitxa_taro_a, R.drawable.fitxa_taro_g, 
			R.drawable.fitxa_taro_c, R.drawable.fitxa_taro_gran, R.drawable.fitxa_taro_spinner, R.drawable.fitxa_taro_spinner_on,
			3, TaulerOca.jugadorTaronjaOca.getColor());
	static AbstractJugador jugadorVioleta = new AbstractJugador(
			R.string.violet_player_name, R.drawable.fitxa_viol_n, R.drawable.fitxa_viol_a, R.drawable.fitxa_viol_g, 
			R.drawable.fitxa_viol_c, R.drawable.fitxa_viol_gran, R.drawable.fitxa_viol_spinner, R.drawable.fitxa_viol_spinner_on,
			3, TaulerOca.jugadorVioletaOca.getColor());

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
		return "tauler_parxis_6";
	}
	@Override
	public AbstractJugador[] jugadors() {
		return new AbstractJugador[] {jugadorGroc,jugadorBlau,jugadorVerm,jugadorVerd,jugadorTaronja,jugadorVioleta};
	}
	@Override
	public int[] getDausJugador(int numJug){
		// The player number is ignored: every player gets a one-element array holding 0.
		return new int[1];
	}
}
