/*
 * Supplies the backgammon settings that LectorTauler and the game use: 2 dice, 15 pieces per
 * player, the board image, the definition XML, the help and name strings, the six dice images and
 * the two player definitions. Returning -1 from idXmlOpcions marks a game with no options screen.
 * Each call to nouControlador creates a new ControladorBackgammon.
 */
package cat.minkusoft.jocstauler.lectortauler;

import cat.minkusoft.jocstauler.R;
import cat.minkusoft.jocstauler.controlador.Controlador;
import cat.minkusoft.jocstauler.controlador.ControladorBackgammon;

public class TaulerBackgammon extends AbstractTauler
{
    /**
     * The players are static, so every call to jugadors() returns these same two objects.
     */
    private static AbstractJugador jugadorBackgammonBlanc = new AbstractJugador(R.string.white_player_name,
	    R.drawable.fitxa_blanca_normal, R.drawable.fitxa_blanca_activa, R.drawable.fitxa_blanca_desactiva,
	    R.drawable.fitxa_blanca_bloquejada, R.drawable.fitxa_blanca_gran, R.drawable.fitxa_blanc_spinner,
	    R.drawable.fitxa_blanc_spinner_on, 1, 255, 255, 255, 255);

    private static AbstractJugador jugadorBackgammonNegre = new AbstractJugador(R.string.black_player_name,
	    R.drawable.fitxa_negre_normal, R.drawable.fitxa_negre_activa, R.drawable.fitxa_negre_desactiva,
	    R.drawable.fitxa_negre_bloquejada, R.drawable.fitxa_negre_gran, R.drawable.fitxa_negre_spinner,
	    R.drawable.fitxa_negre_spinner_on, 3, 0, 0, 0, 0);

    @Override
    public int getNumDaus()
    {
	return 2;
    }

    @Override
    public int getNumFitxes()
    {
	return 15;
    }

    @Override
    public int idDwTauler()
    {
	return R.drawable.tauler_backgammon;
    }

    @Override
    public int idDwDauPremi()
    {
	return R.drawable.daup_resize;
    }

    @Override
    public int idXmlDefinicio()
    {
	return R.xml.tauler_backgammon;
    }

    @Override
    public int idXmlOpcions()
    {
	return -1;// no te opcions
    }

    @Override
    public int idStrCapcaleraAjuda()
    {
	return R.string.capcelera_ajuda_backgammon;
    }

    @Override
    public int idStrContingutAjuda()
    {
	return R.string.contingut_ajuda_backgammon;
    }

    @Override
    public int idStrNomTauler()
    {
	return R.string.backgammon_game_name;
    }

    @Override
    public int[] tipusPossiblesJugador()
    {
	// LectorTauler looks up each player's default type in this array, and the position it finds is
	// used as the preselected choice.
	return new int[] { 1, 3, 4, 5 };
    }

    @Override
    public AbstractJugador[] jugadors()
    {
	// The order sets the turns in LectorTauler: the first jugador tag of the XML gets black (turn
	// 0) and the second gets white (turn 1).
	return new AbstractJugador[] { jugadorBackgammonNegre, jugadorBackgammonBlanc };
    }

    @Override
    public int[] idsDwDaus()
    {
	return new int[] { R.drawable.dau1_resize, R.drawable.dau2_resize, R.drawable.dau3_resize, R.drawable.dau4_resize,
		R.drawable.dau5_resize, R.drawable.dau6_resize };
    }

    @Override
    public String nomIdentificatiu()
    {
	return "tauler_backgammon";
    }

    @Override
    public Controlador nouControlador()
    {

	return new ControladorBackgammon();
    }

}
