/*
 * Robolectric tests of saving a board game to the database and bringing it back. The first test
 * lets four IA1 players play parxis for 40 s of simulated time, pauses the board and records piece
 * positions and the turn. It then checks that IniciActivity's continue button starts a
 * TaulerActivity whose new controller holds the same state and keeps playing. It also checks the
 * warning before a new game and the board started from the chooser's answer. The second test calls
 * onJugadorCanviat by hand with four human players to find when the save is written, and checks
 * the board's crash handler. The guardat helper always reads the stored board into a fresh Tauler,
 * so it never reflects the live objects.
 */
package cat.minkusoft.jocstaulerlib.persistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Tauler;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.util.factories.LectorTaulerFactory;
import cat.minkusoft.jocstaulerlib.EscollirJugadorsActivity;
import cat.minkusoft.jocstaulerlib.EscollirTaulerActivity;
import cat.minkusoft.jocstaulerlib.IniciActivity;
import cat.minkusoft.jocstaulerlib.Partides;
import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.TaulerActivity;

@RunWith(RobolectricTestRunner.class)
public class TaulerDataHelperTest {

	@Test
	public void continueRestoresAGameSavedPartWay() throws Exception {
		ActivityController<TaulerActivity> tauler = Partides.obrirTauler("tauler_parxis",
				PlayerType.TYPE_IA1, PlayerType.TYPE_IA1, PlayerType.TYPE_IA1, PlayerType.TYPE_IA1);
		Controlador c = Partides.controlador(tauler);
		Partides.passarTemps(40000);
		// Positions and turn are read after pause, as the state the continued game is compared
		// against.
		tauler.pause();
		List<List<Integer>> posicions = posicions(c);
		int torn = c.getJugadorActual().getTorn();
		tauler.stop().destroy();

		ActivityController<IniciActivity> inici = Robolectric.buildActivity(IniciActivity.class).setup();
		assertTrue(inici.get().findViewById(R.id.button_continuar).isEnabled());
		inici.get().findViewById(R.id.button_continuar).performClick();
		Intent continuar = shadowOf(inici.get()).getNextStartedActivity();
		assertEquals(TaulerActivity.class.getName(), continuar.getComponent().getClassName());
		// Clears any start-for-result record left by the continue click, so the one read later
		// comes from the new game button.
		shadowOf(inici.get()).getNextStartedActivityForResult();

		ActivityController<TaulerActivity> restaurat = Robolectric.buildActivity(TaulerActivity.class, continuar).setup();
		Controlador c2 = Partides.controlador(restaurat);
		// A different controller shows the restored state came from storage, not from the old
		// instance.
		assertNotEquals(c, c2);
		assertEquals(posicions, posicions(c2));
		assertEquals(torn, c2.getJugadorActual().getTorn());
		// play goes on: some piece moves once a die lets it
		for (int i = 0; i < 600 && posicions.equals(posicions(c2)); i++) {
			Partides.passarTemps(100);
		}
		assertNotEquals(posicions, posicions(c2));

		// a new game over the saved one asks first, then opens the chooser with no licence check
		inici.get().findViewById(R.id.button_nova).performClick();
		AlertDialog dialeg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(inici.get().getString(R.string.start_game_lost_message), shadowOf(dialeg).getMessage().toString());
		// The positive button accepts losing the saved game.
		dialeg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Partides.passarTemps(100);
		Intent nova = shadowOf(inici.get()).getNextStartedActivityForResult().intent;
		assertEquals(EscollirTaulerActivity.class.getName(), nova.getComponent().getClassName());
		// the chooser's answer starts the board with it
		shadowOf(inici.get()).receiveResult(nova, Activity.RESULT_OK,
				new Intent().putExtra(EscollirJugadorsActivity.NOM_TAULER, "tauler_parxis"));
		Intent joc = shadowOf(inici.get()).getNextStartedActivity();
		assertEquals(TaulerActivity.class.getName(), joc.getComponent().getClassName());
		assertEquals("tauler_parxis", joc.getStringExtra(EscollirJugadorsActivity.NOM_TAULER));
	}

	@Test
	public void theBoardSavesEveryFourthHumanTurnAndOnACrash() throws Exception {
		// A do-nothing handler is made the default so the test can tell it apart from the one the
		// board installs, and check it comes back after destroy.
		Thread.UncaughtExceptionHandler anterior = (t, e) -> { };
		Thread.setDefaultUncaughtExceptionHandler(anterior);
		ActivityController<TaulerActivity> tauler = Partides.obrirTauler("tauler_parxis",
				PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN);
		Controlador c = Partides.controlador(tauler);
		Partides.passarTemps(1000);
		// The board's database id; guardat reads this row back after every step.
		long idBdd = c.getTauler().getIdBdd();
		Jugador un = c.getJugadorActual();
		// The next player in turn order, with % 4 wrapping turn 3 round to 0.
		Jugador altre = c.getTauler().getJugador((un.getTorn() + 1) % 4);

		c.setJugadorActual(altre);
		int torns = 0;
		// Reports changes to altre until the stored board has altre as current, at most four
		// calls. This leaves the save having just happened, so the counting below starts from it.
		while (guardat(idBdd).getControlador().getJugadorActual().getTorn() != altre.getTorn() && torns++ < 4) {
			tauler.get().onJugadorCanviat(c, altre, un);
			Partides.passarTemps(0); // the save runs once the turn change is over
		}
		c.setJugadorActual(un);
		// Three changes to altre's turn leave the stored current player at altre: no save yet.
		for (int i = 0; i < 3; i++) {
			tauler.get().onJugadorCanviat(c, un, altre);
			Partides.passarTemps(0);
			assertEquals(altre.getTorn(), guardat(idBdd).getControlador().getJugadorActual().getTorn());
		}
		// The fourth change writes the save, so the stored current player is now un.
		tauler.get().onJugadorCanviat(c, un, altre);
		Partides.passarTemps(0);
		assertEquals(un.getTorn(), guardat(idBdd).getControlador().getJugadorActual().getTorn());

		// altre becomes current with no turn change, so only the crash handler can put altre in
		// the store.
		c.setJugadorActual(altre);
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Opening the board replaced the default handler with its own.
		assertFalse(handler == anterior);
		handler.uncaughtException(Thread.currentThread(), new RuntimeException());
		// The handler saved straight away, before any turn change.
		assertEquals(altre.getTorn(), guardat(idBdd).getControlador().getJugadorActual().getTorn());
		tauler.pause().stop().destroy();
		// Destroying the board puts back the exact handler that was set before.
		assertSame(anterior, Thread.getDefaultUncaughtExceptionHandler());
	}

	private static Tauler guardat(long idBdd) {
		// A new Tauler from the parxis reader, filled by recuperaTauler from the row idBdd.
		Tauler t = new Tauler(LectorTaulerFactory.getSingleton().getLectorFromId("tauler_parxis"));
		TaulerDataHelper.getInstance(RuntimeEnvironment.getApplication()).recuperaTauler(t, idBdd, false);
		return t;
	}

	/**
	 * One list per player of each piece's index in getCaselles. The lists are not sorted, so
	 * comparing two controllers relies on both listing players and pieces in the same order.
	 */
	private static List<List<Integer>> posicions(Controlador c) {
		List<List<Integer>> ret = new ArrayList<>();
		for (Jugador jug : c.getTauler().getJugadors().values()) {
			List<Integer> p = new ArrayList<>();
			for (cat.minkusoft.jocstaulercore.model.Fitxa f : jug.getFitxes()) {
				p.add(c.getTauler().getCaselles().indexOf(f.getCasella()));
			}
			ret.add(p);
		}
		return ret;
	}
}
