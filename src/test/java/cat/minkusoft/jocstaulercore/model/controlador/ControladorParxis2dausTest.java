/*
 * Tests parchís with two dice: which throws open a piece from home under op_pro_sortida, when
 * doubles keep the turn, and whether the three-ply computer search picks the move a plain
 * expectiminimax over the same board would. valor rebuilds that search by hand, restoring the
 * board from the controller's saved data after every trial, and the last test compares the value
 * of the AI's pick with the best value found.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cat.minkusoft.jocstaulercore.ai.AiMinimaxMovementDelegate;
import cat.minkusoft.jocstaulercore.ai.JugadorAutomatic;
import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.Tauler;
import cat.minkusoft.jocstaulerlib.Partides;

@RunWith(RobolectricTestRunner.class)
public class ControladorParxis2dausTest {

	private static boolean obre(Controlador c, List<Moviment> movs) {
		// A throw opens when some offered move starts from the current player's home square.
		Casella casa = c.getTauler().getCasellaMortes(c.getJugadorActual().getTorn());
		for (Moviment m : movs)
			if (m.getFitxaAMoure().getCasella() == casa)
				return true;
		return false;
	}

	private static Controlador obrirAmbSortida(String tipusSortida) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("op_pro_sortida", tipusSortida).commit();
		return Tirades.obrir("tauler_parxis2daus", 2);
	}

	@Test
	public void aFiveOnADieOrDiceSummingFiveOpenAsTheOptionSays() {
		// Setting 2: a die of 5 or dice summing 5 open, 4 and 2 do not. Setting 0: only a die
		// showing 5 opens. Setting 1: dice summing 5 open with a move using both dice, while 5 and
		// 6 do not.
		Controlador c = obrirAmbSortida("2");
		assertTrue(obre(c, Tirades.tirar(c, 5, 1)));
		assertTrue(obre(c, Tirades.tirar(c, 2, 3)));
		assertFalse(obre(c, Tirades.tirar(c, 4, 2)));

		c = obrirAmbSortida("0");
		assertTrue(obre(c, Tirades.tirar(c, 1, 5)));
		assertFalse(obre(c, Tirades.tirar(c, 2, 3)));

		c = obrirAmbSortida("1");
		List<Moviment> movs = Tirades.tirar(c, 4, 1);
		assertTrue(obre(c, movs));
		for (Moviment m : movs)
			if (m.getFitxaAMoure().getCasella() == c.getTauler().getCasellaMortes(c.getJugadorActual().getTorn()))
				assertTrue(m.isUtilitzantTotsDaus());
		assertFalse(obre(c, Tirades.tirar(c, 5, 6)));
	}

	@Test
	public void doublesThrowAgainAndOtherThrowsPassTheTurn() {
		Controlador c = obrirAmbSortida("2");
		Jugador jug = c.getJugadorActual();
		// Doubles: after two moves the same player waits for dice again; 3 and 4 pass the turn
		// after two moves.
		Tirades.tirar(c, 3, 3);
		c.movimentFinalitzat(jug.lazyMovimentsPossibles().get(0));
		c.movimentFinalitzat(jug.lazyMovimentsPossibles().get(0));
		assertSame(jug, c.getJugadorActual());
		assertEquals(Controlador.Fases.esperantDaus, c.getFaseActual());

		Tirades.tirar(c, 3, 4);
		c.movimentFinalitzat(jug.lazyMovimentsPossibles().get(0));
		c.movimentFinalitzat(jug.lazyMovimentsPossibles().get(0));
		assertTrue(jug != c.getJugadorActual());
	}

	/** The strongest computer's search (3 plies), keeping the move it picks to itself. */
	private static class Cerca extends AiMinimaxMovementDelegate {
		Moviment triat;

		Cerca() {
			super(3, 0f, 0);
		}

		/** The test throws the dice. */
		@Override
		protected boolean onRollDice() {
			super.onRollDice();
			return false;
		}

		@Override
		protected Moviment generateMovement() {
			// The chosen move is stored in triat so the test can look it up afterwards.
			return triat = super.generateMovement();
		}

		@Override
		protected boolean sendMovementToControlador() {
			// Returns false without calling the base method, so the pick is only recorded in
			// triat.
			return false;
		}
	}

	/** The same search without bounds: a throw scores the mean over opcionsDau, the player the least, the others the most. */
	private static float valor(Controlador e, int torn, int voltes) {
		// A leaf is scored by the heuristic for seat torn when the game is over, no ply is left,
		// or dice are due with at most one ply left, so a throw never uses the last ply.
		if (voltes <= 1 && e.getFaseActual() == Controlador.Fases.esperantDaus || voltes <= 0 || e.getFaseActual() == Controlador.Fases.haAcabat)
			return e.heuristica(torn);
		// Snapshot taken before any trial; restablirTauler puts the board back after each branch
		// so sibling branches start from the same state.
		Dades dades = e.dades();
		if (e.getFaseActual() == Controlador.Fases.esperantDaus) {
			float suma = 0;
			// Chance node: each outcome in opcionsDau is set on the current player's dice,
			// dauTirat applies it, and the children are averaged with equal weight.
			for (int[] daus : e.opcionsDau()) {
				for (int i = 0; i < daus.length; i++)
					e.getJugadorActual().getDaus().get(i).setNumero(daus[i]);
				e.dauTirat();
				suma += valor(e, torn, voltes - 1);
				dades.restablirTauler(e);
			}
			return suma / e.opcionsDau().length;
		}
		// Decision node: seat torn takes the least child value and other seats the most, matching
		// the test's choice of the minimum as best; an empty move list returns the current
		// heuristic.
		boolean propi = e.getJugadorActual().getTorn() == torn;
		float ret = e.heuristica(torn);
		List<Moviment> movs = e.getJugadorActual().millorsMovimentsImmediat(0);
		for (int i = 0; i < movs.size(); i++) {
			e.movimentFinalitzat(movs.get(i));
			float v = valor(e, torn, voltes - 1);
			// The first child seeds ret, later ones fold in with min or max.
			ret = i == 0 ? v : propi ? Math.min(ret, v) : Math.max(ret, v);
			dades.restablirTauler(e);
		}
		return ret;
	}

	/** With 2 and 2 the computer moves twice and throws again: each of its candidates is worth the least its second
	 * move reaches, that move worth the mean over the throw again (here the best is -168.5, not -160.95). */
	@Test
	public void afterDoublesTheComputerPicksTheMoveWithTheBestMeanOverItsThrowAgain() throws InterruptedException {
		// Seat 0 is the three-ply AI and seat 1 human; simulated time lets play start before the
		// delegate is swapped and the AI stopped.
		Controlador c = Partides.controlador(Partides.obrirTauler("tauler_parxis2daus", PlayerType.TYPE_IA3, PlayerType.TYPE_HUMAN));
		Partides.passarTemps(1000);
		Tauler t = c.getTauler();
		JugadorAutomatic ai = (JugadorAutomatic) t.getJugador(0);
		Cerca cerca = new Cerca();
		ai.setComputeMovementDelegate(cerca);
		ai.setImmediat(true);
		ai.parar();
		// Per seat, the steps of each piece from its exit, -1 meaning home.
		int[][] llocs = {{64, 36, 20, 55}, {52, -1, -1, -1}}; // steps from the seat's exit, -1 home
		for (int torn = 0; torn < 2; torn++) {
			Jugador jug = t.getJugador(torn);
			for (int i = 0; i < 4; i++)
				(llocs[torn][i] < 0 ? t.getCasellaMortes(torn) : t.getCasellaSortida(torn).contaRudimentari(llocs[torn][i], jug))
						.addFitxa(jug.getFitxes().get(i), false);
		}
		// Making the AI current and throwing 2 and 2 runs Cerca's search, which must choose a
		// move.
		c.setJugadorActual(ai);
		Tirades.tirar(c, 2, 2);
		assertNotNull(cerca.triat);

		// The clone is reset from the controller's data so the hand search starts from the board
		// and dice the AI saw.
		Controlador clon = c.clonarPerMinimax();
		Dades dades = c.dades();
		dades.restablirTauler(clon);
		// Every first move is tried on the clone, scored by valor for seat 0 with three plies, and
		// undone.
		List<Moviment> movs = clon.getJugadorActual().millorsMovimentsImmediat(0);
		float[] valors = new float[movs.size()];
		float millor = Float.MAX_VALUE;
		for (int i = 0; i < movs.size(); i++) {
			clon.movimentFinalitzat(movs.get(i));
			valors[i] = valor(clon, 0, 3);
			dades.restablirTauler(clon);
			millor = Math.min(millor, valors[i]);
		}
		// valors is indexed by the pick's position in lazyMovimentsPossibles, so that list and
		// millorsMovimentsImmediat(0) must share their order.
		assertEquals(millor, valors[ai.lazyMovimentsPossibles().indexOf(cerca.triat)], 0.001f);
	}
}
