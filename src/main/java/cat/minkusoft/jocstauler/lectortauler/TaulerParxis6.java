/*
 * Six-player parchís variant that keeps TaulerParxis for dice, pieces, options and controller. It
 * changes the board drawable, XML definition, name and identifier and adds two players. Its help
 * texts are the four-player ones.
 */
package cat.minkusoft.jocstauler.lectortauler;

import cat.minkusoft.jocstauler.R;

public class TaulerParxis6 extends TaulerParxis {
	
	/**
	 * Passes the same four trailing integers as jugadorGroc, and jugadorVioleta passes those of
	 * jugadorBlau.
	 */
	static AbstractJugador jugadorTaronja = new AbstractJugador(R.string.orange_player_name, R.drawable.fitxa_taro_n,  R.drawable.fitxa_taro_a,  R.drawable.fitxa_taro_g,  R.drawable.fitxa_taro_c
			,  R.drawable.fitxa_taro_gran,  R.drawable.fitxa_taro_spinner,  R.drawable.fitxa_taro_spinner_on,3
			, 255, 0xDB, 0xB4, 0);
	static AbstractJugador jugadorVioleta = new AbstractJugador(R.string.violet_player_name,  R.drawable.fitxa_viol_n,  R.drawable.fitxa_viol_a,  R.drawable.fitxa_viol_g,  R.drawable.fitxa_viol_c
			,  R.drawable.fitxa_viol_gran,  R.drawable.fitxa_viol_spinner,  R.drawable.fitxa_viol_spinner_on,3
			, 255, 0x34, 0x65, 0xb4);
	
	@Override
	public int idDwTauler() {
		return R.drawable.tauler_parxis_6;
	}
	
	@Override
	public int idXmlDefinicio() {
		return R.xml.tauler_parxis_6;
	}
	
	@Override
	public int idStrCapcaleraAjuda() {
	
		return R.string.capcelera_ajuda_parxis;
	}
	
	@Override
	public int idStrContingutAjuda() {
		return R.string.contingut_ajuda_parxis;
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
		// The four inherited players come first, then the two defined here.
		return new AbstractJugador[] { jugadorGroc, jugadorBlau, jugadorVerm, jugadorVerd, 
				jugadorTaronja, jugadorVioleta }; 
	}
	

}
