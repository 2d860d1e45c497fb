/*
 * Plays parchís on the four-seat board with four humans, driving the screen's timing through
 * Partides.passarTemps. obrir writes options before the game opens, while later variations change
 * them mid-test with addPreferencesGuardades; colocar builds positions, tirar forces one die, and
 * moure finds an offered move by origin and destination, hands it to movimentIndicat and waits for
 * the piece to arrive. cas names squares as steps along a seat's route from its exit, so cas(0, n)
 * is the same square whoever stands on it.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.Tauler;
import cat.minkusoft.jocstaulerlib.Partides;

/** Parchís rules on the real 4-seat board, four humans; seat 0 (yellow) plays unless said otherwise. */
@RunWith(RobolectricTestRunner.class)
public class ControladorParxisTest {

	private static final PlayerType H = PlayerType.TYPE_HUMAN;
	/**
	 * Set by obrir, which every test calls first.
	 */
	private ControladorParxis c;
	private Tauler t;
	private Jugador groc, blau;

	/** Options as preference key/value pairs ("true"/"false" are booleans); the game has started. */
	private void obrir(String... opcions) throws InterruptedException {
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Options come in pairs: the value at i + 1 belongs to the key at i, so the count must be
		// even.
		for (int i = 0; i < opcions.length; i += 2) {
			if (opcions[i + 1].matches("true|false")) prefs.putBoolean(opcions[i], Boolean.parseBoolean(opcions[i + 1]));
			else prefs.putString(opcions[i], opcions[i + 1]);
		}
		prefs.commit();
		c = (ControladorParxis) Partides.controlador(Partides.obrirTauler("tauler_parxis", H, H, H, H));
		Partides.passarTemps(1000); // the screen starts play 300 ms after onResume
		t = c.getTauler();
		groc = t.getJugador(0);
		blau = t.getJugador(1);
	}

	/** The square n steps along seat torn's route from its exit (63: its path entry, 71: its goal). */
	private Casella cas(int torn, int n) {
		// contaRudimentari walks n squares along the route of that seat's player; 0 is the exit
		// itself.
		return t.getCasellaSortida(torn).contaRudimentari(n, t.getJugador(torn));
	}

	private Casella casa(Jugador jug) {
		return t.getCasellaMortes(jug.getTorn());
	}

	/** The player's pieces go on these squares in order, the rest home. */
	private void colocar(Jugador jug, Casella... caselles) {
		// Pieces beyond the given squares go home, so each call sets the player's whole position.
		for (int i = 0; i < jug.getFitxes().size(); i++) {
			(i < caselles.length ? caselles[i] : casa(jug)).addFitxa(jug.getFitxes().get(i), false);
		}
	}

	private Fitxa fitxa(Jugador jug, int i) {
		return jug.getFitxes().get(i);
	}

	/** Once what is under way has ended, the player stops its die on n. */
	private void tirar(Jugador jug, int n) throws InterruptedException {
		// 2.5 s of simulated time lets any move or turn change end first; moves are reset so an
		// old list is not reused, and stopping the dice has moves computed for n.
		Partides.passarTemps(2500);
		c.setJugadorActual(jug);
		jug.resetMoviments();
		jug.getDaus().get(0).setNumero(n);
		jug.pararDaus();
	}

	private List<Casella> destins() {
		List<Casella> ret = new ArrayList<>();
		for (Moviment mov : c.getJugadorActual().lazyMovimentsPossibles()) ret.add(mov.getCasellaDesti());
		return ret;
	}

	private void moure(Fitxa fitxa, Casella desti) throws InterruptedException {
		Moviment triat = null;
		for (Moviment mov : c.getJugadorActual().lazyMovimentsPossibles()) {
			if (mov.getFitxaAMoure().getCasella() == fitxa.getCasella() && mov.getCasellaDesti() == desti) triat = mov;
		}
		assertNotNull("move offered", triat);
		c.movimentIndicat(triat);
		// Waits in 500 ms steps, at most 60 of them, until the piece reaches the destination, then
		// 1.5 s more for the turn to settle.
		for (int i = 0; i < 60 && triat.getFitxaAMoure().getCasella() != desti; i++) Partides.passarTemps(500);
		Partides.passarTemps(1500);
		assertSame(desti, triat.getFitxaAMoure().getCasella());
	}

	/** A fair die: a face comes twice running (about 100 times in 600 throws), so a first 5 and a third 6 can happen. */
	@Test
	public void theDieThrowsAFaceTwiceRunningAsAFairDieDoes() {
		// A fair die repeats the previous face with chance 1/6, about 100 times in 600, so more
		// than 60 is required.
		Dau dau = new Jugador(0, "J0", 1).getDaus().get(0);
		int repetides = 0;
		for (int i = 0, abans = dau.getNumeroVisible(); i < 600; i++) {
			dau.engegar();
			dau.parar();
			repetides += dau.getNumeroTirat() == abans ? 1 : 0;
			abans = dau.getNumeroTirat();
		}
		assertTrue(repetides > 60);
	}

	@Test
	public void aSixRollsAgainCountsSevenWithAllOutAndTheThirdSixSendsTheLastMovedPieceHome() throws Exception {
		obrir();
		// All pieces are out, so a 6 counts 7: 1 + 7 = 8 is offered and 1 + 6 = 7 is not.
		colocar(groc, cas(0, 1), cas(0, 57), cas(0, 20), cas(0, 30));
		tirar(groc, 6);
		assertTrue(destins().contains(cas(0, 8)));
		assertFalse(destins().contains(cas(0, 7)));
		moure(fitxa(groc, 0), cas(0, 8));
		assertSame(groc, c.getJugadorActual());
		assertEquals(Controlador.Fases.esperantDaus, c.getFaseActual());
		tirar(groc, 6);
		// Second six: 57 + 7 = 64, onto the piece's own path, entered at 63.
		moure(fitxa(groc, 1), cas(0, 64));
		tirar(groc, 6);
		// mata_menys_cami: the last piece moved is on its own path, so it stays and only the turn is lost
		assertSame(cas(0, 64), fitxa(groc, 1).getCasella());
		assertSame(blau, c.getJugadorActual());

		// Second round: 8 + 7 = 15, 15 + 7 = 22, then the third six sends piece 0, the last moved
		// and off its path, home and passes the turn to blue.
		tirar(groc, 6);
		moure(fitxa(groc, 0), cas(0, 15));
		tirar(groc, 6);
		moure(fitxa(groc, 0), cas(0, 22));
		tirar(groc, 6);
		Partides.passarTemps(2500);
		assertSame(casa(groc), fitxa(groc, 0).getCasella());
		assertSame(blau, c.getJugadorActual());

		// with a piece at home a 6 counts 6
		tirar(groc, 6);
		// Piece 0 is home now, so 20 + 6 = 26 is offered and 27 is not.
		assertTrue(destins().contains(cas(0, 26)));
		assertFalse(destins().contains(cas(0, 27)));
	}

	@Test
	public void aFiveMustTakeAPieceOutUnlessTheExitIsFullAndKillsAStrangerThere() throws Exception {
		obrir();
		// op_fitxa_treta: the last piece starts on the exit
		assertEquals(Arrays.asList(casa(groc), casa(groc), casa(groc), cas(0, 0)),
				Arrays.asList(fitxa(groc, 0).getCasella(), fitxa(groc, 1).getCasella(), fitxa(groc, 2).getCasella(), fitxa(groc, 3).getCasella()));
		// Piece 0 on 10, the rest home: a 4 gives only 10 + 4 = 14; a 5 must take a piece out to
		// the exit, and the road piece is refused with msg_must_other.
		colocar(groc, cas(0, 10));
		tirar(groc, 4);
		assertEquals(Collections.singletonList(cas(0, 14)), destins());
		tirar(groc, 5);
		assertEquals(Collections.singletonList(cas(0, 0)), destins());
		assertEquals(EnumTextMissatge.msg_must_other, fitxa(groc, 0).lazyMoviments().getMotiu());

		// Two pieces already on the exit fill it: the 5 goes on the road instead, 10 + 5 = 15 and
		// 0 + 5 = 5, and a home piece gets msg_full.
		colocar(groc, cas(0, 10), cas(0, 0), cas(0, 0));
		tirar(groc, 5);
		assertEquals(Arrays.asList(cas(0, 15), cas(0, 5)), destins());
		assertEquals(EnumTextMissatge.msg_full, fitxa(groc, 3).lazyMoviments().getMotiu());

		// One yellow and one blue piece on the exit: taking out kills blue and gives 20, played
		// while still waiting to move (10 + 20 = 30), after which the turn passes.
		colocar(groc, cas(0, 10), cas(0, 0));
		colocar(blau, cas(0, 0));
		tirar(groc, 5);
		moure(fitxa(groc, 2), cas(0, 0));
		assertSame(casa(blau), fitxa(blau, 0).getCasella());
		assertEquals(20, groc.getPremiMoure());
		assertEquals(Controlador.Fases.esperantMoure, c.getFaseActual());
		moure(fitxa(groc, 0), cas(0, 30));
		assertSame(blau, c.getJugadorActual());

		// With cincObliga off, the 5 may also move the road piece.
		c.addPreferencesGuardades("cincObliga:false");
		colocar(groc, cas(0, 10));
		tirar(groc, 5);
		assertEquals(Arrays.asList(cas(0, 15), cas(0, 0)), destins());
	}

	@Test
	public void twoPiecesOfOnePlayerBlockPassageAndASixMustBreakTheBarrier() throws Exception {
		obrir();
		// Two yellow pieces on 3 form a barrier: blue on 1 gets nothing with 4, and camiBloquejat
		// reports square 3.
		colocar(groc, cas(0, 3), cas(0, 3), cas(0, 20), cas(0, 30));
		colocar(blau, cas(0, 1));
		tirar(blau, 4);
		assertTrue(destins().isEmpty());
		assertSame(cas(0, 3), fitxa(blau, 0).lazyMoviments().camiBloquejat());
		// Yellow's 6 counts 7 with all out and must open the barrier: only 3 + 7 = 10 is offered,
		// and piece 2 is refused.
		tirar(groc, 6);
		assertEquals(Collections.singletonList(cas(0, 10)), destins());
		assertEquals(EnumTextMissatge.msg_must_other, fitxa(groc, 2).lazyMoviments().getMotiu());
		// a barrier that cannot open by the 7 the 6 counts leaves the other pieces free
		colocar(blau, cas(0, 10), cas(0, 10));
		// Blue's pair on 10 stops 3 + 7, so the other pieces move freely: 20 + 7 = 27 and 30 + 7 =
		// 37.
		tirar(groc, 6);
		assertEquals(Arrays.asList(cas(0, 27), cas(0, 37)), destins());

		// op_dues_en_casella_normal 1: no barrier on a normal square, but no room either; a safe square still blocks
		c.addPreferencesGuardades("duesEnCasellaNormal:1");
		// Setting 1: blue passes the pair on 3 with 1 + 4 = 5 but cannot land there with 2; from
		// 5, 5 + 3 = 8 crosses the pair on the safe square 7 and gets nothing.
		colocar(groc, cas(0, 3), cas(0, 3), cas(0, 7), cas(0, 7));
		colocar(blau, cas(0, 1));
		tirar(blau, 4);
		assertEquals(Collections.singletonList(cas(0, 5)), destins());
		tirar(blau, 2);
		assertTrue(destins().isEmpty());
		colocar(blau, cas(0, 5));
		tirar(blau, 3);
		assertTrue(destins().isEmpty());

		// 2: both pieces can be killed at once
		c.addPreferencesGuardades("duesEnCasellaNormal:2");
		// Setting 2: blue landing on the pair at 3 sends both home and earns 20.
		colocar(groc, cas(0, 3), cas(0, 3));
		colocar(blau, cas(0, 1));
		tirar(blau, 2);
		moure(fitxa(blau, 0), cas(0, 3));
		assertEquals(Arrays.asList(casa(groc), casa(groc)), Arrays.asList(fitxa(groc, 0).getCasella(), fitxa(groc, 1).getCasella()));
		assertEquals(20, blau.getPremiMoure());
	}

	@Test
	public void aKillSendsThePieceHomeAndGivesTwentyButNotOnASafeSquare() throws Exception {
		obrir();
		// 1 + 3 lands on blue at 4: kill, 20 bonus, and only 4 + 20 = 24 is offered.
		colocar(groc, cas(0, 1));
		colocar(blau, cas(0, 4), cas(0, 7));
		tirar(groc, 3);
		moure(fitxa(groc, 0), cas(0, 4));
		assertSame(casa(blau), fitxa(blau, 0).getCasella());
		assertEquals(20, groc.getPremiMoure());
		assertEquals(Collections.singletonList(cas(0, 24)), destins());
		moure(fitxa(groc, 0), cas(0, 24));
		assertSame(blau, c.getJugadorActual());

		// 4 + 3 reaches blue on the safe square 7: both stay, no bonus, and the turn passes.
		colocar(groc, cas(0, 4));
		tirar(groc, 3);
		moure(fitxa(groc, 0), cas(0, 7));
		assertSame(cas(0, 7), fitxa(blau, 1).getCasella());
		assertEquals(0, groc.getPremiMoure());
		assertSame(blau, c.getJugadorActual());
	}

	@Test
	public void reachingTheGoalGivesTenAndTheArrivalOptionDecidesTheSurplus() throws Exception {
		obrir();
		Casella fi = t.getCasellaFi(0);
		assertSame(fi, cas(0, 71));
		// 68 + 3 = 71, the goal: a bonus of 10, which piece 1 plays as 10 + 10 = 20.
		colocar(groc, cas(0, 68), cas(0, 10));
		tirar(groc, 3);
		moure(fitxa(groc, 0), fi);
		assertEquals(10, groc.getPremiMoure());
		assertEquals(Collections.singletonList(cas(0, 20)), destins());
		moure(fitxa(groc, 1), cas(0, 20));

		// nor: any surplus still arrives; exa: it must be exact
		colocar(groc, cas(0, 69), cas(0, 10));
		tirar(groc, 3);
		assertTrue(destins().contains(fi));
		c.addPreferencesGuardades("arribada:exa");
		tirar(groc, 3);
		assertEquals(Collections.singletonList(cas(0, 13)), destins());
		assertEquals(EnumTextMissatge.msg_exceed_end, fitxa(groc, 0).lazyMoviments().getMotiu());
		// reb: the surplus bounces back, only once the other pieces are all on the path or in the goal
		c.addPreferencesGuardades("arribada:reb");
		tirar(groc, 3);
		assertEquals(Collections.singletonList(cas(0, 13)), destins());
		colocar(groc, cas(0, 69), fi, fi, cas(0, 64));
		tirar(groc, 3);
		assertEquals(Arrays.asList(cas(0, 70), cas(0, 67)), destins());

		// the last piece in gives no bonus: the player has finished
		colocar(groc, cas(0, 68), fi, fi, fi);
		// 68 + 3 brings the fourth piece in, and haAcabat confirms the player has finished.
		tirar(groc, 3);
		moure(fitxa(groc, 0), fi);
		assertEquals(0, groc.getPremiMoure());
		assertTrue(c.haAcabat(groc));
	}

	@Test
	public void whenKillingIsMandatoryOnlyTheKillsAreOffered() throws Exception {
		// Three pieces, none starting on the exit, with kills mandatory.
		obrir("op_obliga_matar", "true", "op_num_fitxes_parxis", "3", "op_fitxa_treta", "false");
		assertEquals(Arrays.asList(casa(groc), casa(groc), casa(groc)),
				Arrays.asList(fitxa(groc, 0).getCasella(), fitxa(groc, 1).getCasella(), fitxa(groc, 2).getCasella()));
		colocar(groc, cas(0, 1), cas(0, 10), cas(0, 10));
		colocar(blau, cas(0, 4));
		// 1 + 3 kills blue on 4, so it is the only move; the pair on 10 could make 13 and both are
		// refused.
		tirar(groc, 3);
		assertEquals(Collections.singletonList(cas(0, 4)), destins());
		// neither piece of the pair can be picked for a move that kills nothing
		assertEquals(EnumTextMissatge.msg_mandatory_kill, fitxa(groc, 1).lazyMoviments().getMotiu());
		assertEquals(EnumTextMissatge.msg_mandatory_kill, fitxa(groc, 2).lazyMoviments().getMotiu());
		// With obligaMatar turned off, 10 + 3 = 13 is offered alongside the kill.
		c.addPreferencesGuardades("obligaMatar:false");
		tirar(groc, 3);
		assertEquals(Arrays.asList(cas(0, 4), cas(0, 13)), destins());
	}
}
