/*
 * Configures the reversi board by extending TaulerBackgammon and replacing its resources,
 * controller, dice and players. nouControladorOverride supplies a ControladorReversi, and
 * getNumDaus returns 0 together with an empty dice array. The piece-template getters point at the
 * reversi images, and idsFitxesGir lists five turn frames. jugadors returns two private static
 * players, black first and then white, each built with its own AbstractJugador constructor call.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableAuxiliar;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJugadors;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextosAjuda;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTipusFitxaDrawable;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlDefTauler;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.ControladorReversi;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.util.Color;

public class TaulerReversi extends TaulerBackgammon{

	public TaulerReversi(IjocsDisponibles jocsDisponibles) {
		super(jocsDisponibles);
	}

	@Override
	public int[] colorsJugadorsPlantillaFitxes(){
		// Returns two template colours, the same count as the players returned by jugadors(). They
		// are plain hex literals rather than Color.rgb calls.
		return new int[]{
				0xFFFFFF,
				0xD8D8D8};
	}

	@Override
	public EnumTipusFitxaDrawable getIdPlantillaFitxaApretada() {
		// The pressed, normal and cross getters all return fitxa_reversi_bl_normal. Only the gris
		// getter returns a different template, fitxa_reversi_bl_desactiva.
		return EnumTipusFitxaDrawable.fitxa_reversi_bl_normal;
	}

	@Override
	public EnumTipusFitxaDrawable getIdPlantillaFitxaNormal() {
		return EnumTipusFitxaDrawable.fitxa_reversi_bl_normal;
	}

	@Override
	public EnumTipusFitxaDrawable getIdPlantillaFitxaGris() {
		return EnumTipusFitxaDrawable.fitxa_reversi_bl_desactiva;
	}

	@Override
	public EnumTipusFitxaDrawable getIdPlantillaFitxaCreu() {
		return EnumTipusFitxaDrawable.fitxa_reversi_bl_normal;
	}
	
	@Override
	public EnumDrawableTauler idDwTauler() {
		return EnumDrawableTauler.tauler_reversi;
	}
	@Override
	public EnumXmlDefTauler idXmlDefinicio() {
		return EnumXmlDefTauler.tauler_reversi;
	}
	@Override
	public EnumTextosAjuda idStrContingutAjuda() {
		return EnumTextosAjuda.help_reversi;
	}
	@Override
	public EnumNomsTaulers idStrNomTauler() {
		return EnumNomsTaulers.reversi_game_name;
	}
	@Override
	public cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs idStrNomJoc() {
		return EnumNomsJocs.reversi_game_name;
	}
	@Override
	public String nomIdentificatiu() {
		return "tauler_reversi";
	}
	@Override
	public Controlador nouControladorOverride() {
		// Each call creates a new ControladorReversi, so no controller state is shared between
		// calls.
		return new ControladorReversi();
	}
	@Override
	public int[] getDausJugador(int numJug) {
		// Returns an empty array for every numJug, which agrees with the zero returned by
		// getNumDaus().
		return new int[0];
	}
	@Override
	public int getNumDaus() {
		return 0;
	}
	@Override
	public EnumTipusFitxaDrawable[] idsFitxesGir() {
		// The five frames run from fitxa_reversi_bl_2 to fitxa_reversi_bl_6 in ascending order.
		// The trailing comma is legal in a Java array initializer.
		return new EnumTipusFitxaDrawable[]{
				EnumTipusFitxaDrawable.fitxa_reversi_bl_2,
				EnumTipusFitxaDrawable.fitxa_reversi_bl_3,
				EnumTipusFitxaDrawable.fitxa_reversi_bl_4,
				EnumTipusFitxaDrawable.fitxa_reversi_bl_5,
				EnumTipusFitxaDrawable.fitxa_reversi_bl_6,
		}; 
	}
	@Override
	public AbstractJugador[] jugadors() {
		// Black sits at index 0 and white at index 1. Changing this order changes which player
		// each index refers to.
		return new AbstractJugador[]{jugadorReversiNegre, jugadorReversiBlanc};
	}
	/**
	 * This call passes an extra boolean before the final colour, so it uses a different
	 * constructor overload from the black player. This player is TYPE_IA1.
	 */
	private static AbstractJugador jugadorReversiBlanc = new AbstractJugador(
			EnumNomsJugadors.white_player_name, new int[]{Color.rgb(254, 254, 254), Color.rgb(205, 205, 205)}, 
			EnumDrawableAuxiliar.fitxa_blanca_gran,
			EnumDrawableAuxiliar.fitxa_blanc_spinner,
			EnumDrawableAuxiliar.fitxa_blanc_spinner_on,
			PlayerType.TYPE_IA1,
			true,
			Color.rgb(254, 254, 254));
	/**
	 * This player is TYPE_HUMAN, and its final colour (80, 80, 80) differs from both entries of
	 * its pair.
	 */
	private static AbstractJugador jugadorReversiNegre = new AbstractJugador(
			EnumNomsJugadors.black_player_name, new int[]{Color.rgb(115, 115, 115), Color.rgb(1, 1, 1)}, 
			EnumDrawableAuxiliar.fitxa_negre_gran,
			EnumDrawableAuxiliar.fitxa_negre_spinner,
			EnumDrawableAuxiliar.fitxa_negre_spinner_on,
			PlayerType.TYPE_HUMAN,
			Color.rgb(80, 80, 80));
}
