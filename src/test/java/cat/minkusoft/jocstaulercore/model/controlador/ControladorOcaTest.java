/*
 * Exercises the goose controller's special squares on a two-seat board. obrir commits one option
 * to the default shared preferences and then opens the board, so each test sets its option first;
 * jugar places the current player's first piece on a 1-based square, throws one die, plays the
 * first move offered and returns the 1-based square where the piece ends. tornDe advances turns
 * until a given player is current, which is how held players are revisited.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulerlib.Partides;

/** Goose board: square n is the board file's n-th square (geese 5 9 14 18 23 27 32 36 41 45 50 54 59, bridge 6-12,
 * inn 19, dice 26-53, well 31, labyrinth 42, prison 52, death 58, goal 63). */
@RunWith(RobolectricTestRunner.class)
public class ControladorOcaTest {

	/**
	 * A Boolean value is stored as a boolean, anything else as its string form; a null key writes
	 * nothing.
	 */
	private static Controlador obrir(String clau, Object valor) {
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		if (valor instanceof Boolean)
			prefs.putBoolean(clau, (Boolean) valor).commit();
		else if (clau != null)
			prefs.putString(clau, String.valueOf(valor)).commit();
		return Tirades.obrir("tauler_oca", 2);
	}

	private static Casella casella(Controlador c, int n) {
		return c.getTauler().getCaselles().get(n - 1);
	}

	/** The current player's piece, put on square des, moves dau squares; returns the square it ends on. */
	private static int jugar(Controlador c, int des, int dau) {
		Fitxa fitxa = c.getJugadorActual().getFitxes().get(0);
		casella(c, des).addFitxa(fitxa, false);
		c.movimentFinalitzat(Tirades.tirar(c, dau).get(0));
		return c.getTauler().getCaselles().indexOf(fitxa.getCasella()) + 1;
	}

	private static void assertTornaATirar(Controlador c, Jugador jug, boolean torna) {
		// Throwing again means the same player is still current and the phase is waiting for dice.
		assertEquals(torna, jug == c.getJugadorActual() && c.getFaseActual() == Controlador.Fases.esperantDaus);
	}

	private static void tornDe(Controlador c, Jugador jug) {
		while (c.getJugadorActual() != jug)
			c.seguentJugador();
	}

	@Test
	public void gooseToGooseBridgeAndDiceJumpAndThrowAgainTheLabyrinthJumpsBackWithout() {
		Controlador c = obrir(null, null);
		Jugador jug = c.getJugadorActual();
		// 3 + 2 = goose 5, on to 9, throw again; 4 + 2 = bridge 6, on to 12, throw again; 10 + 2 =
		// 12, back to 6; 24 + 2 = dice 26, on to 53, throw again; 40 + 2 = labyrinth 42, back to
		// 30 with no extra throw.
		assertEquals(9, jugar(c, 3, 2));
		assertTornaATirar(c, jug, true);
		assertEquals(12, jugar(c, 4, 2));
		assertTornaATirar(c, jug, true);
		assertEquals(6, jugar(c, 10, 2));
		assertEquals(53, jugar(c, 24, 2));
		assertTornaATirar(c, jug, true);
		assertEquals(30, jugar(c, 40, 2));
		assertTornaATirar(c, jug, false);
	}

	@Test
	public void theLastGooseStaysOrWinsAsTheOptionSays() {
		Controlador c = obrir("op_ultima_oca_guanya", false);
		// 57 + 2 = 59, the last goose: the piece stays there with the option off and goes to the
		// goal 63 with it on.
		assertEquals(59, jugar(c, 57, 2));
		c = obrir("op_ultima_oca_guanya", true);
		assertEquals(63, jugar(c, 57, 2));
	}

	@Test
	public void deathSendsThePieceToTheStart() {
		Controlador c = obrir(null, null);
		Jugador jug = c.getJugadorActual();
		// 56 + 2 = death 58: back to square 1, and the turn passes.
		assertEquals(1, jugar(c, 56, 2));
		assertTornaATirar(c, jug, false);
	}

	@Test
	public void theInnHoldsOneTurnTheWellUntilTheNextComerFreesIt() {
		// 17 + 2 = inn 19: the player's next turn offers no moves, the one after does.
		Controlador c = obrir("op_pou_torns_parat", 0);
		Jugador primer = c.getJugadorActual();
		assertEquals(19, jugar(c, 17, 2));
		tornDe(c, primer);
		assertTrue(Tirades.tirar(c, 3).isEmpty());
		c.seguentJugador();
		tornDe(c, primer);
		assertFalse(Tirades.tirar(c, 3).isEmpty());

		// 29 + 2 = well 31 holds the player through four rounds until the other player arrives
		// with 28 + 3; then the first is free and the newcomer is held.
		assertEquals(31, jugar(c, 29, 2));
		for (int i = 0; i < 4; i++) {
			tornDe(c, primer);
			assertTrue(Tirades.tirar(c, 3).isEmpty());
			c.seguentJugador();
		}
		Jugador segon = c.getJugadorActual();
		assertNotSame(primer, segon);
		assertEquals(31, jugar(c, 28, 3));
		tornDe(c, primer);
		assertFalse(Tirades.tirar(c, 3).isEmpty());
		tornDe(c, segon);
		assertTrue(Tirades.tirar(c, 3).isEmpty());
	}

	@Test
	public void thePrisonHoldsItsTurnsAndTheGameEndsWhenTheLastPlayerIsHeldForEver() throws InterruptedException {
		// With 2, landing 50 + 2 = 52 holds the player for two of its turns and frees it on the
		// third.
		Controlador c = obrir("op_preso_torns_parat", 2);
		Jugador primer = c.getJugadorActual();
		assertEquals(52, jugar(c, 50, 2));
		for (int i = 0; i < 2; i++) {
			tornDe(c, primer);
			assertTrue(Tirades.tirar(c, 3).isEmpty());
			c.seguentJugador();
		}
		tornDe(c, primer);
		assertFalse(Tirades.tirar(c, 3).isEmpty());

		// With 0 the prison holds for ever; the other player's piece already waits on the goal 63,
		// so once the first is jailed the game must reach haAcabat after simulated time.
		c = obrir("op_preso_torns_parat", 0);
		primer = c.getJugadorActual();
		c.seguentJugador();
		casella(c, 63).addFitxa(c.getJugadorActual().getFitxes().get(0), false);
		tornDe(c, primer);
		assertEquals(52, jugar(c, 50, 2));
		Partides.passarTemps(10000);
		assertEquals(Controlador.Fases.haAcabat, c.getFaseActual());
	}

	@Test
	public void aPieceReachingTheGoalWhereAnotherPlayerWaitsEndsWithoutAMoveBonus() {
		Controlador c = obrir(null, null);
		Jugador primer = c.getJugadorActual();
		// The first player's piece already waits on the goal; the second arrives with 61 + 2 and
		// gets no move bonus.
		casella(c, 63).addFitxa(primer.getFitxes().get(0), false);
		c.seguentJugador();
		Jugador segon = c.getJugadorActual();
		assertEquals(63, jugar(c, 61, 2));
		assertEquals(0, segon.getPremiMoure());
	}
}
