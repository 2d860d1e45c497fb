/*
 * Models one player's pieces and dice, which the constructor creates and links back to this
 * player. It also keeps per-turn counters (sisos, premiMoure, premiRepetirTirada, tornsParat,
 * ultimaFitxaMoguda), which reiniciar clears. Most queries scan the pieces and ask their squares
 * or the board's controller whether moves exist, whether play is over, or how much path remains.
 * The board arrives through setTauler, which Tauler.setJugadors calls, and must be set before
 * percentatgeFet, podraMoureAra or potRodarDau run.
 */
package cat.minkusoft.jocstauler.model;

import cat.minkusoft.jocstauler.ai.JugadorAiVirtual;
import cat.minkusoft.jocstauler.controlador.Controlador;
import cat.minkusoft.jocstauler.controlador.Dau;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Jugador {
	private int premiMoure;
	private int sisos;
	private Tauler tauler;
	private Fitxa ultimaFitxaMoguda;
	protected boolean premiRepetirTirada = false;

	/**
	 * Cached total path length of all pieces; -1 means not yet computed. The first percentatgeFet
	 * call fills it, and minimax clones carry it over.
	 */
	private int casellesTotals = -1;
	private int colorR = 0;
	private int colorG = 0;
	private int colorB = 0;
	private int colorA = 255;
	private int tornsParat = 0;

	public int getTornsParat() {
		return tornsParat;
	}

	public void addTornsParat() {
		tornsParat++;
	}

	public void resetTornsParat() {
		tornsParat = 0;
	}

	public int getColorA() {
		return colorA;
	}

	public void setColorA(int colorA) {
		this.colorA = colorA;
	}

	public int getColorB() {
		return colorB;
	}

	public void setColorB(int colorB) {
		this.colorB = colorB;
	}

	public int getColorG() {
		return colorG;
	}

	public void setColorG(int colorG) {
		this.colorG = colorG;
	}

	public int getColorR() {
		return colorR;
	}

	public void setColorR(int colorR) {
		this.colorR = colorR;
	}

	/**
	 * Sums, over every piece, how many squares its current square reports as still left for this
	 * player.
	 */
	public int quantesFalten() {
		int ret = 0;
		for (Fitxa fitxa : fitxes) {
			ret += fitxa.getCasella().quantesFalten(this);
		}
		return ret;
	}

	/**
	 * Example: 4 pieces and a getCasellaMortes square reporting 60 left give a total of 240; with
	 * 120 left overall the result is 100 - 120*100/240 = 50. A total of 0 returns 0 instead of
	 * dividing.
	 */
	public float percentatgeFet() {
		if (casellesTotals == -1)
			casellesTotals = tauler.getCasellaMortes(torn).quantesFalten(this) * fitxes.size();
		return casellesTotals == 0 ? 0 : 100 - quantesFalten() * 100f / casellesTotals;
	}

	private int torn;
	private List<Fitxa> fitxes;
	protected List<Dau> daus;
	private String nom;

	public Jugador(int torn, String nom, int totalFitxes, int totalDaus) {
		this.torn = torn;
		fitxes = new ArrayList<Fitxa>(totalFitxes);
		int i;
		for (i = 0; i < totalFitxes; i++) {
			Fitxa fit = new Fitxa();
			fit.setJugador(this);
			fitxes.add(fit);
		}
		daus = new ArrayList<Dau>(totalDaus);
		for (i = 0; i < totalDaus; i++) {
			Dau dau = new Dau();
			dau.setJugador(this);
			daus.add(dau);
		}
		// The turn number is the default name; only a non-null name with non-blank content
		// replaces it.
		this.nom = String.valueOf(torn);
		if (nom != null && nom.trim().length() != 0)
			this.setNom(nom);
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public Fitxa getUltimaFitxaMoguda() {
		return ultimaFitxaMoguda;
	}

	public void setUltimaFitxaMoguda(Fitxa ultimaFitxaMoguda) {
		this.ultimaFitxaMoguda = ultimaFitxaMoguda;
	}

	public int getSisos() {
		return sisos;
	}

	public void setSisos(int sisos) {
		this.sisos = sisos;
	}

	public int getPremiMoure() {
		return premiMoure;
	}

	public void setPremiMoure(int premi) {
		this.premiMoure = premi;
	}

	public void setPremiRepetirTirada(boolean repetir) {
		premiRepetirTirada = repetir;
	}

	public boolean isPremiRepetirTirada() {
		return this.premiRepetirTirada;
	}

	public List<Dau> getDaus() {
		return daus;
	}

	public List<Fitxa> getFitxes() {
		return fitxes;
	}

	public int getTorn() {
		return torn;
	}

	protected void setTauler(Tauler tauler) {
		this.tauler = tauler;
	}

	public Tauler getTauler() {
		return tauler;
	}

	public List<Fitxa> getFitxesObligatories() {
		List<Fitxa> fitxesObligatories = new ArrayList<Fitxa>(2);
		for (Fitxa fit : fitxes) {
			if (fit.isObligatoriMourela(daus))
				fitxesObligatories.add(fit);
		}
		return fitxesObligatories;
	}

	public boolean totesVives() {
		boolean ret = true;
		for (Fitxa fit : fitxes) {
			if (fit.getCasella() instanceof CasellaPreso) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	/**
	 * True only when every piece stands on an ICasellaFi square; with no pieces it is also true.
	 */
	public boolean haAcabat() {
		boolean ret = true;
		for (Fitxa fit : fitxes) {
			if (!(fit.getCasella() instanceof ICasellaFi))
				ret = false;
		}
		return ret;
	}

	/**
	 * Tries every piece with each die value 1 to 6, asks the controller which move amounts that
	 * value gives, and answers true on the first amount that yields a destination.
	 */
	public boolean podraMoureAra() {
		boolean ret = true;
		for (Fitxa fit : this.getFitxes()) {
			for (int n = 1; n <= 6; n++) {
				int[] movs = this.getTauler().getControlador().getQuantMou(this, n); // possibles
																						// moviments
																						// amb
																						// aquest
																						// nombre.
				for (int mov : movs) {
					if (fit.getMoviment(true, mov).teDesti())
						return ret;
				}
			}
		}
		return false;
	}

	/**
	 * True if at least one piece is not held on a CasellaOcaTrampa whose tornsIndefinit is set;
	 * false when all are held or there are no pieces.
	 */
	public boolean podraMoureSol() {
		boolean ret;
		for (Fitxa fit : this.getFitxes()) {
			if (!(fit.getCasella() instanceof CasellaOcaTrampa) || !((CasellaOcaTrampa) fit.getCasella()).tornsIndefinit()) {
				ret = true;
				return ret;
			}
		}
		ret = false;
		return ret;
	}

	public boolean potMoure() {
		boolean ret;
		for (Fitxa fit : this.getFitxes()) {
			if (fit.moviments().teDestins()) {
				ret = true;
				return ret;
			}
		}
		ret = false;
		return ret;
	}

	public boolean potRodarDau() {
		return (tauler.getControlador().getFaseActual() == Controlador.Fases.esperantDaus);
	}

	public int getDausFalten() {
		int ret = 0;
		for (Dau dau : daus) {
			if (dau.isUtilitzat())
				ret++;
		}
		return ret;
	}

	public boolean totsDausUtilitzats() {
		boolean ret;
		for (Dau dau : daus) {
			if (!dau.isUtilitzat()) {
				ret = false;
				return ret;
			}
		}
		ret = true;
		return ret;
	}

	/**
	 * Random choice that matters only when no move exists and no repeat prize is pending;
	 * otherwise it returns true. With tornsParat up to 3, the chance of false is tornsParat/4, so
	 * 0 never fails. Above 3 the draw spans -tornsParat to 3 and only a 3 keeps the roll: for 5,
	 * nextInt(9)-5 fails 8 times in 9.
	 */
	public boolean tagradenElsDaus() {
		boolean ret = true;
		if (!potMoure() && !isPremiRepetirTirada()) {
			int max = 3;
			Random rnd = new Random();
			int torns = getTornsParat();
			int aleatori;
			if (torns > max) {
				aleatori = rnd.nextInt(max + torns + 1) - torns;
				torns = max;
			} else {
				aleatori = rnd.nextInt(4);
			}
			if (torns > aleatori)
				ret = false;
		}
		return ret;
	}

	/**
	 * The clone keeps turn, name, the piece and dice counts, the cached total and the given board.
	 * The constructor makes new pieces and dice rather than copying these ones.
	 */
	Jugador clonarPerMiniMax(Tauler taulerPareClon) {
		Jugador ret = new JugadorAiVirtual(torn, nom, this.fitxes.size(), this.daus.size());
		ret.casellesTotals = this.casellesTotals;
		ret.tauler = taulerPareClon;
		return ret;
	}

	/**
	 * A piece is skipped if its square was already seen (by List.contains), so stacked pieces add
	 * their moves once.
	 */
	public List<Moviment> movimentsPossibles() {
		List<Casella> casellesAnalitzades = new ArrayList<Casella>();
		List<Moviment> ret = new ArrayList<Moviment>();
		for (Fitxa fitxa : fitxes) {
			if (!casellesAnalitzades.contains(fitxa.getCasella())) {
				casellesAnalitzades.add(fitxa.getCasella());
				for (Moviment mov : fitxa.moviments()) {
					if (mov != null && mov.teDesti())
						ret.add(mov);
				}
			}
		}
		return ret;
	}

	void reiniciar() {
		this.setPremiMoure(0);
		this.setPremiRepetirTirada(false);
		this.setSisos(0);
		this.tornsParat = 0;
		this.setUltimaFitxaMoguda(null);
	}

}
