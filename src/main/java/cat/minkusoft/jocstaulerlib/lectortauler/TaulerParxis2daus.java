/*
 * Two-dice variant of the four-player board: it swaps in the resized dice and prize-die drawables,
 * its own options XML, help and game-name strings, identifier and controller, and reports two
 * dice.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.controlador.Controlador;
import cat.minkusoft.jocstaulerlib.controlador.ControladorParxis2daus;

public class TaulerParxis2daus extends TaulerParxis{
    @Override
    public int idDwDauPremi() {
        return R.drawable.daup_resize;
    }
    @Override
    public int idXmlOpcions() {
        return R.xml.preferences_parxis_2;
    }
	@Override
	public int idStrContingutAjuda() {
		return R.string.help_parxis2;
	}
	@Override
	public int idStrNomJoc() {
		return R.string.parchis2_game_name;
	}
	@Override
	public int[] idsDwDaus() {
		return new int[] { R.drawable.dau1_resize, R.drawable.dau2_resize, R.drawable.dau3_resize, R.drawable.dau4_resize, R.drawable.dau5_resize, R.drawable.dau6_resize };
	}
	@Override
	public String nomIdentificatiu() {
		return "tauler_parxis2daus";
	}
	@Override
	public Controlador nouControlador() {
		return new ControladorParxis2daus();
	}
	@Override
	public int[] getDausJugador(int numJug){
		// Each player gets two ids, the player number plus 10 and plus 20; for example, player 3
		// gets {13, 23}.
		return new int[]{10+numJug,20+numJug};
	}
	@Override
	public int getNumDaus() {return 2;}
}
