/*
 * Goose game entry, keyed joc_oca, with TaulerOca as its only and default board.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;

import java.util.ArrayList;
import java.util.List;

public class JocOca extends AbstractJoc{
	private AbstractTauler taulerDefecte;
	public JocOca(IjocsDisponibles jocsDisponibles){
		super(jocsDisponibles);
	}
	@Override
	public String nomIdentificatiu() {
		return "joc_oca";
	}
	@Override
	public AbstractTauler taulerDefecte() {
		// The first call builds the list only for its side effect of setting taulerDefecte.
		if (taulerDefecte == null)
			LlistaTaulers();
		return taulerDefecte;
	}
	@Override
	protected List<AbstractTauler> LlistaTaulers() {
		List<AbstractTauler> ret = new ArrayList<AbstractTauler>(1);
		taulerDefecte = new TaulerOca(jocsDisponibles);
		ret.add(taulerDefecte);
		return ret;
	}
	@Override
	public EnumNomsJocs  idStrNomJoc() {
		return EnumNomsJocs.goose_game_name;
	}
}
