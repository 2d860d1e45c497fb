/*
 * Parchís game entry with four boards; the default TaulerParxis is placed second in the list,
 * after TaulerParxis3 and before TaulerParxis6 and TaulerParxis8.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;

import java.util.ArrayList;
import java.util.List;

public class JocParxis extends AbstractJoc{
	private AbstractTauler taulerDefecte;
	public JocParxis(IjocsDisponibles jocsDisponibles){
		super(jocsDisponibles);
	}
	@Override
	public String nomIdentificatiu() {
		return "joc_parxis";
	}
	@Override
	public AbstractTauler taulerDefecte() {
		if (taulerDefecte == null)
			LlistaTaulers();
		return taulerDefecte;
	}
	@Override
	protected List<AbstractTauler> LlistaTaulers() {
		// The default is created first but added second, so index 1, not 0, holds the default
		// board; callers should not assume the first entry is the default.
		List<AbstractTauler> ret = new ArrayList<>(3);
		taulerDefecte = new TaulerParxis(jocsDisponibles);

		ret.add(new TaulerParxis3(jocsDisponibles));
		ret.add(taulerDefecte);
		ret.add(new TaulerParxis6(jocsDisponibles));
		ret.add(new TaulerParxis8(jocsDisponibles));
		return ret;
	}
	@Override
	public EnumNomsJocs  idStrNomJoc() {
		return EnumNomsJocs.parchis_game_name;
	}
}
