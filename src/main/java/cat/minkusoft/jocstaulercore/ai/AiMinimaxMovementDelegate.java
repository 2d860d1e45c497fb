/*
 * Chooses a computer move by searching ahead on a private copy of the controller. Each candidate
 * move is played on the clone and scored by puntuacioJugada, which recurses over both players'
 * moves and averages over every dice outcome, then the board is restored from the real game's
 * Dades. The lowest score wins. When the best line has this player moving twice in a row, the
 * index of that second move is saved, so the next call plays it without searching. A random share
 * of calls, and any failure to find a valid index, falls back to the greedy move of the parent
 * class.
 */
package cat.minkusoft.jocstaulercore.ai;

import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.Dades;
import cat.minkusoft.jocstaulercore.model.controlador.Dau;

import java.util.List;
import java.util.Random;

/**
 * Minimax with dice averaging over a cloned controller, searching voltes plies; lower scores are
 * better for this player.
 */
public class AiMinimaxMovementDelegate extends AiNomesInmediatMovementDelegate {

	/**
	 * Built lazily on the first search and reused for every later one; it is set back to null
	 * after a failed search so it is rebuilt.
	 */
	private Controlador controladorClon;
	/**
	 * Filled in during one root move's search with the index of this player's best immediate
	 * follow-up move, or -1 when there is none.
	 */
	private int seguentDelMovAnalitzat;
	private int voltes = 3;
	/**
	 * -1 means no saved follow-up move. A value of 0 or more is an index into the next call's list
	 * of possible moves.
	 */
	private int seguentMovSiDosSeguits = -1;
	/** Chance (0..1) of playing the immediate AI's move instead of searching: the easier levels. */
	private float probabilitatImmediat;
	/** Most moves searched from each position, handed to Jugador.millorsMovimentsImmediat. */
	private int maxMovs;

	/**
	 * For example, (3, 0.25f, 5) searches three plies over at most five moves per position, and
	 * plays the greedy move on about one call in four.
	 */
	public AiMinimaxMovementDelegate(int voltes, float probabilitatImmediat, int maxMovs) {
		this.voltes = voltes;
		this.probabilitatImmediat = probabilitatImmediat;
		this.maxMovs = maxMovs;
	}
	public int getVoltes() {
		return voltes;
	}

	public void setVoltes(int voltes) {
		this.voltes = voltes;
	}

	@Override
	protected boolean onRollDice() {
		// A fresh dice roll invalidates the second move saved from the previous search.
		seguentMovSiDosSeguits = -1;
		return super.onRollDice();
	}

	@Override
	protected synchronized Moviment generateMovement() {
		Moviment ret = null;
		// The clone survives between calls. Each search first overwrites its board from the real
		// game, so stale state does not carry over.
		if (controladorClon == null) {
			controladorClon = getJugador().getTauler().getControlador().clonarPerMinimax();
		}
		int millor = -1;
		// Lower is better, so the search starts from the worst possible score.
		float puntuacioMillor = Float.MAX_VALUE;
		Dades dades = getJugador().getTauler().getControlador().dades();
		int index = 0;
		List<Moviment> moviments = getJugador().lazyMovimentsPossibles();
		// A single option needs no search.
		if (moviments.size() == 1) {
			millor = 0;
		} else if (probabilitatImmediat > 0 && new Random().nextFloat() < probabilitatImmediat) {
			return super.generateMovement();
		} else if (seguentMovSiDosSeguits < 0) {
			seguentMovSiDosSeguits = -1;
			// Copies the real game's board into the clone, so the search starts from the current
			// position.
			dades.restablirTauler(controladorClon);
			// A copy: the search recomputes the player's possible moves while this loop runs.
			List<Moviment> movimentsClon = controladorClon.getTauler()
					.getJugador(getJugador().getTorn()).millorsMovimentsImmediat(maxMovs);
			// Calcular el moviment que s'ha de fer
			for (Moviment mov : movimentsClon) {
				seguentDelMovAnalitzat = -1;
				// Plays the candidate move on the clone. The recursion then starts from the
				// position that results.
				controladorClon.movimentFinalitzat(mov);
				// If the search throws, this move keeps the worst score. It is then chosen only
				// when no move before it scored lower.
				float puntuacioJugada = Float.MAX_VALUE;
				try {
					puntuacioJugada = puntuacioJugada(controladorClon, voltes,
							-Float.MAX_VALUE, Float.MAX_VALUE);
				} catch (Exception e) {
					// No fer res, ha saltat una excepció
				}
				// On cancellation it returns at once without restoring the clone, since the result
				// will be discarded.
				if (!getJugador().pararCalculFlag.isCalParar()) {
					dades.restablirTauler(controladorClon);
				} else {
					return ret;
				}
				// Because the test is <=, a later move with an equal score replaces an earlier
				// one.
				if (puntuacioJugada <= puntuacioMillor) {
					millor = index;
					puntuacioMillor = puntuacioJugada;
					// The follow-up index of the winning move is kept, and the other moves'
					// indices are discarded.
					seguentMovSiDosSeguits = seguentDelMovAnalitzat;
				}
				index++;
			}
		} else {
			// The previous search already chose this second consecutive move, so it is played
			// directly. The value is reset so that it is used only once.
			millor = seguentMovSiDosSeguits;
			seguentMovSiDosSeguits = -1;
		}

		ret = null;
		// The index must also fit the real game's list, which can differ from the list searched on
		// the clone.
		if (millor >= 0 && millor < moviments.size()) {
			ret = moviments.get(millor);
		}
		// If no valid index came out, falls back to the immediate AI and drops the clone so the
		// next call builds a new one.
		if (ret == null && !moviments.isEmpty()) { // Si no s'ha trobat el
													// moviment especificat fer
													// servir l'ai simple com
													// per defecte
			ret = super.generateMovement();
			System.out
					.println("ALERTA no s'ha trobat un moviment. Total moviments: "
							+ moviments.size()
							+ " num millor: "
							+ millor
							+ " torn jugador: " + getJugador().getTorn());

			controladorClon = null;
		}

		return ret;
	}

	/**
	 * Scores estat from this player's point of view, with lower values better, searching voltes
	 * more plies. Every branch undoes its change with restablirTauler before trying the next one,
	 * so estat is back where it started on return. When cancellation is flagged, it returns 0 at
	 * once.
	 */
	private float puntuacioJugada(Controlador estat, int voltes, float alpha, float beta) {
		float ret = 0;
		if (!getJugador().pararCalculFlag.isCalParar()) {
			// Stops at the depth limit, one ply earlier when the next step would be a dice roll,
			// or at game end.
			if ((voltes <= 1 && estat.getFaseActual() == Controlador.Fases.esperantDaus)
					|| voltes <= 0 || estat.getFaseActual() == Controlador.Fases.haAcabat) {
				ret = estat.heuristica(getJugador().getTorn());
			} else {
				Dades dades = estat.dades();

				if (estat.getFaseActual() == Controlador.Fases.esperantDaus) {
					int[][] possiblesDaus = estat.opcionsDau();
					int totalOpcionsDau = possiblesDaus.length;
					// Example: three outcomes scoring 2, 4 and 6 give this node 4.
					for (int opcioDau = 0; opcioDau < totalOpcionsDau; opcioDau++) {
						int numeroDau = 0;
						for (Dau dau : estat.getJugadorActual().getDaus()) {
							// Sets each die of the current player from one row of opcionsDau, in
							// order.
							dau.setNumero(possiblesDaus[opcioDau][numeroDau++]);
						}
						// Moves the clone past the roll, so the recursion sees the moves this
						// outcome allows.
						estat.dauTirat();
						ret += puntuacioJugada(estat, voltes - 1, -Float.MAX_VALUE, Float.MAX_VALUE);
						dades.restablirTauler(estat);
					}
					// Dice nodes score the mean over all dice outcomes, each searched with an
					// open window; each outcome is undone before the next is tried.
					ret = ret / totalOpcionsDau;
				} else {
					// Nodes where this player moves keep the lowest child score, and nodes where
					// the opponent moves keep the highest.
					boolean esMinPlayer = estat.getJugadorActual().getTorn() == getJugador().getTorn();
                    List<Moviment> movs = estat.getJugadorActual()
							.millorsMovimentsImmediat(maxMovs);
					// A player with no moves ends the branch with a static score rather than
					// passing the turn.
					if (movs.isEmpty()) {
						ret = estat.heuristica(getJugador().getTorn());
					} else {
						int index = 0;
						for (Moviment mov : movs) {
							estat.movimentFinalitzat(mov);
							float puntuacioJugada = puntuacioJugada(estat,
									voltes - 1, alpha, beta);
							// beta is the running minimum, starting from the bound passed in. The
							// node reports beta even when no child goes below it.
							if (esMinPlayer) {
								if (puntuacioJugada <= beta) {
									// Records the index only at the root depth, for reuse as the
									// follow-up move.
									if (voltes == this.voltes) {
										seguentDelMovAnalitzat = index;
									}
									beta = puntuacioJugada;
								}
								ret = beta;
							} else {
								// alpha is the running maximum, starting from the bound passed in.
								alpha = Math.max(alpha, puntuacioJugada);
								ret = alpha;
							}
							dades.restablirTauler(estat);
							index++;
						}
					}
				}
			}
		}

		return ret;
	}
}
