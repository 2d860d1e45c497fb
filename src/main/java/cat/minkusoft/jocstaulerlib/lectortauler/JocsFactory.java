/*
 * Static registry that builds the game list once, then looks up games, and boards across all
 * games, by their identifier strings.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import cat.minkusoft.jocstaulerlib.vista.Options;

import java.util.ArrayList;
import java.util.List;

public class JocsFactory {
	private static List<AbstractJoc> jocs;

	public static List<AbstractJoc> jocs(){
		if (jocs==null){
			jocs = new ArrayList<AbstractJoc>();
			jocs.add(new JocParxis());
			// Checked only on the first call; the cached list keeps whatever this returned then.
			if (Options.getApp().parxis2daus()){
				jocs.add(new JocParxis2daus());
			}
			jocs.add(new JocEscales());
			jocs.add(new JocBackgammon());
			jocs.add(new JocOca());
		}
		return jocs;
	}

	public static AbstractJoc getJoc(String nomXml) {
		for (AbstractJoc joc:jocs()){
			if (joc.nomIdentificatiu().equals(nomXml)){
				return joc;
			}
		}
		// Unknown names get a new JocParxis, not the instance held in the list.
		return new JocParxis();
	}

	public static AbstractTauler getTauler(String xmlTauler) {
		for (AbstractJoc joc:jocs()){
			for (AbstractTauler tau:joc.getTaulers()){
				if (tau.nomIdentificatiu().equals(xmlTauler)){
					return tau;
				}
			}
		}
		// Only reached when no board in any listed game has this identifier.
		return new TaulerParxis();
	}


}
