/*
 * Static registry of the games: jocs builds one list of seven games on the first call and keeps
 * it, and the lookups search that list by game id or by a board's id. setIjocsDisponibles must run
 * before the first jocs call, because each game is created with the value held at that moment, and
 * later changes do not reach cached games. Unmatched lookups fall back to a new parchís object
 * rather than the cached one.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import java.util.ArrayList;
import java.util.List;

public class JocsFactory {
	private static List<AbstractJoc> jocs;
	private static IjocsDisponibles jocsDisponibles;

	public static void setIjocsDisponibles(IjocsDisponibles jocsDisponibles) {
		JocsFactory.jocsDisponibles = jocsDisponibles;
	}

	public static List<AbstractJoc> jocs(){
		if (jocs == null)
		{
			jocs = new ArrayList<AbstractJoc> ();
			jocs.add(new JocParxis(jocsDisponibles));
			jocs.add(new JocParxis2daus(jocsDisponibles));
			jocs.add(new JocEscales(jocsDisponibles));
			jocs.add(new JocBackgammon(jocsDisponibles));
			jocs.add(new JocBarricade(jocsDisponibles));
			jocs.add(new JocReversi(jocsDisponibles));
			jocs.add(new JocOca(jocsDisponibles));
		}
		return jocs;
	}
	
	public static AbstractJoc getJoc(String nomXml){
		for (AbstractJoc a : JocsFactory.jocs())
			if (a.nomIdentificatiu().equals(nomXml))
				return a;
		return new JocParxis(jocsDisponibles);
	}

	public static AbstractJoc getJocFromIdTauler(String idTauler) {
		for (AbstractJoc a : JocsFactory.jocs())
			for(AbstractTauler t: a.getTaulers())
				if (t.nomIdentificatiu().equals(idTauler))
					return a;

		return new JocParxis(jocsDisponibles);
	}

	/**
	 * Returns the cached board instance on a match, so all callers share it.
	 */
	public static AbstractTauler getTauler(String xmlTauler) {
		for (AbstractJoc a : jocs())
			for (AbstractTauler tauler : a.getTaulers())
				if (tauler.nomIdentificatiu().equals(xmlTauler))
					return tauler;
		return new TaulerParxis(jocsDisponibles);	
	}	

}
