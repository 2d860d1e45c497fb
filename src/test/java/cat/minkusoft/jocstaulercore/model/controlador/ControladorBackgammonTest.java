/*
 * Exercises the backgammon controller through the Tirades helper: each test opens a two-seat
 * board, places pieces directly with addFitxa, fixes the dice and checks the moves offered or who
 * plays next. punt addresses points from a seat's own start, while fitxes reads absolute points,
 * so the two numberings must not be mixed.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.CasellaBackgammonGuardades;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;

@RunWith(RobolectricTestRunner.class)
public class ControladorBackgammonTest {

	/** Point k counted from the player's own start: seat 0 runs 1 to 24, seat 1 24 to 1. */
	private static Casella punt(Controlador c, Jugador jug, int k) {
		// getCaselles is zero-based, so one is taken off; for seat 1 the point is mirrored first,
		// e.g. k = 3 gives 25 - 3 = 22, list index 21.
		return c.getTauler().getCaselles().get((jug.getTorn() == 0 ? k : 25 - k) - 1);
	}

	/**
	 * Counts only the pieces of seat torn on absolute point punt, ignoring any of the other seat's
	 * pieces sharing it.
	 */
	private static int fitxes(Controlador c, int punt, int torn) {
		int n = 0;
		for (Fitxa f : c.getTauler().getCaselles().get(punt - 1).getFitxes())
			if (f.getJugador().getTorn() == torn)
				n++;
		return n;
	}

	@Test
	public void fifteenPiecesEachStartOnTheStandardPoints() {
		Controlador c = Tirades.obrir("tauler_backgammon", 2);
		// Each row is absolute point, expected count, seat; seat 1's points mirror seat 0's (25 -
		// 1 = 24, 25 - 12 = 13, 25 - 17 = 8, 25 - 19 = 6), and each seat's counts add up to the 15
		// checked below.
		int[][] punts = {{1, 2, 0}, {12, 5, 0}, {17, 3, 0}, {19, 5, 0}, {24, 2, 1}, {13, 5, 1}, {8, 3, 1}, {6, 5, 1}};
		for (int[] p : punts)
			assertEquals(p[1], fitxes(c, p[0], p[2]));
		assertEquals(15, c.getTauler().getJugador(0).getFitxes().size());
		assertEquals(15, c.getTauler().getJugador(1).getFitxes().size());
	}

	@Test
	public void doublesGiveFourMovesOtherThrowsTwo() {
		Controlador c = Tirades.obrir("tauler_backgammon", 2);
		Jugador jug = c.getJugadorActual();
		// Equal dice: the same player stays current through four finished moves, each the first
		// one offered, and is replaced only after the fourth.
		Tirades.tirar(c, 2, 2);
		for (int i = 0; i < 4; i++) {
			assertSame(jug, c.getJugadorActual());
			c.movimentFinalitzat(jug.lazyMovimentsPossibles().get(0));
		}
		assertNotSame(jug, c.getJugadorActual());
		jug = c.getJugadorActual();
		// Unequal dice give two moves: the player is still current after the first and replaced
		// after the second.
		Tirades.tirar(c, 2, 1);
		c.movimentFinalitzat(jug.lazyMovimentsPossibles().get(0));
		assertSame(jug, c.getJugadorActual());
		c.movimentFinalitzat(jug.lazyMovimentsPossibles().get(0));
		assertNotSame(jug, c.getJugadorActual());
	}

	@Test
	public void aHitPieceGoesToTheBarAndMustEnterOnThePointOfItsDie() {
		Controlador c = Tirades.obrir("tauler_backgammon", 2);
		Jugador jug = c.getJugadorActual();
		Jugador altre = c.getTauler().getJugador(1 - jug.getTorn());
		Casella barra = c.getTauler().getCasellaMortes(jug.getTorn());
		// One of the player's pieces goes on its bar and a single opposing piece on the player's
		// point 3, where it can be hit.
		barra.addFitxa(jug.getFitxes().get(0), false);
		punt(c, jug, 3).addFitxa(altre.getFitxes().get(0), false);
		// With a piece on the bar only entering moves are offered, one per die, both starting from
		// the bar and landing on point 3 or 5.
		List<Moviment> movs = Tirades.tirar(c, 3, 5);
		assertEquals(2, movs.size());
		Moviment entra3 = null;
		for (Moviment m : movs) {
			assertSame(barra, m.getFitxaAMoure().getCasella());
			assertTrue(m.getCasellaDesti() == punt(c, jug, 3) || m.getCasellaDesti() == punt(c, jug, 5));
			if (m.getCasellaDesti() == punt(c, jug, 3))
				entra3 = m;
		}
		// Entering on 3 hits the lone opposing piece, which must end on its owner's bar.
		c.movimentFinalitzat(entra3);
		assertSame(c.getTauler().getCasellaMortes(altre.getTorn()), altre.getFitxes().get(0).getCasella());
	}

	@Test
	public void piecesBearOffOnlyWhenAllAreHome() {
		Controlador c = Tirades.obrir("tauler_backgammon", 2);
		Jugador jug = c.getJugadorActual();
		// All fifteen pieces on point 20, within the last six of the route, so a 5 and 6 must
		// offer bearing off.
		for (Fitxa f : jug.getFitxes())
			punt(c, jug, 20).addFitxa(f, false);
		assertTrue(treu(Tirades.tirar(c, 5, 6)));
		// One piece back on point 12, outside that home stretch, must remove every bearing-off
		// move.
		punt(c, jug, 12).addFitxa(jug.getFitxes().get(0), false);
		assertFalse(treu(Tirades.tirar(c, 5, 6)));
	}

	/**
	 * Bearing off is recognised as any offered move whose destination is a
	 * CasellaBackgammonGuardades square.
	 */
	private static boolean treu(List<Moviment> movs) {
		for (Moviment m : movs)
			if (m.getCasellaDesti() instanceof CasellaBackgammonGuardades)
				return true;
		return false;
	}
}
