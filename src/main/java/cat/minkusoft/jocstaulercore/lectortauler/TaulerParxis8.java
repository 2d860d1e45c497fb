/*
 * Defines the eight-player parchís board by extending TaulerParxis6 rather than TaulerParxis.
 * Because of that, it inherits the fixed {0} result of getDausJugador and can list jugadorTaronja
 * and jugadorVioleta without redefining them. It overrides the image, XML layout, board name and
 * identifier keys, and adds two more static players.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableAuxiliar;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJugadors;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlDefTauler;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.util.Color;

public class TaulerParxis8 extends TaulerParxis6{
	public TaulerParxis8(IjocsDisponibles jocsDisponibles) {
		super(jocsDisponibles);
	}
	@Override
	public EnumDrawableTauler idDwTauler() {
		return EnumDrawableTauler.tauler_parxis8;
	}
	@Override
	public EnumXmlDefTauler idXmlDefinicio() {
		return EnumXmlDefTauler.tauler_parxis_8;
	}
	@Override
	public EnumNomsTaulers idStrNomTauler() {
		return EnumNomsTaulers.parchis_8_board_name;
	}
	@Override
	public String nomIdentificatiu() {
		return "tauler_parxis_8";
	}
	@Override
	public AbstractJugador[] jugadors() {
		// The first six entries repeat TaulerParxis6's list in the same order, and the two players
		// declared below are appended at indices 6 and 7.
		return new AbstractJugador[]{jugadorGroc, jugadorBlau, jugadorVerm, jugadorVerd, jugadorTaronja, jugadorVioleta, jugadorBlauClar, jugadorVerdFosc};
	}
	/**
	 * Unlike the TaulerParxis6 players, the final colour here equals the second entry of the pair,
	 * (32, 226, 216).
	 */
	static AbstractJugador jugadorBlauClar = new AbstractJugador(
			EnumNomsJugadors.light_blue_player_name, new int[]{Color.rgb(7, 253, 255), Color.rgb(32, 226, 216)}, 
			EnumDrawableAuxiliar.fitxa_blaucl_gran,
			EnumDrawableAuxiliar.fitxa_blaucl_spinner,
			EnumDrawableAuxiliar.fitxa_blaucl_spinner_on,
			PlayerType.TYPE_IA1,
			Color.rgb(32, 226, 216));
	/**
	 * Here too, the final colour repeats the second pair entry, (44, 60, 15), not the first.
	 */
	static AbstractJugador jugadorVerdFosc = new AbstractJugador(
			EnumNomsJugadors.dark_green_player_name, new int[]{Color.rgb(44, 99, 15), Color.rgb(44, 60, 15)}, 
			EnumDrawableAuxiliar.fitxa_verdfosc_gran,
			EnumDrawableAuxiliar.fitxa_verdfosc_spinner,
			EnumDrawableAuxiliar.fitxa_verdfosc_spinner_on,
			PlayerType.TYPE_IA1,
			Color.rgb(44, 60, 15));

}
