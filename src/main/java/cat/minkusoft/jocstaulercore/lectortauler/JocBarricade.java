/*
 * Barricade game entry offering two boards: TaulerBarricade as the default, followed by
 * TaulerBarricadeSquare.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;

import java.util.ArrayList;
import java.util.List;

public class JocBarricade extends AbstractJoc{
	private AbstractTauler taulerDefecte;
	public JocBarricade(IjocsDisponibles jocsDisponibles){
		super(jocsDisponibles);
	}
	@Override
	public String nomIdentificatiu() {
		return "joc_barricade";
	}
	@Override
	public AbstractTauler taulerDefecte() {
		// A null field means no list has been built yet; building one sets it.
		if (taulerDefecte == null)
			LlistaTaulers();
		return taulerDefecte;
	}
	@Override
	protected List<AbstractTauler> LlistaTaulers() {
		List<AbstractTauler> ret = new ArrayList<AbstractTauler>(1);
		taulerDefecte = new TaulerBarricade(jocsDisponibles);
		ret.add(taulerDefecte);
		ret.add(new TaulerBarricadeSquare(jocsDisponibles));
		return ret;
	}
	@Override
	public EnumNomsJocs  idStrNomJoc() {
		return EnumNomsJocs.barricade_game_name;
	}
}
