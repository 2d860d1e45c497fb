/*
 * Describes the four-player parxís board to the rest of the library. Each override returns a
 * resource id (board and dice drawables, board and options XML, help and name strings), an
 * identifying name string, a new ControladorParxis, or the player set. Subclasses override single
 * members to change the board size or the number of dice.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import android.graphics.Color;

import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.controlador.Controlador;
import cat.minkusoft.jocstaulerlib.controlador.ControladorParxis;

public class TaulerParxis extends AbstractTauler {

	/**
	 * These player definitions are static and shared by every subclass board; each takes a name
	 * string, seven piece drawables, an int and an RGB colour.
	 */
	static final AbstractJugador jugadorGroc = new AbstractJugador(
			R.string.yellow_player_name, R.drawable.fitxa_groc_n, R.drawable.fitxa_groc_a, R.drawable.fitxa_groc_g, 
			R.drawable.fitxa_groc_c, R.drawable.fitxa_groc_gran, R.drawable.fitxa_groc_spinner, R.drawable.fitxa_groc_spinner_on,
            1,Color.rgb(201, 162, 1));
	static final AbstractJugador jugadorBlau = new AbstractJugador(
			R.string.blue_player_name, R.drawable.fitxa_blau_n, R.drawable.fitxa_blau_a, R.drawable.fitxa_blau_g, 
			R.drawable.fitxa_blau_c, R.drawable.fitxa_blau_gran, R.drawable.fitxa_blau_spinner, R.drawable.fitxa_blau_spinner_on,
			3,Color.rgb(40, 79, 155));
	static final AbstractJugador jugadorVerm = new AbstractJugador(
			R.string.red_player_name, R.drawable.fitxa_verm_n, R.drawable.fitxa_verm_a, R.drawable.fitxa_verm_g, 
			R.drawable.fitxa_verm_c, R.drawable.fitxa_verm_gran, R.drawable.fitxa_verm_spinner, R.drawable.fitxa_verm_spinner_on,
            4,Color.rgb(152, 0, 1));
	static final AbstractJugador jugadorVerd = new AbstractJugador(
			R.string.green_player_name, R.drawable.fitxa_verd_n, R.drawable.fitxa_verd_a, R.drawable.fitxa_verd_g, 
			R.drawable.fitxa_verd_c, R.drawable.fitxa_verd_gran, R.drawable.fitxa_verd_spinner, R.drawable.fitxa_verd_spinner_on,
			3,Color.rgb(84, 123, 2));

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
	public int idStrContingutAjuda() {
		return R.string.help_parxis;
	}

	@Override
	public int idStrNomTauler() {
		return R.string.parchis_4_board_name;
	}

	@Override
	public int idStrNomJoc() {
		return R.string.parchis_game_name;
	}

	@Override
	public int[] idsDwDaus() {
		// Faces are ordered dau1 to dau6, so index i holds the drawable for face i+1.
		return new int[] { R.drawable.dau1, R.drawable.dau2, R.drawable.dau3, R.drawable.dau4, R.drawable.dau5, R.drawable.dau6 };
		
	}

	@Override
	public String nomIdentificatiu() {
		return "tauler_parxis";
	}

	@Override
	public Controlador nouControlador() {
		// A new controller is built on every call rather than shared.
		return new ControladorParxis();
	}
	@Override
	public int [] tipusPossiblesJugador(){return new int[]{0,1,3,4,5};}

	@Override
	public AbstractJugador[] jugadors() {
		// A fresh array is returned each time, but its elements are the shared static players, in
		// the order yellow, blue, red, green.
		return new AbstractJugador[]{jugadorGroc,jugadorBlau,jugadorVerm,jugadorVerd};
	}
	@Override
	public int getNumDaus() {return 1;}

	@Override
	public int[] getDausJugador(int numJug) {return new int[]{numJug};}

}
