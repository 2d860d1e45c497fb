/*
 * Parxis game offering four boards built in LlistaTaulers, with TaulerParxis as the default.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import cat.minkusoft.jocstaulerlib.R;

import java.util.ArrayList;
import java.util.List;

public class JocParxis extends AbstractJoc {
	private AbstractTauler taulerDefecte;
	
	@Override
	public String nomIdentificatiu() {
		return "joc_parxis";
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
		
		taulerDefecte = new TaulerParxis();
		// TaulerParxis3 is added before the default, so the default sits at position 1 and
		// getPosActual returns 1 when nothing is saved.
		ret.add(new TaulerParxis3());
		ret.add(taulerDefecte);
		ret.add(new TaulerParxis6());
		ret.add(new TaulerParxis8());
		
		return ret;
	}
	@Override
	public int idStrNomJoc() {
		return R.string.parchis_game_name;
	}
}
