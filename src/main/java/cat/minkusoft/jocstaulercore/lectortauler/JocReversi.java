/*
 * Reversi game entry with TaulerReversi as its single, default board.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;

import java.util.ArrayList;
import java.util.List;

public class JocReversi extends AbstractJoc{
	private AbstractTauler taulerDefecte;
	public JocReversi(IjocsDisponibles jocsDisponibles){
		super(jocsDisponibles);
	}
	@Override
	public String nomIdentificatiu() {
		return "joc_reversi";
	}
	@Override
	public AbstractTauler taulerDefecte() {
		// The first call builds the list only to set this field; the list is discarded.
		if (taulerDefecte == null)
			LlistaTaulers();
		return taulerDefecte;
	}
	@Override
	protected List<AbstractTauler> LlistaTaulers() {
		List<AbstractTauler> ret = new ArrayList<AbstractTauler>(1);
		taulerDefecte = new TaulerReversi(jocsDisponibles);
		ret.add(taulerDefecte);
		return ret;
	}
	@Override
	public EnumNomsJocs  idStrNomJoc() {
		return EnumNomsJocs.reversi_game_name;
	}
}
