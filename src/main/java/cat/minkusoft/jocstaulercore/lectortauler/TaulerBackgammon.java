/*
 * Backgammon board definition: it supplies the resource keys, two fixed player seats, six die
 * faces and a single board colour, and it creates a ControladorBackgammon as its controller. The
 * two seats are static, so every instance returns the same seat objects, while each method that
 * returns an array builds a new one per call. No options XML is supplied, so idXmlOpcions returns
 * null.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableAuxiliar;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableDau;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJugadors;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextosAjuda;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlDefTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlOpcions;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.ControladorBackgammon;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.util.Color;

public class TaulerBackgammon extends AbstractTauler {

	/**
	 * The white seat uses the shorter constructor, so by default it is a human player that is not
	 * online; its statistics colour equals its first piece colour.
	 */
	private static AbstractJugador jugadorBackgammonBlanc = new AbstractJugador(
			EnumNomsJugadors.white_player_name, new int[]{
			Color.rgb(0xFE, 0xFE, 0xFE),Color.rgb(0xCD, 0xCD, 0xCD)
	},
			EnumDrawableAuxiliar.fitxa_blanca_gran,
			EnumDrawableAuxiliar.fitxa_blanc_spinner,
			EnumDrawableAuxiliar.fitxa_blanc_spinner_on,
			PlayerType.TYPE_HUMAN, Color.rgb(0xFE, 0xFE, 0xFE));

	/**
	 * The black seat defaults to TYPE_IA1, with the online flag set to true.
	 */
	private static AbstractJugador jugadorBackgammonNegre = new AbstractJugador(
			EnumNomsJugadors.black_player_name, new int[]{
			Color.rgb(0x73, 0x73, 0x73), Color.rgb(1, 1, 1) },
			EnumDrawableAuxiliar.fitxa_negre_gran,
			EnumDrawableAuxiliar.fitxa_negre_spinner,
			EnumDrawableAuxiliar.fitxa_negre_spinner_on,
			PlayerType.TYPE_IA1, true, Color.rgb(0x50, 0x50, 0x50));
	

	public TaulerBackgammon(IjocsDisponibles jocsDisponibles) {
		super(jocsDisponibles);
	}
	@Override
	public EnumDrawableTauler idDwTauler() {
		return EnumDrawableTauler.tauler_backgammon;
	}
	@Override
	public EnumDrawableDau idDwDauPremi() {
		return EnumDrawableDau.dau_extra;
	}
	@Override
	public EnumXmlDefTauler idXmlDefinicio() {
		return EnumXmlDefTauler.tauler_backgammon;
	}

	@Override
	public EnumXmlOpcions idXmlOpcions() {
		return null;
	}

	@Override
	public EnumTextosAjuda idStrContingutAjuda() {
		return EnumTextosAjuda.help_backgammon;
	}

	@Override
	public EnumNomsTaulers idStrNomTauler() {
		return EnumNomsTaulers.backgammon_board_name;
	}

	@Override
	public EnumNomsJocs idStrNomJoc() {
		return EnumNomsJocs.backgammon_game_name;
	}

	@Override
	public PlayerType[] tipusPossiblesJugador() {
		return new PlayerType[] {
				PlayerType.TYPE_HUMAN,
				PlayerType.TYPE_IA1, PlayerType.TYPE_IA2,
				PlayerType.TYPE_IA3,};
	}

	@Override
	public AbstractJugador[] jugadors() {
		// Black is returned first, so seat 0 is black and seat 1 is white.
		return new AbstractJugador[] {
			TaulerBackgammon.jugadorBackgammonNegre,
			TaulerBackgammon.jugadorBackgammonBlanc, };
	}

	@Override
	public EnumDrawableDau[] idsDwDaus() {
		return new EnumDrawableDau[] {
				EnumDrawableDau.dau_1,
				EnumDrawableDau.dau_2,
				EnumDrawableDau.dau_3,
				EnumDrawableDau.dau_4,
				EnumDrawableDau.dau_5,
				EnumDrawableDau.dau_6, };
	}

	@Override
	public String nomIdentificatiu() {
		return "tauler_backgammon";
	}

	@Override
	public Controlador nouControladorOverride() {
		return new ControladorBackgammon();
	}

	@Override
	public int getNumDaus() {
		return 2;
	}

	@Override
	public int[] getDausJugador(int numJug) {
		// Returns indices 0 and 1 for player 0 and indices 2 and 3 for any other number; for
		// example, numJug 1 and numJug 5 both give {2, 3}.
		return numJug == 0 ? new int[] { 0, 1 } : new int[] { 2, 3 };
	}

	@Override
	public float factorDaus() {
		return 0.6f;
	}

	@Override
	public int[] colorsTaulerPlantilla() {
		return new int[]{0x2C3F0A};
	}

	@Override
	public int[] getColorsTauler() {
		return new int[]{0x2C3F0A};
	}
}
