/*
 * Describes the Oca board as a set of resource ids (board drawable, XML definition, preferences,
 * help texts, name), one piece per player, a ControladorOca and six player descriptions. It
 * extends TaulerParxis, so the die count, the die face drawables and the prize die drawable come
 * from there unchanged. Only the members overridden here differ from the parent. The player
 * objects are static, so every board instance hands out the same ones.
 */
package cat.minkusoft.jocstauler.lectortauler;

import cat.minkusoft.jocstauler.R;
import cat.minkusoft.jocstauler.controlador.Controlador;
import cat.minkusoft.jocstauler.controlador.ControladorOca;

public class TaulerOca extends TaulerParxis {

	/**
	 * These replace the parent's blue, red and green players and differ from them only in the
	 * ninth constructor argument. The yellow player is still taken from TaulerParxis.
	 */
	static AbstractJugador jugadorBlauOca = new AbstractJugador(R.string.blue_player_name, R.drawable.fitxa_blau_n, R.drawable.fitxa_blau_a
			, R.drawable.fitxa_blau_g, R.drawable.fitxa_blau_c, R.drawable.fitxa_blau_gran, R.drawable.fitxa_blau_spinner, R.drawable.fitxa_blau_spinner_on,2
			, 255, 0x34, 0x65, 0xb4);
	static AbstractJugador jugadorVermOca = new AbstractJugador(R.string.red_player_name, R.drawable.fitxa_verm_n, R.drawable.fitxa_verm_a
			, R.drawable.fitxa_verm_g, R.drawable.fitxa_verm_c, R.drawable.fitxa_verm_gran, R.drawable.fitxa_verm_spinner,R.drawable.fitxa_verm_spinner_on,2
			, 255, 0xB4, 0, 0);
	static AbstractJugador jugadorVerdOca = new AbstractJugador(R.string.green_player_name, R.drawable.fitxa_verd_n, R.drawable.fitxa_verd_a
			, R.drawable.fitxa_verd_g, R.drawable.fitxa_verd_c, R.drawable.fitxa_verd_gran, R.drawable.fitxa_verd_spinner,R.drawable.fitxa_verd_spinner_on,2
			, 255, 0x65, 0x8b, 0);
	static AbstractJugador jugadorTaronjaOca = new AbstractJugador(R.string.orange_player_name, R.drawable.fitxa_taro_n, R.drawable.fitxa_taro_a
			, R.drawable.fitxa_taro_g, R.drawable.fitxa_taro_c, R.drawable.fitxa_taro_gran, R.drawable.fitxa_taro_spinner, R.drawable.fitxa_taro_spinner_on,0
			, 255, 255, 0x8B, 0);
	static AbstractJugador jugadorVioletaOca = new AbstractJugador(R.string.violet_player_name, R.drawable.fitxa_viol_n, R.drawable.fitxa_viol_a
			, R.drawable.fitxa_viol_g, R.drawable.fitxa_viol_c, R.drawable.fitxa_viol_gran, R.drawable.fitxa_viol_spinner, R.drawable.fitxa_viol_spinner_on,0
			, 255, 0xd6, 0x2f, 0xd8);


	
	@Override
	public int idDwTauler() {
		return R.drawable.tauler_oca;
	}
	
	@Override
	public int idXmlDefinicio() {
		return R.xml.tauler_oca;
	}
	
	@Override
	public int idXmlOpcions() {
		return R.xml.preferences_oca;
	}
	
	@Override
	public int idStrCapcaleraAjuda() {
		return R.string.capcelera_ajuda_oca;
	}
	
	@Override
	public int idStrContingutAjuda() {
		return R.string.contingut_ajuda_oca;
	}
	
	@Override
	public int idStrNomTauler() {
		return R.string.goose_game_name;
	}
	
	/**
	 * One piece per player, against four in TaulerParxis.
	 */
	@Override
	public int getNumFitxes() {
		return 1;
	}
	
	@Override
	public String nomIdentificatiu() {
	
		return "tauler_oca";
	}
	
	@Override
	public Controlador nouControlador() {
		return new ControladorOca();
	}
	
	@Override
	public int[] tipusPossiblesJugador() {
		// Index 0 is left at its default 0, giving {0, 1, 2}; TaulerParxis returns {0, 1, 3, 4,
		// 5}.
		int[] tipus = new int[3];
		tipus[1] = 1;
		tipus[2] = 2;


		return tipus;
	}

	@Override
	public AbstractJugador[] jugadors() {
		// A fresh array on each call, but it holds the shared static players; jugadorGroc is
		// inherited from TaulerParxis, giving six players in this order.
		return new AbstractJugador[] {jugadorGroc,jugadorBlauOca
				,jugadorVermOca,jugadorVerdOca,jugadorTaronjaOca,jugadorVioletaOca  }; 
	}

}
