/*
 * Holds the squares and the players keyed by turn number, and links each back to this board.
 * Special squares per turn (getCasellaFi, getCasellaMortes, getCasellaSortida,
 * getCasellaIniciCami) are found by a linear scan on first request and kept in maps. A turn with
 * no match stores nothing, so it is rescanned and yields null. The board also cycles turns, clones
 * itself for minimax by rereading its XML, and restarts a game through the controller.
 */
package cat.minkusoft.jocstauler.model;

import cat.minkusoft.jocstauler.controlador.Controlador;
import cat.minkusoft.jocstauler.lectortauler.LectorTauler;
import cat.minkusoft.jocstauler.persistencia.IcasellaAmbDades;
import cat.minkusoft.jocstauler.vista.Options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tauler {
	protected List<Casella> caselles;
	protected HashMap<Integer, Jugador> jugadors;
	protected String nom;
	protected String nomXml;
	private int tornMaxim = 0;
	private HashMap<Integer, Casella> mortes = new HashMap<Integer, Casella>();
	private HashMap<Integer, Casella> sortides = new HashMap<Integer, Casella>();
	private HashMap<Integer, Casella> finals = new HashMap<Integer, Casella>();
	private HashMap<Integer, CasellaIniciCami> inicisCami = new HashMap<Integer, CasellaIniciCami>();
	protected Controlador controlador;

	public Tauler(Controlador controlador) {
		this.controlador = controlador;
		controlador.setTauler(this);
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getNomXml() {
		return nomXml;
	}

	public void setNomXml(String nomXml) {
		this.nomXml = nomXml;
	}

	public Controlador getControlador() {
		return controlador;
	}

	public List<Casella> getCaselles() {
		return caselles;
	}

	/**
	 * Links each player to this board and raises tornMaxim to the highest turn seen; it never
	 * lowers. If no player's first piece already has a square, the controller is asked to place
	 * the starting pieces.
	 */
	public void setJugadors(HashMap<Integer, Jugador> jugadors) {
		this.jugadors = jugadors;
		boolean fitxesColocades = false;
		for (Jugador jug : jugadors.values()) {
			jug.setTauler(this);
			if (jug.getTorn() > this.tornMaxim)
				this.tornMaxim = jug.getTorn();
			if (!fitxesColocades && jug.getFitxes() != null && !jug.getFitxes().isEmpty() && jug.getFitxes().get(0).getCasella() != null)
				fitxesColocades = true;
		}
		if (!fitxesColocades)
			this.controlador.colocaFitxesInici();
	}

	public Jugador getJugador(Integer torn) {
		return this.jugadors.get(torn);
	}

	public HashMap<Integer, Jugador> getJugadors() {
		return jugadors;
	}

	public void setCaselles(List<Casella> caselles) {
		this.caselles = caselles;
		for (Casella cas : this.caselles) {
			cas.setTauler(this);
		}
	}

	public List<Jugador> getJugadorsNoHaAcabat() {
		List<Jugador> ret = new ArrayList<Jugador>();
		for (Jugador jug : jugadors.values()) {
			if (!jug.haAcabat())
				ret.add(jug);
		}
		return ret;
	}

	public List<Jugador> getJugadorsHaAcabat() {
		List<Jugador> ret = new ArrayList<Jugador>();
		for (Jugador jug : jugadors.values()) {
			if (jug.haAcabat())
				ret.add(jug);
		}
		return ret;
	}

	public Casella getCasellaFi(int torn) {
		if (!finals.containsKey(torn)) {
			for (Casella casella : caselles) {
				if (casella instanceof ICasellaFi && ((ICasellaFi) casella).esFi(torn)) {
					finals.put(torn, casella);
					break;
				}
			}
		}
		return finals.get(torn);
	}

	public Casella getCasellaMortes(Integer torn) {
		if (!mortes.containsKey(torn)) {
			for (Casella casella : this.caselles) {
				if (casella instanceof ICasellaSortida && ((ICasellaSortida) casella).guardaMortes(torn)) {
					mortes.put(torn, casella);
					break;
				}
			}
		}
		return mortes.get(torn);
	}

	public CasellaIniciCami getCasellaIniciCami(Integer torn) {
		if (!inicisCami.containsKey(torn)) {
			for (Casella casella : this.caselles) {
				if (casella instanceof CasellaIniciCami && ((CasellaIniciCami) casella).getColor() == torn) {
					inicisCami.put(torn, (CasellaIniciCami) casella);
					break;
				}
			}
		}
		return inicisCami.get(torn);
	}

	public Casella getCasellaSortida(Integer torn) {
		if (!sortides.containsKey(torn)) {
			for (Casella casella : caselles) {
				if (casella instanceof ICasellaSortida && ((ICasellaSortida) casella).esSortida(torn)) {
					sortides.put(torn, casella);
					break;
				}
			}
		}
		return sortides.get(torn);
	}

	/**
	 * Steps along getSeguent(torn) at least once, until it reaches a square of exactly the
	 * origin's runtime class. It returns null if the path ends first or the origin is null.
	 * Because of the cast, that class must be CasellaOcaOca or a subclass.
	 */
	public Casella getSeguentDelMateixTipus(Casella casOrigen, int torn) {
		Casella ret;
		Casella cas;
		if (casOrigen != null) {
			cas = casOrigen;
			do {
				if (cas.getSeguent(torn) == null) {
					return null;
				} else
					cas = cas.getSeguent(torn);
			} while (cas.getClass() != casOrigen.getClass());
			ret = (CasellaOcaOca) cas;
		} else
			ret = null;
		return ret;
	}

	/**
	 * Finds the next turn number that has a player, wrapping past tornMaxim to 0. Example: with
	 * turns 0, 2 and 3, a player on 3 gives 0 and a player on 0 gives 2. A null player starts the
	 * search at 0.
	 */
	public Jugador getSeguentJugador(Jugador jug) {
		int torn;
		if (jug == null)
			torn = -1;
		else
			torn = jug.getTorn();
		do {
			torn++;
			if (torn > tornMaxim)
				torn = 0;
		} while (jugadors.get(torn) == null);
		return jugadors.get(torn);
	}

	public Iterable<Fitxa> getFitxes() {
		List<Fitxa> fitxes = new ArrayList<Fitxa>(16);
		if (jugadors != null) {
			for (Jugador jug : jugadors.values()) {
				fitxes.addAll(jug.getFitxes());
			}
			return fitxes;
		} else
			return fitxes;
	}

	/**
	 * Squares are rebuilt by reading nomXml again rather than copied, and players are cloned under
	 * the same keys. The map is assigned directly instead of through setJugadors, so no starting
	 * pieces are placed, and tornMaxim is copied by hand. The turn caches start empty and refill
	 * from the new squares.
	 */
	public Tauler clonarPerMiniMax(Controlador controladorPareClon) {
		Tauler ret = new Tauler(controladorPareClon);
		ret.tornMaxim = this.tornMaxim;
		ret.nom = this.nom;
		ret.nomXml = this.nomXml;
		LectorTauler lt = new LectorTauler(Options.getApp().getResources(), this.nomXml, false);
		ret.setCaselles(lt.getCaselles());
		HashMap<Integer, Jugador> retJugs = new HashMap<Integer, Jugador>(this.jugadors.size());
		for (Integer torn : this.jugadors.keySet()) {
			Jugador jug = this.jugadors.get(torn);
			Jugador clon = jug.clonarPerMiniMax(ret);
			retJugs.put(torn, clon);
		}
		ret.jugadors = retJugs;
		return ret;
	}

	/**
	 * Order matters: the phase returns to inici and players and data-holding squares are reset.
	 * Only then are pieces placed and the game started.
	 */
	public void reiniciarPartida() {
		getControlador().setFaseActual(Controlador.Fases.inici);
		for (Jugador jug : this.jugadors.values()) {
			jug.reiniciar();
		}
		for (Casella cas : this.caselles) {
			if (cas instanceof IcasellaAmbDades) {
				((IcasellaAmbDades) cas).reiniciarDades();
			}
		}
		getControlador().colocaFitxesInici();
		getControlador().comencar();
	}
}
