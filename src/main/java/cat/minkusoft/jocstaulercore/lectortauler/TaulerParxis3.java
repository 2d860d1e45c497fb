/*
 * Defines the three-player parchís board by extending TaulerParxis and overriding the keys that
 * pick its board image, XML layout, help text and board name, plus its string identifier. The base
 * class gets these values through the overridden methods, so this variant needs no logic of its
 * own.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextosAjuda;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlDefTauler;

public class TaulerParxis3 extends TaulerParxis{
	public TaulerParxis3(IjocsDisponibles jocsDisponibles) {
		super(jocsDisponibles);
	}
	@Override
	public EnumDrawableTauler idDwTauler() {
		return EnumDrawableTauler.tauler_parxis3;
	}
	@Override
	public EnumXmlDefTauler idXmlDefinicio() {
		return EnumXmlDefTauler.tauler_parxis_3;
	}
	@Override
	public EnumTextosAjuda idStrContingutAjuda() {
		return EnumTextosAjuda.help_parxis_3;
	}
	@Override
	public EnumNomsTaulers idStrNomTauler() {
		return EnumNomsTaulers.parchis_3_board_name;
	}
	@Override
	public String nomIdentificatiu() {
		return "tauler_parxis_3";
	}
	@Override
	public AbstractJugador[] jugadors() {
		// Builds a fresh three-element array on each call, but the elements are the same inherited
		// player instances each time. Their order here is the order callers see.
		return new AbstractJugador[]{jugadorGroc, jugadorBlau, jugadorVerm};
	}
}
