/*
 * Snakes game offering two boards, TaulerEscales and TaulerEscales90, with the first as default.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import cat.minkusoft.jocstaulerlib.R;

import java.util.ArrayList;
import java.util.List;

public class JocEscales extends AbstractJoc {
	private AbstractTauler taulerDefecte;
	
	@Override
	public String nomIdentificatiu() {
		return "joc_escales";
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
		List<AbstractTauler> ret=new ArrayList<AbstractTauler>(2);
		
		taulerDefecte = new TaulerEscales();
		// The default goes in first, so with nothing saved getPosActual returns 0.
		ret.add(taulerDefecte);
		ret.add(new TaulerEscales90());
		
		return ret;
	}
	@Override
	public int idStrNomJoc() {
		return R.string.snakes_game_name;
	}
}
