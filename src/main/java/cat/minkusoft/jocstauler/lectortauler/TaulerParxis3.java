/*
 * Three-player parchís variant that swaps the board drawable, XML definition, help texts, name and
 * identifier, and lists only the yellow, blue and red players; dice, piece count, options XML and
 * controller stay those of TaulerParxis.
 */
package cat.minkusoft.jocstauler.lectortauler;

import cat.minkusoft.jocstauler.R;

public class TaulerParxis3 extends TaulerParxis {
	
	@Override
	public int idDwTauler() {
		return R.drawable.tauler_parxis_3;
	}
	
	@Override
	public int idXmlDefinicio() {
		return R.xml.tauler_parxis_3;
	}
	
	@Override
	public int idStrCapcaleraAjuda() {
	
		return R.string.capcelera_ajuda_parxis_3;
	}
	
	@Override
	public int idStrContingutAjuda() {
		return R.string.contingut_ajuda_parxis_3;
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
		return new AbstractJugador[] { jugadorGroc, jugadorBlau, jugadorVerm }; 
	}
	

}
