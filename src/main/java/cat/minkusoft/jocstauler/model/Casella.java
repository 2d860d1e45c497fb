/*
 * Models one square of a board as a node in a chain linked by seguent, holding the pieces on it
 * and the Tauler that owns it. Moves are worked out by conta, which walks the chain one square per
 * step, asking potMartxar at the origin, potPassar on each square it steps off and potQuedarse at
 * the landing square. Subclasses decide those rules and may reroute getSeguent per player.
 * addFitxa applies a move, enforcing the rules and firing the hooks only while a game is running.
 * Distances to the end and the previous square are found lazily and cached.
 */
package cat.minkusoft.jocstauler.model;

import cat.minkusoft.jocstauler.R;
import cat.minkusoft.jocstauler.controlador.Controlador;
import cat.minkusoft.jocstauler.controlador.Dau;
import cat.minkusoft.jocstauler.vista.Options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.acra.ErrorReporter;

public abstract class Casella {

	public enum puntuacions {preso,normal,normalBarrera,normalMatant,seguro
		,seguroBarrera,fi, sortidaEstrangera
	};

	/**
	 * Cached index in the board's list; -1 means not known yet.
	 */
	private int id = -1;
	protected Casella seguent;
	protected Tauler tauler;
	protected List<Fitxa> fitxes = new ArrayList<Fitxa>(); //no posar null a les caselles o caldran mes comprovacions
	private Casella anterior = null;
	
	/**
	 * Steps to the end, keyed by the player's turn; it is never cleared, so the chain must not
	 * change after first use.
	 */
	private HashMap<Integer, Integer> quantesFalten = new HashMap<Integer, Integer>();
	
	public Casella getSeguent(Jugador jugador) { return seguent; }
	public Casella getSeguent(int torn) { return getSeguent(tauler.getJugador(torn)); }
	public void setSeguent(Casella seguent) { this.seguent = seguent; }

	public List<Fitxa> getFitxes() {
		return fitxes;
	}
	protected void setFitxes(List<Fitxa> fitxes) { this.fitxes = fitxes; }


	public Tauler getTauler() {
		return tauler;
	}

	/**
	 * Setting the board also runs inicialitzar, so subclasses can prepare state once tauler is
	 * known.
	 */
	public void setTauler(Tauler tauler) {
		this.tauler = tauler;
		
		this.inicialitzar();
	}

	protected void inicialitzar() {
		
	}
	
	/**
	 * Recurses along getSeguent until a subclass returns a fixed count (CasellaBackgammonGuardades
	 * returns 0), adding one per square and caching each result; a square two steps before such an
	 * end gets 2. The chain must reach such a square before any null next square.
	 */
	public int quantesFalten(Jugador jug) {
		
		if(!quantesFalten.containsKey(jug.getTorn())) {
			int quantes = getSeguent(jug).quantesFalten(jug);
			quantes = quantes + 1;
			this.quantesFalten.put(jug.getTorn(), quantes);
		}
		
		return quantesFalten.get(jug.getTorn());
	}

	public final void addFitxa(Fitxa fitxa) {

		// Read once, so the rule check, the hooks and the last-moved update all use the same
		// value.
		boolean jugant = jugant();

		if (jugant) {
			if (!potQuedarse(fitxa)) {
				throw new RuntimeException(
						"La fitxa no pot anar a parar a aquesta casella: "
								+ this.getClass().toString());
			}
			// Runs before the piece moves, so a hook still sees the previous occupants, for
			// example to send a hit piece elsewhere.
			onFitxaAdding(fitxa);
		}

		// Unlinks the piece from its old square first so it never sits in two lists.
		if (fitxa.getCasella() != null) {
			fitxa.getCasella().getFitxes().remove(fitxa);
		}
		fitxa.setCasella(this);

		this.fitxes.add(fitxa);

		if (jugant) {
			fitxa.getJugador().setUltimaFitxaMoguda(fitxa);

			onFitxaAdded(fitxa);
		}
	}

	/**
	 * A game counts as running only with a board and a controller, past the inici phase and not
	 * paused; otherwise pieces are placed without checks, as during setup.
	 */
	private boolean jugant() {
		return tauler != null && tauler.getControlador() != null
				&& tauler.getControlador().getFaseActual() != Controlador.Fases.inici
				&& !tauler.getControlador().isPausat();
	}

	public Casella getAnterior(Jugador jugador) {

		// The first predecessor found is cached in one field and returned for any later player.
		if (anterior == null) {
			for (Casella cas : tauler.getCaselles()) {
				Casella casSeg = null;
				// Squares that throw for this player are skipped.
				try {
					casSeg = cas.getSeguent(jugador);
				} catch (RuntimeException e) {
					// algunes caselles del backgammon llencen excepció si no són del jugador
				}
				if (casSeg == this) {
					anterior = cas;
					break;
				}
			}
		}
		// When no square links here, the problem is reported silently and null is returned.
		if (anterior == null)
			ErrorReporter
					.getInstance()
					.handleSilentException(
							new RuntimeException(
									"no s'ha trobat la casella anterior"));
		return anterior;
	}
	public Casella getAnterior(int torn) { return getAnterior(tauler.getJugador(torn)); }

	public void onFitxaAdded(Fitxa fitxa) {

	}

	public void onFitxaAdding(Fitxa fitxa) {
		 


	}

	public abstract boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> daus);
	public abstract boolean potPassar(Fitxa fitxa);
	public abstract boolean potQuedarse(Fitxa fitxa);
	public abstract boolean potMartxar(Fitxa fitxa);
	
	//  Calcula la puntuació per a que es pugui decidir quin moviment és més prioritari o es pugui dir que no s'hagi de moure una fitxa...
	public abstract puntuacions getPuntuacio(Jugador jugador,boolean casellaOrigen);

	public Moviment conta(int numero, Fitxa fit) {return conta(numero, fit, true, true);}
	/**
	 * Walks numero squares forward or back. For example, conta(2, f) from A checks A.potMartxar
	 * and A.potPassar and moves to B with 1 left. It then checks B.potPassar, moves to C with 0
	 * left and returns a move to C if C.potQuedarse, else a message move.
	 */
	protected Moviment conta(int numero, Fitxa fit, boolean mirarPotMarxar, boolean endavant) {
		Moviment moviment;

		if (mirarPotMarxar && !potMartxar(fit)) { 
			moviment = new Moviment(fit,Options.getLocaleText(R.string.msg_cant_leave));
		} else if (numero == 0) {
			
			// The third argument is set when counting backwards.
			moviment = potQuedarse(fit) ? new Moviment(fit, this, !endavant) : new Moviment(fit,Options.getLocaleText(R.string.msg_cant_stay));

		} else {
			
			if(potPassar(fit)) {
				Casella seg;

				if(endavant) {
					seg = this.getSeguent(fit.getJugador());
				} else {
					seg = this.getAnterior(fit.getJugador());
				}
				// The recursion passes false, so potMartxar is checked only at the origin square.
				moviment = seg
						.conta(numero - 1, fit, false, endavant);
			} else {
				moviment = new Moviment(fit, Options.getLocaleText(R.string.msg_cant_pass));
			}
					
		}
		return moviment;

	}

	
	
	

	public int getId() {
		if(tauler != null && tauler.caselles != null) {
			// A -1 from indexOf is not cached, so the lookup repeats until the square is in the
			// list.
			if(id == -1) id = tauler.caselles.indexOf(this);
			return id;
		} else return -1;
	}

	public boolean equivalent(Object o) {
		

		if (o == null || o.getClass() != this.getClass())
			return false;

		Casella casella = (Casella) o;
		
		// Only class and index are compared, so squares at the same position on two different
		// boards count as equivalent.
		boolean iguals = casella.getTauler() != null && this.getTauler() != null && this.getId() != -1 && casella.getId() == this.getId(); //!= this não cal perquè la comprovació val pels dos

		return iguals;
	}
}
