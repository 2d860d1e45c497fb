/*
 * Drives the snakes-and-ladders controller one throw at a time: jugar puts the current player's
 * first piece on a 1-based square, throws one die, plays the first move offered and returns the
 * 1-based square where the piece ends after any ladder, snake or extra roll.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulerlib.Partides;

/** Snakes and ladders, 59 squares: ladders 3-21, 8-30, 28-47; snakes 26-6, 44-24, 56-37; extra roll on 19 and 41. */
@RunWith(RobolectricTestRunner.class)
public class ControladorEscalesTest {

	private static int jugar(Controlador c, int des, int dau) {
		Fitxa fitxa = c.getJugadorActual().getFitxes().get(0);
		c.getTauler().getCaselles().get(des - 1).addFitxa(fitxa, false);
		// The first offered move is played and finished at once.
		c.movimentFinalitzat(Tirades.tirar(c, dau).get(0));
		return c.getTauler().getCaselles().indexOf(fitxa.getCasella()) + 1;
	}

	@Test
	public void laddersClimbSnakesSlideAndTheDiceSquareThrowsAgain() {
		Controlador c = Tirades.obrir("tauler_escales", 2);
		Jugador jug = c.getJugadorActual();
		// 1 + 2 = 3 climbs to 21; 25 + 3 = 28 climbs to 47; 24 + 2 = 26 slides to 6; 40 + 4 = 44
		// slides to 24.
		assertEquals(21, jugar(c, 1, 2));
		assertEquals(47, jugar(c, 25, 3));
		assertEquals(6, jugar(c, 24, 2));
		assertEquals(24, jugar(c, 40, 4));
		// 17 + 2 lands on the dice square 19, so the same player waits for dice again; 10 + 2 = 12
		// is plain and passes the turn.
		assertEquals(19, jugar(c, 17, 2));
		assertSame(jug, c.getJugadorActual());
		assertEquals(Controlador.Fases.esperantDaus, c.getFaseActual());
		assertEquals(12, jugar(c, 10, 2));
		assertNotSame(jug, c.getJugadorActual());
	}

	@Test
	public void aSixThrowsAgainAndTheThirdSixSendsThePieceToTheStart() throws InterruptedException {
		Controlador c = Tirades.obrir("tauler_escales", 2);
		Jugador jug = c.getJugadorActual();
		// 10 + 6 = 16 and 16 + 6 = 22 each keep the turn; the third six sends the piece to its
		// start, and the turn passes only after simulated time runs on.
		assertEquals(16, jugar(c, 10, 6));
		assertSame(jug, c.getJugadorActual());
		assertEquals(Controlador.Fases.esperantDaus, c.getFaseActual());
		assertEquals(22, jugar(c, 16, 6));
		assertSame(jug, c.getJugadorActual());
		Tirades.tirar(c, 6);
		assertSame(c.getTauler().getCasellaSortida(jug.getTorn()), jug.getFitxes().get(0).getCasella());
		Partides.passarTemps(3000);
		assertNotSame(jug, c.getJugadorActual());
	}
}
