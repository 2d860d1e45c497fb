/*
 * Exercises the lifecycle of the local board screen under Robolectric. It checks the AI chosen for
 * each level, the save to the database and the restore through EXTRA_ID_RESTAURAR, the end dialogs
 * and the end screen's replay and statistics results, undo, the periodic save, rotation, the tip
 * of the day, pause and back. Where a test needs a known throw, it starts the dice, sets the first
 * die to 3, stops them and passes the first possible move to movimentIndicat. Partides.passarTemps
 * moves simulated time forward so the board's scheduled work runs.
 */
package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import cat.minkusoft.jocstaulercore.ai.AiMinimaxMovementDelegate;
import cat.minkusoft.jocstaulercore.ai.AiNomesInmediatMovementDelegate;
import cat.minkusoft.jocstaulercore.ai.AiTirarPerTirarMovementDelegate;
import cat.minkusoft.jocstaulercore.ai.JugadorAutomatic;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulerlib.vista.TaulerView;

@RunWith(RobolectricTestRunner.class)
public class TaulerActivityTest {

	@Test
	public void aiPlayersOfEveryLevelPlayToTheEndScreen() throws Exception {
		ActivityController<TaulerActivity> tauler = Partides.obrirTauler("tauler_parxis",
				PlayerType.TYPE_IA1, PlayerType.TYPE_IA2, PlayerType.TYPE_IA3, PlayerType.TYPE_AUTOMATIC);
		TaulerActivity act = tauler.get();
		Controlador c = Partides.controlador(tauler);
		assertEquals(4, act.taulerWrapper.getTauler().getJugadors().size());
		// The expected delegate for each seat, indexed by getTorn. IA1 and AUTOMATIC both give
		// AiTirarPerTirarMovementDelegate, IA2 gives AiNomesInmediatMovementDelegate, and IA3
		// gives AiMinimaxMovementDelegate.
		Class<?>[] delegats = {AiTirarPerTirarMovementDelegate.class, AiNomesInmediatMovementDelegate.class,
				AiMinimaxMovementDelegate.class, AiTirarPerTirarMovementDelegate.class};
		for (Jugador j : act.taulerWrapper.getTauler().getJugadors().values()) {
			// Every seat here is an AI seat, so each player must be a JugadorAutomatic for the
			// cast to succeed.
			assertEquals(delegats[j.getTorn()], ((JugadorAutomatic) j).getComputeMovementDelegate().getClass());
		}
		// saved at once, and the intent now restores that game
		long idBdd = act.taulerWrapper.getTauler().getIdBdd();
		assertTrue(idBdd >= 0);
		// The default of -1 makes a missing extra fail, since the saved id is at least 0.
		assertEquals(idBdd, act.getIntent().getLongExtra(TaulerActivity.EXTRA_ID_RESTAURAR, -1));
		assertEquals("Parchís", ((TextView) act.findViewById(R.id.layoutTextTauler).findViewById(R.id.txtTitol)).getText().toString());

		Partides.passarTemps(3000);
		// the message bar shows the controller's message
		assertNotEquals(Controlador.Fases.inici, c.getFaseActual());
		assertNotNull(c.getMissatge());

		// Plays to the end with the limit 3600000.
		assertTrue(Partides.jugarFinsAlFinal(tauler, 3600000));
		// the first to finish is announced, "No" to going on ends the game
		AlertDialog dialeg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(act.getString(R.string.want_continue_text), shadowOf(dialeg).getMessage().toString());
		assertTrue(shadowOf(dialeg).getTitle().toString().endsWith(" wins"));
		Intent fi = shadowOf(act).getNextStartedActivity();
		assertEquals(PartidaAcabadaActivity.class.getName(), fi.getComponent().getClassName());
		// The default is true, so the extra must be present and false.
		assertFalse(fi.getBooleanExtra("ha_guanyat", true));

		// a finished game saved is not offered to Continue
		act.guardarTauler(true);
		IniciActivity inici = Robolectric.buildActivity(IniciActivity.class).setup().get();
		assertFalse(inici.findViewById(R.id.button_continuar).isEnabled());
		// a finished game opened again shows its end dialog again
		Robolectric.buildActivity(TaulerActivity.class, act.getIntent()).setup();
		Partides.passarTemps(400);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialeg && ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// play again restarts the same board
		shadowOf(act).receiveResult(fi, android.app.Activity.RESULT_OK, new Intent().putExtra("repetir", true));
		assertTrue(act.taulerWrapper.getTauler().getJugadorsHaAcabat().isEmpty());
		Partides.passarTemps(3000);
		assertNotEquals(Controlador.Fases.haAcabat, c.getFaseActual());

		// statistics opens this match's statistics and closes the board
		shadowOf(act).receiveResult(fi, android.app.Activity.RESULT_OK, new Intent().putExtra("estadis", true));
		Intent estadis = shadowOf(act).getNextStartedActivity();
		assertEquals(EstadistiquesActivity.class.getName(), estadis.getComponent().getClassName());
		assertFalse(estadis.getBooleanExtra("GLOBALS", true));
		assertTrue(act.isFinishing());
	}

	/** Undo right after the own move, before the next (computer) player rolls, gives back the throw to move again. */
	@Test
	public void undoRightAfterTheOwnMoveGivesBackTheThrow() throws Exception {
		ActivityController<TaulerActivity> tauler = Partides.obrirTauler("tauler_parxis",
				PlayerType.TYPE_HUMAN, PlayerType.TYPE_IA1, PlayerType.TYPE_IA1, PlayerType.TYPE_IA1);
		Controlador c = Partides.controlador(tauler);
		Jugador jo = c.getTauler().getJugador(0);
		// Waits, in steps of 50 and for at most 600 of them, for seat 0's turn in phase
		// esperantDaus.
		for (int t = 0; t < 600 && (c.getJugadorActual() != jo || c.getFaseActual() != Controlador.Fases.esperantDaus); t++)
			Partides.passarTemps(50);
		jo.engegarDaus();
		jo.getDaus().get(0).setNumero(3);
		jo.pararDaus();
		c.movimentIndicat(jo.lazyMovimentsPossibles().get(0));
		// Waits for the turn to pass to the next player before undoing.
		for (int t = 0; t < 100 && c.getJugadorActual() == jo; t++)
			Partides.passarTemps(50);
		shadowOf(tauler.get()).clickMenuItem(R.id.tauler_menu_undo);
		Partides.passarTemps(5000);
		// After undo, seat 0 is current again with exactly one possible move, and the message is
		// for seat 0.
		assertSame(jo, c.getJugadorActual());
		assertEquals(1, jo.lazyMovimentsPossibles().size());
		assertEquals(0, c.getMissatge().getTorn());
	}

	/** The save of every 4th human turn holds that turn as it starts; opened from it, the player waits for the dice. */
	@Test
	public void theSaveOfEveryFourthTurnOpensOnThatTurnWaitingForTheDice() throws Exception {
		// Two human seats, so every turn below is thrown and moved by the test itself.
		ActivityController<TaulerActivity> tauler = Partides.obrirTauler("tauler_parxis", PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN);
		Controlador c = Partides.controlador(tauler);
		Partides.passarTemps(1000);
		// Plays four turns, each with a throw of 3 and the first possible move, and waits 3000
		// after each.
		for (int torn = 0; torn < 4; torn++) {
			Jugador jug = c.getJugadorActual();
			jug.engegarDaus();
			jug.getDaus().get(0).setNumero(3);
			jug.pararDaus();
			c.movimentIndicat(jug.lazyMovimentsPossibles().get(0));
			Partides.passarTemps(3000);
		}
		// opened from that save, as when the program was killed before a pause
		Controlador obert = Partides.controlador(Robolectric.buildActivity(TaulerActivity.class, tauler.get().getIntent()).setup());
		Partides.passarTemps(3000);
		// The reopened board must have the same seat as current, waiting for its dice rather than
		// for a move.
		assertEquals(c.getJugadorActual().getTorn(), obert.getJugadorActual().getTorn());
		assertEquals(Controlador.Fases.esperantDaus, obert.getFaseActual());
	}

	@Test
	public void theBoardScreenEndsSavesTipsAndRelaunches() throws Exception {
		ActivityController<TaulerActivity> tauler = Partides.obrirTauler("tauler_parxis",
				PlayerType.TYPE_HUMAN, PlayerType.TYPE_IA1, PlayerType.TYPE_IA1, PlayerType.TYPE_IA1);
		TaulerActivity act = tauler.get();
		Controlador c = Partides.controlador(tauler);
		Partides.passarTemps(1000);
		// a rotation takes the zoom back to 1
		TaulerView view = (TaulerView) act.findViewById(R.id.taulerView);
		// onConfigurationChanged must reset a zoom of 1.5 to 1 within 0.001.
		view.setZoom(1.5f);
		act.onConfigurationChanged(act.getResources().getConfiguration());
		assertEquals(1f, view.getZoomActual(), 0.001);

		// the game ends with no finisher's dialog open: "Game over", then the end screen
		c.setFaseActual(Controlador.Fases.haAcabat);
		AlertDialog dialeg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(act.getString(R.string.game_over_text), shadowOf(dialeg).getTitle().toString());
		// Its positive button starts the end screen.
		dialeg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Partides.passarTemps(100);
		assertEquals(PartidaAcabadaActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		// a new game shows the tip of the day first
		PreferenceManager.getDefaultSharedPreferences(act).edit().putBoolean("op_tip_of_the_day", true).commit();
		// With op_tip_of_the_day set, pausing and resuming starts TipActivity.
		tauler.pause().resume();
		Partides.passarTemps(200);
		assertEquals(TipActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		// a pause closes an open dialog and the screen
		shadowOf(act).clickMenuItem(R.id.tauler_menu_undo);
		dialeg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialeg.isShowing());
		tauler.pause();
		assertFalse(dialeg.isShowing());
		assertTrue(act.isFinishing());

		// back leaves
		act = Partides.obrirTauler("tauler_parxis", PlayerType.TYPE_HUMAN).get();
		// Back finishes a newly opened board.
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	@Test
	public void backFromOptionsRelaunchesTheBoardOnceOnTheSavedGame() throws Exception {
		ActivityController<TaulerActivity> tauler = Partides.obrirTauler("tauler_parxis", PlayerType.TYPE_HUMAN, PlayerType.TYPE_IA1);
		TaulerActivity act = tauler.get();
		// The options menu item starts the options screen.
		shadowOf(act).clickMenuItem(R.id.menu_title_options);
		Intent opcions = shadowOf(act).getNextStartedActivity();
		// as on a phone, onRestart first, then Options' result
		tauler.pause().stop().restart();
		// A cancelled options result after the restart starts the board again on the saved game
		// id.
		shadowOf(act).receiveResult(opcions, android.app.Activity.RESULT_CANCELED, null);
		Intent relaunch = shadowOf(act).getNextStartedActivity();
		assertEquals(TaulerActivity.class.getName(), relaunch.getComponent().getClassName());
		assertEquals(Partides.controlador(tauler).getTauler().getIdBdd(), relaunch.getLongExtra(TaulerActivity.EXTRA_ID_RESTAURAR, -1));
		// Only one relaunch is started.
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
