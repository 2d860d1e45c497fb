/*
 * Parchís variant entry keyed joc_parxisDosDaus, mirroring JocParxis with TaulerParxis2daus
 * boards: the default sits second, after the 3 variant and before the 6 and 8 variants.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;

import java.util.ArrayList;
import java.util.List;

public class JocParxis2daus extends AbstractJoc{
	private AbstractTauler taulerDefecte;
	public JocParxis2daus(IjocsDisponibles jocsDisponibles){
		super(jocsDisponibles);
	}
	@Override
	public String nomIdentificatiu() {
		return "joc_parxisDosDaus";
	}
	@Override
	public AbstractTauler taulerDefecte() {
		if (taulerDefecte == null)
			LlistaTaulers();
		return taulerDefecte;
	}
	@Override
	protected List<AbstractTauler> LlistaTaulers() {
		List<AbstractTauler> ret = new ArrayList<>(3);
		// As in JocParxis, the default is built first but appended second, so index 1 holds it;
		// each call also replaces taulerDefecte with new instances.
		taulerDefecte = new TaulerParxis2daus(jocsDisponibles);

		ret.add(new TaulerParxis2daus3(jocsDisponibles));
		ret.add(taulerDefecte);
		ret.add(new TaulerParxis2daus6(jocsDisponibles));
		ret.add(new TaulerParxis2daus8(jocsDisponibles));
		return ret;
	}
	@Override
	public EnumNomsJocs  idStrNomJoc() {
		return EnumNomsJocs.parchis2_game_name;
	}
}
