/*
 * Goose board with six players, each with its own drawables. Every player uses a single dice slot,
 * and each nouControlador call returns a new ControladorOca.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import android.graphics.Color;

import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.controlador.Controlador;
import cat.minkusoft.jocstaulerlib.controlador.ControladorOca;

public class TaulerOca extends TaulerParxis {
	
	
	/**
	 * Blue, red and green reuse the colours of the inherited jugadorBlau, jugadorVerm and
	 * jugadorVerd, and all three have default type 2. Java initialises a superclass's static
	 * fields before these, so getColor already has a value.
	 */
	static final AbstractJugador jugadorBlauOca = new AbstractJugador(R.string.blue_player_name, R.drawable.fitxa_blau_n, R.drawable.fitxa_blau_a,
			R.drawable.fitxa_blau_g, R.drawable.fitxa_blau_c, R.drawable.fitxa_blau_gran, R.drawable.fitxa_blau_spinner, R.drawable.fitxa_blau_spinner_on, 2, jugadorBlau.getColor());
	static final AbstractJugador jugadorVermOca = new AbstractJugador(R.string.red_player_name, R.drawable.fitxa_verm_n, R.drawable.fitxa_verm_a, R.drawable.fitxa_verm_g,
			R.drawable.fitxa_verm_c, R.drawable.fitxa_verm_gran, R.drawable.fitxa_verm_spinner, R.drawable.fitxa_verm_spinner_on, 2, jugadorVerm.getColor());
	static final AbstractJugador jugadorVerdOca = new AbstractJugador(R.string.green_player_name, R.drawable.fitxa_verd_n, R.drawable.fitxa_verd_a, R.drawable.fitxa_verd_g,
			R.drawable.fitxa_verd_c, R.drawable.fitxa_verd_gran, R.drawable.fitxa_verd_spinner, R.drawable.fitxa_verd_spinner_on, 2, jugadorVerd.getColor());
	/**
	 * Orange and violet have no inherited player to copy a colour from, so their colours are set
	 * here, and both have default type 0.
	 */
	static final AbstractJugador jugadorTaronjaOca = new AbstractJugador(R.string.orange_player_name, R.drawable.fitxa_taro_n, R.drawable.fitxa_taro_a,
			R.drawable.fitxa_taro_g, R.drawable.fitxa_taro_c, R.drawable.fitxa_taro_gran, R.drawable.fitxa_taro_spinner, R.drawable.fitxa_taro_spinner_on, 0, Color.rgb(215, 83, 1));
	static final AbstractJugador jugadorVioletaOca = new AbstractJugador(R.string.violet_player_name, R.drawable.fitxa_viol_n, R.drawable.fitxa_viol_a,
			R.drawable.fitxa_viol_g, R.drawable.fitxa_viol_c, R.drawable.fitxa_viol_gran, R.drawable.fitxa_viol_spinner, R.drawable.fitxa_viol_spinner_on, 0, Color.rgb(213, 13, 158));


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
	public int idStrContingutAjuda() {
		return R.string.help_goose;
	}
	
	@Override
	public int idStrNomTauler() {
		return R.string.goose_game_name;
	}
	
	@Override
	public int idStrNomJoc() {
		return R.string.goose_game_name;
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
		// Allowed types 0 to 2 cover every default type used by the players above.
		return new int[] {0, 1, 2};
	}
	@Override
	public AbstractJugador[] jugadors() {
		// jugadorGroc is inherited and comes first, giving six players indexed 0 to 5.
		return new AbstractJugador[]{
				jugadorGroc,
				jugadorBlauOca,
				jugadorVermOca,
				jugadorVerdOca,
				jugadorTaronjaOca,
				jugadorVioletaOca
		};
	}

	@Override
	public int[] getDausJugador(int numJug) {
		// The one-element array holds 0, so whatever numJug is, the player uses dice slot 0.
		return new int[1];
	}

}
