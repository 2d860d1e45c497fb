/*
 * Describes the four-player parchís board as Android resource ids plus a few counts: one die whose
 * faces come from idsDwDaus, four pieces per player, and a ControladorParxis built by
 * nouControlador. TaulerParxis3, TaulerParxis6 and TaulerOca subclass it and override only what
 * differs, so anything they leave alone falls back to these values. The player descriptions are
 * static fields shared by every instance and by those subclasses.
 */
package cat.minkusoft.jocstauler.lectortauler;

import cat.minkusoft.jocstauler.R;
import cat.minkusoft.jocstauler.controlador.Controlador;
import cat.minkusoft.jocstauler.controlador.ControladorParxis;

public class TaulerParxis extends AbstractTauler {
	
	/**
	 * Shared by every board in this hierarchy, including TaulerOca, so changing it changes all of
	 * them.
	 */
	static AbstractJugador jugadorGroc = new AbstractJugador(R.string.yellow_player_name, R.drawable.fitxa_groc_n, R.drawable.fitxa_groc_a, R.drawable.fitxa_groc_g, R.drawable.fitxa_groc_c
			, R.drawable.fitxa_groc_gran, R.drawable.fitxa_groc_spinner, R.drawable.fitxa_groc_spinner_on, 1, 255, 0xDB, 0xB4, 0);
	static AbstractJugador jugadorBlau = new AbstractJugador(R.string.blue_player_name, R.drawable.fitxa_blau_n, R.drawable.fitxa_blau_a, R.drawable.fitxa_blau_g, R.drawable.fitxa_blau_c
			, R.drawable.fitxa_blau_gran, R.drawable.fitxa_blau_spinner, R.drawable.fitxa_blau_spinner_on,3
			, 255, 0x34, 0x65, 0xb4);
	static AbstractJugador jugadorVerm = new AbstractJugador(R.string.red_player_name, R.drawable.fitxa_verm_n, R.drawable.fitxa_verm_a, R.drawable.fitxa_verm_g, R.drawable.fitxa_verm_c
			, R.drawable.fitxa_verm_gran, R.drawable.fitxa_verm_spinner,R.drawable.fitxa_verm_spinner_on,4
			, 255, 0xB4, 0, 0);
	static AbstractJugador jugadorVerd = new AbstractJugador(R.string.green_player_name, R.drawable.fitxa_verd_n, R.drawable.fitxa_verd_a, R.drawable.fitxa_verd_g, R.drawable.fitxa_verd_c
			, R.drawable.fitxa_verd_gran, R.drawable.fitxa_verd_spinner,R.drawable.fitxa_verd_spinner_on, 3
			, 255, 0x65, 0x8b, 0);
	
	@Override
	public int idDwTauler() {
		return R.drawable.tauler_parxis;
	}
	
	@Override
	public int idDwDauPremi() {
		return R.drawable.daup;
	}
	
	@Override
	public int idXmlDefinicio() {
		return R.xml.tauler_parxis;
	}
	
	@Override
	public int idXmlOpcions() {
		return R.xml.preferences_parxis;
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
		return R.string.parchis_4_board_name;
	}
	
	@Override
	public int getNumDaus() {
		return 1;
	}
	
	@Override
	public int[] idsDwDaus() {
		// Six drawables in order dau1 to dau6; a new array is built on each call.
		return new int[] {R.drawable.dau1,R.drawable.dau2,R.drawable.dau3,R.drawable.dau4,R.drawable.dau5,R.drawable.dau6};
	}
	@Override
	public int getNumFitxes() {
		return 4;
	}

	@Override
	public String nomIdentificatiu() {
		return "tauler_parxis";
	}
	
	@Override
	public Controlador nouControlador() {
		// A new controller per call, so each game gets its own.
		return new ControladorParxis();
	}
	
	@Override
	public int[] tipusPossiblesJugador() {
		
		// Slots 1 to 4 are set and slot 0 stays 0, so the result is {0, 1, 3, 4, 5}.
		int[] tipus = new int[5];
		tipus[1] = 1;
		tipus[2] = 3;
		tipus[3] = 4;
		tipus[4] = 5;
		
		return tipus;
	}

	@Override
	public AbstractJugador[] jugadors() {
		// The order here fixes each player's position in the returned array.
		return new AbstractJugador[] {jugadorGroc,jugadorBlau
				,jugadorVerm,jugadorVerd   }; 
	}

}
