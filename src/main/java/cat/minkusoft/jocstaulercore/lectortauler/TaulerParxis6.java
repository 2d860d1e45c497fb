/*
 * Defines the six-player parchís board on top of TaulerParxis, with its own image, XML layout,
 * board name and identifier keys. It adds two static players that TaulerParxis8 also reaches
 * through inheritance. It also changes getDausJugador so every player gets the same fixed
 * one-element result.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableAuxiliar;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJugadors;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlDefTauler;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.util.Color;

public class TaulerParxis6 extends TaulerParxis{
	public TaulerParxis6(IjocsDisponibles jocsDisponibles) {
		super(jocsDisponibles);
	}
	@Override
	public EnumDrawableTauler idDwTauler() {
		return EnumDrawableTauler.tauler_parxis6;
	}
	@Override
	public EnumXmlDefTauler idXmlDefinicio() {
		return EnumXmlDefTauler.tauler_parxis_6;
	}
	@Override
	public EnumNomsTaulers idStrNomTauler() {
		return EnumNomsTaulers.parchis_6_board_name;
	}
	@Override
	public String nomIdentificatiu() {
		return "tauler_parxis_6";
	}
	@Override
	public AbstractJugador[] jugadors() {
		return new AbstractJugador[]{jugadorGroc, jugadorBlau, jugadorVerm, jugadorVerd, jugadorTaronja, jugadorVioleta};
	}
	/**
	 * The constructor takes a name key, a two-colour pair, three piece drawables (gran, spinner,
	 * spinner_on), a PlayerType and a final colour. In both players of this class, the final
	 * colour equals the first entry of the pair.
	 */
	static AbstractJugador jugadorTaronja = new AbstractJugador(
			EnumNomsJugadors.orange_player_name, 
			new int[]{Color.rgb(255, 117, 0), Color.rgb(206, 85, 33)}, 
			EnumDrawableAuxiliar.fitxa_taro_gran,
			EnumDrawableAuxiliar.fitxa_taro_spinner,
			EnumDrawableAuxiliar.fitxa_taro_spinner_on,
			PlayerType.TYPE_IA1,
			Color.rgb(255, 117, 0));
	static AbstractJugador jugadorVioleta = new AbstractJugador(
			EnumNomsJugadors.violet_player_name,
			new int[]{Color.rgb(206, 0, 160), Color.rgb(174, 0, 185)},
			EnumDrawableAuxiliar.fitxa_viol_gran, 
			EnumDrawableAuxiliar.fitxa_viol_spinner, 
			EnumDrawableAuxiliar.fitxa_viol_spinner_on,
			PlayerType.TYPE_IA1,
			Color.rgb(206, 0, 160));

	// Sobreescritura d'aquest mètode per a no utilizar els daus d'aquest tauler
	@Override
	public int[] getDausJugador(int numJug) {
		// numJug is ignored, so every player number gets {0}, an array of length 1. This is unlike
		// TaulerReversi, which returns an empty array.
		return new int[]{0};
	}
}
