/*
 * Checks Reversi play on a two-player board opened by Tirades.obrir: black's opening moves and
 * flips, a tap through the board wrapper, passing, game end, edge recapture and tie ranking. Each
 * test builds its position with posicio, then reads results through casella and alTauler.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.CasellaReversi;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.wrappers.TaulerWraper;
import cat.minkusoft.jocstaulerlib.Partides;

@RunWith(RobolectricTestRunner.class)
public class ControladorReversiTest {

	/**
	 * Linear search over every square by row and column; a coordinate with no square gives null,
	 * so the caller's next call on it fails.
	 */
	private static CasellaReversi casella(Controlador c, int fila, int columna) {
		for (Casella cas : c.getTauler().getCaselles())
			if (cas instanceof CasellaReversi && ((CasellaReversi) cas).getFila() == fila && ((CasellaReversi) cas).getColumna() == columna)
				return (CasellaReversi) cas;
		return null;
	}

	private static int alTauler(Jugador jug) {
		int n = 0;
		for (Fitxa f : jug.getFitxes())
			if (f.getCasella().getClass() == CasellaReversi.class)
				n++;
		return n;
	}

	/** Empties the board, then puts black and white pieces on the given {row, column} squares. */
	private static void posicio(Controlador c, int[][] negres, int[][] blanques) {
		// Every piece of both players is first moved to the storage square of player 0, which
		// empties all board squares.
		Casella magatzem = c.getTauler().getCasellaMortes(0);
		for (int torn = 0; torn < 2; torn++)
			for (Fitxa f : new ArrayList<Fitxa>(c.getTauler().getJugador(torn).getFitxes()))
				magatzem.addFitxa(f, false);
		int[][][] llocs = {negres, blanques};
		for (int torn = 0; torn < 2; torn++)
			for (int i = 0; i < llocs[torn].length; i++)
				casella(c, llocs[torn][i][0], llocs[torn][i][1]).addFitxa(c.getTauler().getJugador(torn).getFitxes().get(i), false);
		c.getJugadorActual().resetMoviments();
	}

	@Test
	public void blackOpensWithFourMovesAndAPlacedPieceFlipsTheFlankedOnes() {
		Controlador c = Tirades.obrir("tauler_reversi", 2);
		Jugador negre = c.getTauler().getJugador(0), blanc = c.getTauler().getJugador(1);
		assertSame(negre, c.getJugadorActual());
		assertEquals(Controlador.Fases.esperantMoure, c.getFaseActual());
		Set<Casella> destins = new HashSet<Casella>();
		Moviment obertura = null;
		for (Moviment m : negre.lazyMovimentsPossibles()) {
			destins.add(m.getCasellaDesti());
			if (m.getCasellaDesti() == casella(c, 2, 3))
				obertura = m;
		}
		// From the four-disc start, black's only landing squares are the four that close a white
		// disc.
		assertEquals(new HashSet<Casella>(List.of(casella(c, 2, 3), casella(c, 3, 2), casella(c, 4, 5), casella(c, 5, 4))), destins);
		c.movimentFinalitzat(obertura);
		assertSame(negre, casella(c, 3, 3).getFitxa().getJugador());
		// Playing (2,3) closes (3,3): black goes from 2 to 2+1+1 = 4 discs, white from 2 to 1.
		assertEquals(4, alTauler(negre));
		assertEquals(1, alTauler(blanc));
		assertSame(blanc, c.getJugadorActual());
	}

	/** A tap on the only square on offer plays it once: one disc placed, the closed one turned. */
	@Test
	public void aTapOnTheOnlySquareOnOfferPlaysItOnce() throws InterruptedException {
		Controlador c = Tirades.obrir("tauler_reversi", 2);
		Jugador negre = c.getTauler().getJugador(0), blanc = c.getTauler().getJugador(1);
		// Black's only move is (0,2), closing (0,1) against (0,0), so black ends with 2+1+1 = 4
		// and white with 3-1 = 2.
		posicio(c, new int[][]{{0, 0}, {1, 5}}, new int[][]{{0, 1}, {0, 5}, {1, 2}});
		TaulerWraper tw = (TaulerWraper) c.getFitxesListener();
		tw.getTaulerView().anularTot();
		// Taps the screen point of square (0,2), so the move goes through the wrapper rather than
		// movimentFinalitzat.
		Partides.tocar(tw, tw.getCasellaWrapers().get(casella(c, 0, 2)).getPunt());
		Partides.passarTemps(3000);
		assertEquals(4, alTauler(negre));
		assertEquals(2, alTauler(blanc));
		assertSame(blanc, c.getJugadorActual());
	}

	@Test
	public void aPlayerWithNoMovePassesAndTheGameEndsWhenNobodyCanMove() throws InterruptedException {
		Controlador c = Tirades.obrir("tauler_reversi", 2);
		Jugador negre = c.getTauler().getJugador(0), blanc = c.getTauler().getJugador(1);
		// White cannot close the corner disc at (0,0), so handing it the turn must pass play back
		// to black.
		posicio(c, new int[][]{{0, 0}}, new int[][]{{0, 1}, {5, 5}});
		c.seguentJugador();
		Partides.passarTemps(5000);
		assertSame(negre, c.getJugadorActual());
		assertFalse(c.haAcabat(negre));

		// Black's single move (0,2) takes (0,1), leaving black 3 and white only (5,5); neither
		// side can close anything, so the game ends with black ranked first.
		c.movimentFinalitzat(negre.lazyMovimentsPossibles().get(0));
		assertTrue(c.haAcabat(negre));
		assertEquals(1, c.posicioJugadorAraAcaba(negre));
		assertEquals(2, c.posicioJugadorAraAcaba(blanc));
	}

	/** A piece on an edge, a white one beside it along that edge and the corner past it empty: white can take it back from the corner. */
	@Test
	public void aPieceOnAnEdgeIsTakenBackAlongThatEdge() {
		Controlador c = Tirades.obrir("tauler_reversi", 2);
		posicio(c, new int[][]{{1, 0}}, new int[][]{{2, 0}});
		// The argument 0 is passed to esPodraRecuperaraLaSeguent as is, once for a column-0 edge
		// and once for a row-0 edge.
		assertSame(casella(c, 0, 0), casella(c, 1, 0).esPodraRecuperaraLaSeguent(0));
		posicio(c, new int[][]{{0, 1}}, new int[][]{{0, 2}});
		assertSame(casella(c, 0, 0), casella(c, 0, 1).esPodraRecuperaraLaSeguent(0));
	}

	@Test
	public void equalCountsTie() {
		Controlador c = Tirades.obrir("tauler_reversi", 2);
		Jugador negre = c.getJugadorActual();
		// After black takes (0,1) the count is 3 to 3 with no move left for either side, which
		// ranks black 0.
		posicio(c, new int[][]{{0, 0}}, new int[][]{{0, 1}, {7, 7}, {7, 6}, {7, 5}});
		c.movimentFinalitzat(negre.lazyMovimentsPossibles().get(0));
		assertTrue(c.haAcabat(negre));
		assertEquals(0, c.posicioJugadorAraAcaba(negre));
	}
}
