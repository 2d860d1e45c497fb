/*
 * Game entry whose name key is snakes_game_name, offering TaulerEscales as the default and
 * TaulerEscales90 as the second choice.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;

import java.util.ArrayList;
import java.util.List;

public class JocEscales extends AbstractJoc{
	private AbstractTauler taulerDefecte;
	public JocEscales(IjocsDisponibles jocsDisponibles){
		super(jocsDisponibles);
	}
	@Override
	public String nomIdentificatiu() {
		return "joc_escales";
	}
	@Override
	public AbstractTauler taulerDefecte() {
		// Filled lazily by LlistaTaulers, whose returned list is not kept here.
		if (taulerDefecte == null)
			LlistaTaulers();
		return taulerDefecte;
	}
	@Override
	protected List<AbstractTauler> LlistaTaulers() {
		List<AbstractTauler> ret = new ArrayList<AbstractTauler>(2);
		taulerDefecte = new TaulerEscales(jocsDisponibles);
		ret.add(taulerDefecte);
		ret.add(new TaulerEscales90(jocsDisponibles));
		return ret;
	}
	@Override
	public EnumNomsJocs  idStrNomJoc() {
		return EnumNomsJocs.snakes_game_name;
	}
}
