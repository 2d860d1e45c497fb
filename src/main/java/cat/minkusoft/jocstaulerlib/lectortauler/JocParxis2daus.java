/*
 * Two-dice Parxis game offering three boards, with TaulerParxis2daus as the default.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import cat.minkusoft.jocstaulerlib.R;

import java.util.ArrayList;
import java.util.List;

public class JocParxis2daus extends AbstractJoc{
	private AbstractTauler taulerDefecte;
	
	@Override
	public String nomIdentificatiu() {
		return "joc_parxisDosDaus";
	}

	@Override
	public AbstractTauler taulerDefecte() {
		if (taulerDefecte==null){
			LlistaTaulers();
		}
		return taulerDefecte;
	}

	@Override
	protected List<AbstractTauler> LlistaTaulers() {
		List<AbstractTauler> ret=new ArrayList<AbstractTauler>(3);
		
		taulerDefecte = new TaulerParxis2daus();
		// TaulerParxis2daus3 comes first, so the default sits at position 1 and getPosActual
		// returns 1 when nothing is saved.
		ret.add(new TaulerParxis2daus3());
		ret.add(taulerDefecte);
		ret.add(new TaulerParxis2daus6());
		
		return ret;
	}
	@Override
	public int idStrNomJoc() {
		return R.string.parchis2_game_name;
	}
}
