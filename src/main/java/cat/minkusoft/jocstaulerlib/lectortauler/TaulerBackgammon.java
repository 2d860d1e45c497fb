/*
 * Backgammon board with two fixed players, black then white, two dice per player, and a new
 * ControladorBackgammon from each nouControlador call.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import android.graphics.Color;

import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.controlador.Controlador;
import cat.minkusoft.jocstaulerlib.controlador.ControladorBackgammon;

public class TaulerBackgammon extends AbstractTauler {
	

	/**
	 * Static, so every instance shares it. White has default type 1 and colour rgb(255, 255, 255).
	 */
	private static AbstractJugador jugadorBackgammonBlanc = new AbstractJugador(R.string.white_player_name,
			R.drawable.fitxa_blanca_normal, R.drawable.fitxa_blanca_activa,
			R.drawable.fitxa_blanca_desactiva, R.drawable.fitxa_blanca_bloquejada,
			R.drawable.fitxa_blanca_gran,
			R.drawable.fitxa_blanc_spinner, R.drawable.fitxa_blanc_spinner_on,
			1, Color.rgb(255, 255, 255));

	/**
	 * Black has default type 3 and colour rgb(0, 0, 0).
	 */
	private static AbstractJugador jugadorBackgammonNegre = new AbstractJugador(
			R.string.black_player_name, R.drawable.fitxa_negre_normal,
			R.drawable.fitxa_negre_activa, R.drawable.fitxa_negre_desactiva,
			R.drawable.fitxa_negre_bloquejada,
			R.drawable.fitxa_negre_gran, R.drawable.fitxa_negre_spinner,
			R.drawable.fitxa_negre_spinner_on,
			3, Color.rgb(0, 0, 0));

	
	@Override
	public int idDwTauler() {
		return R.drawable.tauler_backgammon;
	}

	@Override
	public int idDwDauPremi() {
		return R.drawable.daup_resize;
	}
	@Override
	public int idXmlDefinicio() {
		return R.xml.tauler_backgammon;
	}

	@Override
	public int idXmlOpcions() {
		// Returns -1 in place of an R.xml id.
		return -1;
	}

	@Override
	public int idStrContingutAjuda() {
		return R.string.help_backgammon;
	}
	
	@Override
	public int idStrNomTauler() {
		return R.string.backgammon_game_name;
	}
	
	@Override
	public int idStrNomJoc() {
		return R.string.backgammon_game_name;
	}

	@Override
	public int[] tipusPossiblesJugador(){
		// Both default types used by the players, 1 and 3, are in this list.
		return new int[] {1, 3, 4, 5};
	}

	@Override
	public AbstractJugador[] jugadors() {
		// Black is index 0 and white index 1, so getDausJugador(0) applies to black.
		return new AbstractJugador[]{jugadorBackgammonNegre,
				jugadorBackgammonBlanc};
	}

	@Override
	public int[] idsDwDaus() {
		// Six entries, in order from dau1 to dau6.
		return new int[]{
				R.drawable.dau1_resize,
				R.drawable.dau2_resize,
				R.drawable.dau3_resize,
				R.drawable.dau4_resize,
				R.drawable.dau5_resize,
				R.drawable.dau6_resize};
	}

	@Override
	public String nomIdentificatiu() {
		return "tauler_backgammon";
	}

	@Override
	public Controlador nouControlador() {
		return new ControladorBackgammon();
	}

	@Override
	public int getNumDaus() {
		return 2;
	}

	@Override
	public int[] getDausJugador(int numJug) {
		// Player 0 gets dice slots 0 and 1. Every other value, not only 1, gets 2 and 3, matching
		// getNumDaus of two.
		if (numJug==0)
			return new int[]{0, 1};
		else return new int[]{2, 3};
	}

}
