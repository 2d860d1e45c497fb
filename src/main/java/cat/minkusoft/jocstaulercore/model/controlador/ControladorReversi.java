/*
 * Implements Reversi rules over an 8x8 grid that is built lazily from the board's squares. It
 * covers neighbour lookup, the opposing pieces flanked in a direction, whether a placement is
 * legal, the pieces to flip after a move, the opening setup, a position score for the AI and
 * end-of-game ranking. Every directional walk steps with seguent, which returns null off the
 * board, and recurses while it meets the other player's pieces. The result depends on whether the
 * walk stops on a piece whose owner has the mover's torn. The game uses no dice, so the
 * waiting-for-dice phase is replaced by waiting-to-move.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.ai.AbstractComputeMovementDelegate;
import cat.minkusoft.jocstaulercore.ai.AiMinimaxMovementDelegate;
import cat.minkusoft.jocstaulercore.ai.AiNomesInmediatMovementDelegate;
import cat.minkusoft.jocstaulercore.ai.AiTirarPerTirarMovementDelegate;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.CasellaReversi;
import cat.minkusoft.jocstaulercore.model.CasellaReversi.PosicioCasellaReversi;
import cat.minkusoft.jocstaulercore.model.CasellaReversiGuardades;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.util.factories.MissatgeFactory;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

public class ControladorReversi extends Controlador implements IControladorAnimacioGirarFitxes {
	/**
	 * Keys matched against getVoltes() in getTipusJugador to map a search delegate back to a
	 * player type.
	 */
	private static final int voltes2 = 0;
	private static final int voltes4 = 1;
	private static final int voltes5 = 2;
	/**
	 * Squares whose class is exactly CasellaReversi, cached by lazyGraella; heuristicaIndividual
	 * reads it directly, so lazyGraella must have run before it.
	 */
	private List<CasellaReversi> casellesTauler;
	/**
	 * Indexed [fila][columna]; an entry stays null when no square has those coordinates.
	 */
	private CasellaReversi[][] graella;
	/**
	 * Per-side square lists, filled one side at a time by casellesCostat.
	 */
	private EnumMap<Costat, List<CasellaReversi>> costats;

	public enum Direccio {
		N, NE, E, SE, S, SO, O, NO;
	};

	public enum Costat {
		Esquerra, Superior, Dret, Inferior;
	}

	/**
	 * N and S change fila, E and O change columna, and diagonals change both; from (0,3) going N
	 * gives fila -1, so the result is null.
	 */
	public CasellaReversi seguent(CasellaReversi cas, Direccio dir) {
		int f = cas.getFila();
		int c = cas.getColumna();
		switch (dir) {
		case N:
			f--;
			break;
		case NE:
			f--;
			c++;
			break;
		case E:
			c++;
			break;
		case SE:
			f++;
			c++;
			break;
		case S:
			f++;
			break;
		case SO:
			f++;
			c--;
			break;
		case O:
			c--;
			break;
		case NO:
			f--;
			c--;
			break;
		}
		return getCasella(f, c);
	}

	private CasellaReversi getCasella(int fila, int columna) {
		// The bounds test runs before lazyGraella, so off-board lookups return null without
		// touching the caches.
		if (fila < 0 || columna < 0 || fila > 7 || columna > 7) {
			return null;
		}
		lazyGraella();
		return graella[fila][columna];
	}

	public CasellaReversi dretaDe(CasellaReversi cas) {
		return getCasella(cas.getFila(), cas.getColumna() + 1);
	}

	public CasellaReversi esquerraDe(CasellaReversi cas) {
		return getCasella(cas.getFila(), cas.getColumna() - 1);
	}

	public CasellaReversi amuntDe(CasellaReversi cas) {
		return getCasella(cas.getFila() - 1, cas.getColumna());
	}

	public CasellaReversi avallDe(CasellaReversi cas) {
		return getCasella(cas.getFila() + 1, cas.getColumna());
	}

	/**
	 * Picks the corner of the quadrant the square lies in; (1,6) gives columna 7 and fila 0, so
	 * corner (0,7).
	 */
	public CasellaReversi cantonadaPropera(CasellaReversi cas) {
		int columna, fila;
		columna = cas.getColumna() < 4 ? 0 : 7;
		fila = cas.getFila() < 4 ? 0 : 7;
		return getCasella(fila, columna);
	}

	/**
	 * Each side's list is built once by filtering on getCostat, and later calls return that same
	 * list instance.
	 */
	public List<CasellaReversi> casellesCostat(Costat costat) {
		if (costats == null) {
			costats = new EnumMap<Costat, List<CasellaReversi>>(Costat.class);
			lazyGraella();
		}
		if (!costats.containsKey(costat)) {
			List<CasellaReversi> list = new ArrayList<CasellaReversi>(8);
			for (CasellaReversi cas : casellesTauler) {
				if (cas.getCostat() == costat) {
					list.add(cas);
				}
			}
			costats.put(costat, list);
		}
		return costats.get(costat);
	}

	/**
	 * Only preCostat squares get a result; the column is tested first, then the row, so (1,3)
	 * gives (0,3).
	 */
	public CasellaReversi costatProper(CasellaReversi cas) {
		if (cas.getPosicio() != PosicioCasellaReversi.preCostat) {
			return null;
		}
		int columna = cas.getColumna();
		int fila = cas.getFila();
		if (columna == 1) {
			columna = 0;
		} else if (columna == 6) {
			columna = 7;
		} else if (fila == 1) {
			fila = 0;
		} else if (fila == 6) {
			fila = 7;
		}
		return getCasella(fila, columna);

	}

	/**
	 * The exact-class test leaves out subclasses of CasellaReversi; each cache is filled only
	 * while it is null.
	 */
	private void lazyGraella() {
		if (casellesTauler == null) {
			casellesTauler = new ArrayList<CasellaReversi>(64);
			for (Casella cas : tauler.getCaselles()) {
				if (cas.getClass() == CasellaReversi.class) {
					casellesTauler.add((CasellaReversi) cas);
				}
			}
		}
		if (graella == null) {
			graella = new CasellaReversi[8][8];
			for (Casella cas : casellesTauler) {
				CasellaReversi cr = (CasellaReversi) cas;
				graella[cr.getFila()][cr.getColumna()] = cr;
			}
		}
	}

	/**
	 * Tries the horizontal directions first, then all eight (E and O again among them), and
	 * returns the first line that ends on the mover's own piece.
	 */
	public Casella altreExtremMoviment(Moviment moviment) {
		CasellaReversi cas = (CasellaReversi) moviment.getCasellaDesti();
		int torn = moviment.getFitxaAMoure().getJugador().getTorn();
		Direccio[] dirs = new Direccio[] { Direccio.E, Direccio.O };
		for (Direccio d : dirs) {
			CasellaReversi reversi = altreExtremMoviment(cas, d, torn);
			if (reversi != null) {
				return reversi;
			}
		}
		dirs = Direccio.values();
		for (Direccio d : dirs) {
			CasellaReversi reversi = altreExtremMoviment(cas, d, torn);
			if (reversi != null) {
				return reversi;
			}
		}
		return null;

	}

	/**
	 * Single-direction variant; null when the walk in d hits an empty square or the edge before an
	 * own piece.
	 */
	public Casella altreExtremMoviment(Moviment moviment, Direccio d) {
		CasellaReversi cas = (CasellaReversi) moviment.getCasellaDesti();
		int torn = moviment.getFitxaAMoure().getJugador().getTorn();
		Casella ret = altreExtremMoviment(cas, d, torn);
		if (ret == null) {
			return null;
		}
		return ret;
	}

	/**
	 * An own piece right next to cas is returned at once, so no opposing piece between them is
	 * required here.
	 */
	private CasellaReversi altreExtremMoviment(CasellaReversi cas, Direccio d, int torn) {
		CasellaReversi cSeg = seguent(cas, d);
		if (cSeg != null && !cSeg.getFitxes().isEmpty()) {
			// Hi ha fitxa seguent, mirem el color
			Fitxa fSeg = cSeg.getFitxes().get(0);
			if (fSeg.getJugador().getTorn() == torn) {
				return cSeg;
			} else {
				return altreExtremMoviment(cSeg, d, torn);
			}
		}
		return null;
	}

	public List<Fitxa> contrariesEnvoltades(int fila, int columna, Direccio d, int torn) {
		return contrariesEnvoltades(getCasella(fila, columna), d, torn);
	}

	/**
	 * Returns null when the line is not closed by an own piece, an empty list when the neighbour
	 * is already own, and otherwise the flanked opposing pieces. Example: from (3,2) going E past
	 * opponents at (3,3) and (3,4) to own at (3,5) gives [piece at (3,4), piece at (3,3)].
	 */
	public List<Fitxa> contrariesEnvoltades(CasellaReversi cas, Direccio d, int torn) {
		CasellaReversi cSeg = seguent(cas, d);
		List<Fitxa> ret;
		if (cSeg != null && !cSeg.getFitxes().isEmpty()) {
			// Hi ha fitxa seguent, mirem el color
			Fitxa fSeg = cSeg.getFitxes().get(0);
			if (fSeg.getJugador().getTorn() == torn) {
				// les seves
				ret = new ArrayList<Fitxa>();
			} else {
				// les rivals
				ret = contrariesEnvoltades(cSeg, d, torn);
				if (ret != null) {
					// Added after the inner call returns, so the list runs from the farthest piece
					// to the nearest.
					ret.add(fSeg);
				}
			}
		} else {
			ret = null;
		}
		return ret;

	}

	/**
	 * Only an empty square can be played; the helper then needs at least one opposing piece
	 * followed by an own piece in direction d.
	 */
	public boolean potTirar(CasellaReversi cas, Direccio d, int torn) {
		if (cas.getFitxa() != null) {
			return false;
		}
		return potTirar(cas, d, torn, true);
	}

	private boolean potTirar(CasellaReversi cas, Direccio d, int torn, boolean primera) {
		boolean pot = false;
		CasellaReversi cSeg = seguent(cas, d);
		if (cSeg != null && !cSeg.getFitxes().isEmpty()) {
			// Hi ha fitxa seguent, mirem el color
			Fitxa fSeg = cSeg.getFitxes().get(0);
			if (fSeg.getJugador().getTorn() == torn) {
				// An own piece directly adjacent (primera still true) does not make the move
				// legal.
				if (!primera) {
					pot = true;
				}
			} else {
				pot = potTirar(cSeg, d, torn, false);
			}
		}
		return pot;
	}

	@Override
	public List<List<Fitxa>> fitxesAGirar(Moviment moviment) {
		List<List<Fitxa>> ret = new ArrayList<List<Fitxa>>();
		int torn = moviment.getFitxaAMoure().getJugador().getTorn();
		for (Direccio dir : Direccio.values()) {
			List<Fitxa> novesFitxes = contrariesEnvoltades((CasellaReversi) moviment.getCasellaDesti(), dir, torn);
			if (novesFitxes != null && !novesFitxes.isEmpty()) {
				// anem a invertir l'ordre a la llista
				List<Fitxa> llistaInvertida = new ArrayList<Fitxa>(novesFitxes.size());
				for (int i = novesFitxes.size() - 1; i >= 0; i--) {
					llistaInvertida.add(novesFitxes.get(i));
				}
				ret.add(llistaInvertida);
			}
		}
		return ret;
	}

	@Override
	public void setFaseActual(Fases fase) {
		// No dice are thrown in this game, so the dice phase goes straight to moving.
		if (fase == Fases.esperantDaus) {
			super.setFaseActual(Fases.esperantMoure);
		} else {
			super.setFaseActual(fase);
		}
	}

	@Override
	public void colocaFitxesInici() {
		Jugador negre = tauler.getJugador(0);
		Jugador blanc = tauler.getJugador(1);
		CasellaReversiGuardades casAux = (CasellaReversiGuardades) tauler.getCasellaMortes(0);
		Iterator<Fitxa> iterador = negre.getFitxes().iterator();
		while (iterador.hasNext()) {
			Fitxa fit = iterador.next();
			casAux.addFitxa(fit);
		}
		iterador = blanc.getFitxes().iterator();
		while (iterador.hasNext()) {
			Fitxa fit = iterador.next();
			casAux.addFitxa(fit);
		}
		lazyGraella();
		graella[3][3].addFitxa(blanc.getFitxes().get(0));
		graella[4][4].addFitxa(blanc.getFitxes().get(1));
		graella[4][3].addFitxa(negre.getFitxes().get(0));
		graella[3][4].addFitxa(negre.getFitxes().get(1));
	}

	@Override
	protected float heuristicaIndividual(int torn, boolean propi) {
		float result = 0;
		// Pieces of both players minus those still in the storage square, i.e. pieces on the
		// board; for example, at 40 each own piece is worth 2.5 before its positional adjustment.
		int totalColocades = tauler.getJugador(0).getFitxes().size() + tauler.getJugador(1).getFitxes().size()
				- tauler.getCasellaMortes(0).getFitxes().size();
		for (CasellaReversi casR : casellesTauler) {
			if (casR.getFitxes() != null && !casR.getFitxes().isEmpty()
					&& casR.getFitxes().get(0).getJugador().getTorn() == torn) {
				if (totalColocades < 16) {
					result = result + 1f;
				} else if (totalColocades < 36) {
					result = result + 1.5f;
				} else if (totalColocades < 48) {
					result = result + 2.5f;
				} else if (totalColocades < 60) {
					result += 4;
				} else {
					result += 10;
				}

				PosicioCasellaReversi pos = casR.getPosicio();
				if (pos == PosicioCasellaReversi.cantonada) {
					result += 50;
				} else if (pos == PosicioCasellaReversi.costat) {
					// On a side square, a null result from esPodraRecuperaraLaSeguent earns +5,
					// and a result that is a corner costs 40.
					CasellaReversi onRecuperara = casR.esPodraRecuperaraLaSeguent(torn);
					if (onRecuperara == null) {
						result += 5;
					} else if (onRecuperara.getPosicio() == PosicioCasellaReversi.cantonada) {
						result -= 40;
					}
				} else if (pos == PosicioCasellaReversi.cantonadaInterior) {
					result += 3;
				} else if (pos == PosicioCasellaReversi.costatInterior) {
					result += 1;
				} else if (pos == PosicioCasellaReversi.preCantonada) {
					CasellaReversi cantonada = cantonadaPropera(casR);
					// A square next to an empty corner costs 30; a corner piece thus scores 50
					// plus the stage weight.
					if (cantonada.getFitxa() == null) {
						result -= 30;
					} else {
						result += 1;
					}
				} else if (pos == PosicioCasellaReversi.preCostat) {
					if (costatProper(casR).getFitxa() == null) {
						result -= 10;
					}
				}
			}
		}
		return 10000 - result;
	}

	@Override
	public int quantesFalten(Jugador jug) {
		int ret = 64;
		for (Fitxa fit : jug.getFitxes()) {
			if (fit.getCasella() instanceof CasellaReversi) {
				ret--;
			}
		}
		return ret;
	}

	@Override
	public boolean haAcabat(Jugador jugador) {
		return !podraMoureAlgunDia(jugador);
	}

	@Override
	public int posicioJugadorAraAcaba(Jugador jugador) {
		int seves = quantesFalten(jugador);
		int deLaltre = quantesFalten(tauler.getJugador(jugador.getTorn() == 0 ? 1 : 0));
		return seves != deLaltre ? (seves < deLaltre ? 1 : 2) : 0;
	}

	@Override
	public boolean quanGuanyaUnAcaba() {
		return true;
	}

	@Override
	protected boolean podraMoureAlgunDia(Jugador jugador) {
		boolean pot = false;
		for (Jugador jug : tauler.getJugadors().values()) {
			if (jug.comprovaPotMoureNoSabentDaus()) {
				pot = true;
				break;
			}
		}
		return pot;
	}

	@Override
	public int lazyCasellesMaximes() {
		return 8 * 8;
	}

	@Override
	public boolean seleccionarFitxaAutomaticament() {
		return true;
	}

	@Override
	protected void addPreferencesGuardadesPropies(String preferencies) {
	}

	@Override
	protected String getPreferencesGuardablesPropies() {
		return "";
	}

	@Override
	public boolean potRebotar(Fitxa fit) {
		return false;
	}

	@Override
	public boolean logicaDespresDeDau() {
		return true;
	}

	@Override
	public int numFitxesJugador() {
		// Matches the 64 that quantesFalten starts counting down from.
		return 64;
	}

	@Override
	protected void altresCosesAClonar(Controlador clon) {

	}

	@Override
	public int[][] opcionsDau() {
		return new int[0][0];
	}

	@Override
	protected void establirJugadorInicial() {
		// Player 0, the one set up as black in colocaFitxesInici, always opens.
		jugadorActual = tauler.getJugador(0);
	}

	@Override
	protected void missatgeJugadorInicial() {
		if (missatgeListener != null) {
			addMissatgeText(MissatgeFactory.getSingleton().getText(EnumTextMissatge.msg_start) + " "
					+ jugadorActual.getNom(), TIPUS_MISSATGE.tots);
		}
	}

	@Override
	public AbstractComputeMovementDelegate nouComputeMovementDelegate(PlayerType type, boolean online) {
		if (online) {
			return new AiTirarPerTirarMovementDelegate();
		}
		if (type == PlayerType.TYPE_AUTOMATIC || type == PlayerType.TYPE_IA1) {
			return new AiNomesInmediatMovementDelegate();
		} else if (type == PlayerType.TYPE_IA2) {
			return new AiMinimaxMovementDelegate(1, 0f, 0);
		}
		return new AiMinimaxMovementDelegate(2, 0f, 0);
	}

	@Override
	public PlayerType getTipusJugador(AbstractComputeMovementDelegate delegate) {
		if (delegate.getClass() == AiNomesInmediatMovementDelegate.class) {
			return PlayerType.TYPE_AUTOMATIC;
		} else if (delegate.getClass() == AiMinimaxMovementDelegate.class) {
			int voltes = ((AiMinimaxMovementDelegate) delegate).getVoltes();
			switch (voltes) {
			case voltes2:
				return PlayerType.TYPE_AUTOMATIC;
			case voltes4:
				return PlayerType.TYPE_IA2;
			case voltes5:
				return PlayerType.TYPE_IA3;
			default:
				break;
			}
		}
		return PlayerType.TYPE_AUTOMATIC;
	}

	public int quantesColocades() {
		// Both players start from 64, hence 128; with 30 and 34 pieces on the board the remaining
		// counts are 34 and 30, giving 64 placed.
		return 128 - quantesFalten(tauler.getJugador(0)) - quantesFalten(tauler.getJugador(1));
	}

	@Override
	public float getScreenTouchFactorForSelectPieces() {
		return 1.5f;
	}
}
