/*
 * Holds a game's boards, built once by the subclass, and stores the last chosen board's
 * identifying name in preferences under "ultim_tauler-" plus the game's own name. The current
 * board is found by matching that name, with taulerDefecte as the fallback.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;
import cat.minkusoft.jocstaulercore.util.factories.PreferencesFactory;

import java.util.List;

public abstract class AbstractJoc {

	private static final String ULTIM_TAULER_KEY = "ultim_tauler";
	
	private List<AbstractTauler> taulers;
	protected IjocsDisponibles jocsDisponibles;

	public AbstractJoc(IjocsDisponibles jocsDisponibles) {
		this.jocsDisponibles = jocsDisponibles;
	}

	/**
	 * Creates the content of the juego
	 * */
	abstract protected List<AbstractTauler> LlistaTaulers();
	
	public List<AbstractTauler> getTaulers() {
		// Rebuilt whenever the list is missing or empty.
		if (taulers == null || taulers.isEmpty()){
			taulers = LlistaTaulers();
		}
		return taulers;
	}
	
	public AbstractTauler getTaulerActual(){
		// For example, a game named "abc" is stored under "ultim_tauler-abc". A missing key gives
		// null, which matches no board.
		String nomUltim = PreferencesFactory.getSingleton().getString(ULTIM_TAULER_KEY + "-" +nomIdentificatiu(), null);
		for (AbstractTauler tau:getTaulers()){
			if (tau.nomIdentificatiu().equals(nomUltim)){
				return tau;
			}
		}
		return taulerDefecte();
	}
	
	public abstract AbstractTauler taulerDefecte();

	public void setTaulerActual(AbstractTauler abstractTauler) {
		setTaulerActual(abstractTauler.nomIdentificatiu());
	}
	
	public void setTaulerActual(int pos){
		setTaulerActual(getTaulers().get(pos));
	}
	
	private void setTaulerActual(String nomTauler){
		PreferencesFactory.getSingleton().putString(ULTIM_TAULER_KEY + "-" + nomIdentificatiu(), nomTauler);
	}
	
	public int getPosActual(){
		int n= 0;
		AbstractTauler actual = getTaulerActual();
		for (AbstractTauler tau:getTaulers()){
			if (tau == actual){
				break;
			}
			n++;
		}
		// Matching is by identity. If taulerDefecte returns an instance that is not in the list, n
		// reaches the list size and becomes 0.
		if (n >= getTaulers().size()){
			n = 0;
		}
		return n;

	}
	
	public abstract EnumNomsJocs idStrNomJoc();

	abstract public String nomIdentificatiu(); 

}
