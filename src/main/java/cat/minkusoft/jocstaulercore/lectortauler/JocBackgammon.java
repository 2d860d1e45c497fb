/*
 * Backgammon game entry with a single board, TaulerBackgammon, which is also the default.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;

import java.util.ArrayList;
import java.util.List;

public class JocBackgammon extends AbstractJoc{
	private AbstractTauler taulerDefecte;
	public JocBackgammon(IjocsDisponibles jocsDisponibles){
		super(jocsDisponibles);
	}
	@Override
	public String nomIdentificatiu() {
		return "joc_backgammon";
	}
	@Override
	public AbstractTauler taulerDefecte() {
		if (taulerDefecte == null)
			LlistaTaulers();
		return taulerDefecte;
	}
	@Override
	protected List<AbstractTauler> LlistaTaulers() {
		List<AbstractTauler> ret = new ArrayList<AbstractTauler>(1);
		taulerDefecte = new TaulerBackgammon(jocsDisponibles);
		ret.add(taulerDefecte);
		
		return ret;
	}
	@Override
	public EnumNomsJocs  idStrNomJoc() {
		return EnumNomsJocs.backgammon_game_name;
	}
}
