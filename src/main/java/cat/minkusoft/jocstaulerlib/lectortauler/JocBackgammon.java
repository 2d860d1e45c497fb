/*
 * Backgammon game whose only board, TaulerBackgammon, is both the list's single entry and the
 * default.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import cat.minkusoft.jocstaulerlib.R;

import java.util.ArrayList;
import java.util.List;

public class JocBackgammon extends AbstractJoc {
	private AbstractTauler taulerDefecte;

	@Override
	public String nomIdentificatiu() {
		return "joc_backgammon";
	}

	@Override
	public AbstractTauler taulerDefecte() {
		// Building the list sets the field as a side effect; the returned list is dropped here.
		if (taulerDefecte==null){
			LlistaTaulers();
		}
		return taulerDefecte;
	}

	@Override
	protected List<AbstractTauler> LlistaTaulers() {
		List<AbstractTauler> ret=new ArrayList<AbstractTauler>(1);
		
		taulerDefecte = new TaulerBackgammon();
		ret.add(taulerDefecte);
		
		return ret;
	}
	
	@Override
	public int idStrNomJoc() {
		return R.string.backgammon_game_name;
	}


}
