package cat.minkusoft.jocstaulerlib.ai;

import cat.minkusoft.jocstaulerlib.controlador.Controlador;
import cat.minkusoft.jocstaulerlib.controlador.Dades;
import cat.minkusoft.jocstaulerlib.controlador.Dau;
import cat.minkusoft.jocstaulerlib.model.Moviment;

import java.util.List;

/**
 * Minimax with dice averaging over a cloned controller, searching voltes plies; lower scores are
 * better for this player.
 */
public class JugadorAiMinimax extends JugadorAiNomesInmediat {

	private Controlador controladorClon;
	private int seguentDelMovAnalitzat;
	private CalcularTiradaTask task;
	private int voltes = 3;
	private int seguentMovSiDosSeguits = -1;

	public JugadorAiMinimax(int torn, String nom, int totalDaus, int voltes) {
		super(torn, nom, totalDaus);
		this.voltes = voltes;
	}
	public int getVoltes() {
		return voltes;
	}

	public void setVoltes(int voltes) {
		this.voltes = voltes;
	}

	@Override
	protected void tirarDaus() {
		// A fresh dice roll invalidates the second move saved from the previous search.
		seguentMovSiDosSeguits = -1;
		super.tirarDaus();
	}

	@Override
	protected synchronized Moviment calcularMoviment(CalcularTiradaTask task) {
		Moviment ret = null;
		this.task = task;
		if (controladorClon == null) {
			controladorClon = getTauler().getControlador().clonarPerMinimax();
		}
		int millor = -1;
		int puntuacioMillor = Integer.MAX_VALUE;
		Dades dades = getTauler().getControlador().dades();
		int index = 0;
		List<Moviment> moviments = lazyMovimentsPossibles();
		// A single option needs no search.
		if (moviments.size() == 1) {
			millor = 0;
		} else if (seguentMovSiDosSeguits < 0) {
			seguentMovSiDosSeguits = -1;
			dades.restablirTauler(controladorClon);
			List<Moviment> movimentsClon = controladorClon.getTauler()
					.getJugador(getTorn()).lazyMovimentsPossibles();
			// Calcular el moviment que s'ha de fer
			for (Moviment mov : movimentsClon) {
				seguentDelMovAnalitzat = -1;
				controladorClon.movimentFinalitzat(mov);
				int puntuacioJugada = Integer.MAX_VALUE;
				try {
					puntuacioJugada = puntuacioJugada(controladorClon, voltes,
							Integer.MIN_VALUE, Integer.MAX_VALUE);
				} catch (Exception e) {
					// No fer res, ha saltat una excepció
				}
				// On cancellation it returns at once without restoring the clone, since the result
				// will be discarded.
				if (!task.isCancelled()) {
					dades.restablirTauler(controladorClon);
				} else {
					return ret;
				}
				if (puntuacioJugada <= puntuacioMillor) {
					millor = index;
					puntuacioMillor = puntuacioJugada;
					seguentMovSiDosSeguits = seguentDelMovAnalitzat;
				}
				index++;
			}
		} else {
			millor = seguentMovSiDosSeguits;
			seguentMovSiDosSeguits = -1;
		}

		ret = null;
		if (millor >= 0 && millor < moviments.size()) {
			ret = moviments.get(millor);
		}
		// If no valid index came out, falls back to the immediate AI and drops the clone so the
		// next call builds a new one.
		if (ret == null && !moviments.isEmpty()) { // Si no s'ha trobat el
													// moviment especificat fer
													// servir l'ai simple com
													// per defecte
			ret = super.calcularMoviment(task);
			System.out
					.println("ALERTA no s'ha trobat un moviment. Total moviments: "
							+ moviments.size()
							+ " num millor: "
							+ millor
							+ " torn jugador: " + getTorn());

			controladorClon = null;
		}

		return ret;
	}

	private int puntuacioJugada(Controlador estat, int voltes, int alpha, int beta) {
		int ret = 0;
		if (!task.isCancelled()) {
			// Stops at the depth limit, one ply earlier when the next step would be a dice roll,
			// or at game end.
			if ((voltes <= 1 && estat.getFaseActual() == Controlador.Fases.esperantDaus)
					|| voltes <= 0 || estat.getFaseActual() == Controlador.Fases.haAcabat) {
				ret = estat.heuristica(getTorn());
			} else {
				Dades dades = estat.dades();

				if (estat.getFaseActual() == Controlador.Fases.esperantDaus) {
					int[][] possiblesDaus = estat.opcionsDau();
					int totalOpcionsDau = possiblesDaus.length;
					for (int opcioDau = 0; opcioDau < totalOpcionsDau; opcioDau++) {
						int numeroDau = 0;
						for (Dau dau : estat.getJugadorActual().getDaus()) {
							dau.setNumero(possiblesDaus[opcioDau][numeroDau++]);
						}
						estat.dauTirat();
						ret += puntuacioJugada(estat, voltes - 1, alpha, beta);
						dades.restablirTauler(estat);
					}
					// Dice nodes score the mean over all dice outcomes; each outcome is undone
					// before the next is tried.
					ret = ret / totalOpcionsDau;
				} else {
					boolean esMinPlayer = estat.getJugadorActual().getTorn() == getTorn();
                    List<Moviment> movs = estat.getJugadorActual()
							.lazyMovimentsPossibles();
					if (movs.isEmpty()) {
						ret = estat.heuristica(getTorn());
					} else {
						int index = 0;
						for (Moviment mov : movs) {
							estat.movimentFinalitzat(mov);
							int puntuacioJugada = puntuacioJugada(estat,
									voltes - 1, alpha, beta);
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
