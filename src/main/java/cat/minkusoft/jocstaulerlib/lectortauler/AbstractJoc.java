/*
 * Base class for a game that owns a lazily built list of boards. It remembers, per game, which
 * board was last chosen by saving that board's identifier in SharedPreferences. getTaulerActual
 * matches the saved identifier back against the list and falls back to the default board.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import android.content.SharedPreferences;

import java.util.List;

public abstract class AbstractJoc {
	private final static String ULTIM_TAULER_KEY = "ultim_tauler";
	private List<AbstractTauler> taulers;

	public abstract String nomIdentificatiu();
	public abstract int idStrNomJoc();
	public abstract AbstractTauler taulerDefecte();
	protected abstract List<AbstractTauler> LlistaTaulers();
	
	public List<AbstractTauler> getTaulers(){
		// The list is rebuilt when null or empty, so an empty result from LlistaTaulers is asked
		// for again on each call.
		if (taulers==null || taulers.isEmpty()){
			taulers = LlistaTaulers();
		}
		return taulers;
	}

	
	public AbstractTauler getTaulerActual(SharedPreferences prefs){
		// For JocEscales the key is "ultim_tauler-joc_escales". A missing key gives null, which
		// equals no board name, so the default is returned.
		String nomUltim=prefs.getString(ULTIM_TAULER_KEY+"-"+nomIdentificatiu(), null);
		for (AbstractTauler tau:getTaulers()){
			if (tau.nomIdentificatiu().equals(nomUltim)){
				return tau;
			}
		}
		return taulerDefecte();
	}
	public void setTaulerActual(AbstractTauler abstractTauler, SharedPreferences prefs) {
		setTaulerActual(abstractTauler.nomIdentificatiu(), prefs);
	}	
	public void setTaulerActual(int pos, SharedPreferences prefs) {
		// pos indexes getTaulers(); a value outside the list makes List.get throw.
		setTaulerActual(getTaulers().get(pos), prefs);
	}	
	private void setTaulerActual(String nomTauler, SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(ULTIM_TAULER_KEY+"-"+nomIdentificatiu(), nomTauler);
		editor.commit();
	}

	public int getPosActual(SharedPreferences prefs) {
		AbstractTauler taulerActual = getTaulerActual(prefs);
		int n=0;
		for (AbstractTauler tau:getTaulers()){
			// The identity test works because getTaulerActual builds the list before calling
			// taulerDefecte, so the default is the list's own instance. For JocParxis with nothing
			// saved, this returns 1.
			if (tau==taulerActual){
				return n;
			}
			n++;
		}
		return 0;
	}

}
