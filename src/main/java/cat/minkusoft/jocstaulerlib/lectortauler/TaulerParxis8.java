/*
 * Eight-player single-die board extending the six-player one: it adds light-blue and lila players
 * and swaps the board drawable, board XML, board name and identifier. The six-player dice mapping,
 * which gives every player {0}, is inherited.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import android.graphics.Color;

import cat.minkusoft.jocstaulerlib.R;

public class TaulerParxis8 extends TaulerParxis6{
	/**
	 * Unlike the orange and violet players, these two colours are given directly as RGB values.
	 */
	static AbstractJugador jugadorBlauClar = new AbstractJugador(
			R.string.light_blue_player_name, R.drawable.fitxa_blaucl_n, R.drawable.fitxa_blaucl_a, R.drawable.fitxa_blaucl_g, 
			R.drawable.fitxa_blaucl_c, R.drawable.fitxa_blaucl_gran, R.drawable.fitxa_blaucl_spinner, R.drawable.fitxa_blaucl_spinner_on,
			3,Color.rgb(32, 226, 216));
	static AbstractJugador jugadorLila = new AbstractJugador(
			R.string.violet_player_name, R.drawable.fitxa_lila_n, R.drawable.fitxa_lila_a, R.drawable.fitxa_lila_g, 
			R.drawable.fitxa_lila_c, R.drawable.fitxa_lila_gran, R.drawable.fitxa_lila_spinner, R.drawable.fitxa_lila_spinner_on,
			3,Color.rgb(125, 30, 216));
	@Override
	public int idDwTauler() {
		return R.drawable.tauler_parxis_8;
	}
	@Override
	public int idXmlDefinicio() {
		return R.xml.tauler_parxis_8;
	}
	@Override
	public int idStrNomTauler() {
		return R.string.parchis_8_board_name;
	}
	@Override
	public String nomIdentificatiu() {
		return "tauler_parxis_8";
	}
	@Override
	public AbstractJugador[] jugadors() {
		// Keeps the six-player order and appends light blue, then lila.
		return new AbstractJugador[] {jugadorGroc,jugadorBlau,jugadorVerm,jugadorVerd,jugadorTaronja,jugadorVioleta,jugadorBlauClar,jugadorLila};
	}
}
