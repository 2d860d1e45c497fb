/*
 * Tests the online screen's sign-out and sign-in, and how a new online game reaches the board.
 * Each test signs in through PartidesOnline.entrar, then clicks buttons and answers dialogs. After
 * each step it advances the main looper with Partides.passarTemps, so that posted work has run
 * before the asserts. The second test passes each started intent on by hand, from the online
 * screen to the chooser, to the players screen and back. Robolectric only records started
 * activities and never launches them.
 */
package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulerlib.persistencia.TaulerDataHelper;

@RunWith(RobolectricTestRunner.class)
public class OnLineGameSelectorActivityTest {

	/**
	 * Runs after every test, including failing ones. Without it, a signed-in helper or a player
	 * other than p1 could carry over into the next test.
	 */
	@After
	public void sortir() {
		PartidesOnline.sortir();
	}

	@Test
	public void signOutDeletesTheStoredOnlineGamesAndSignInComesBack() throws Exception {
		// entrar has already pressed sign-in if needed and idled the looper, so the screen starts
		// signed in.
		OnLineGameSelectorActivity online = PartidesOnline.entrar("p1").get();
		assertEquals(View.VISIBLE, online.findViewById(R.id.btSignOut).getVisibility());
		assertEquals(View.GONE, online.findViewById(R.id.btSignIn).getVisibility());
		TaulerDataHelper dh = TaulerDataHelper.getInstance(online);
		cat.minkusoft.jocstaulercore.model.Tauler tauler = Partides.controlador(
				Partides.obrirTauler("tauler_escales", PlayerType.TYPE_HUMAN, PlayerType.TYPE_AUTOMATIC)).getTauler();
		// Giving the board a Google id makes it one of the online games that sign-out must delete.
		// The lookup gives an idBdd of 0 or more only while a row for that id is stored.
		tauler.setIdGooglePlayGameServices("guardada");
		dh.guardaTauler(tauler, true, -1);
		assertTrue(dh.inforPartidaWithIdGoogle("guardada").idBdd >= 0);

		online.findViewById(R.id.btSignOut).performClick();
		// The first dialog is refused: cancelling must leave the player signed in.
		AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
		pregunta.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Partides.passarTemps(100);
		assertTrue(online.getGameHelper().isSignedIn());
		online.findViewById(R.id.btSignOut).performClick();
		// The second sign-out is confirmed. After idling, the lookup returns -1 for the id,
		// meaning the stored game is gone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Partides.passarTemps(100);
		assertFalse(online.getGameHelper().isSignedIn());
		assertEquals(View.VISIBLE, online.findViewById(R.id.btSignIn).getVisibility());
		assertEquals(-1, dh.inforPartidaWithIdGoogle("guardada").idBdd);

		online.findViewById(R.id.btSignIn).performClick();
		// The button is already disabled before the clock runs, right after the click.
		assertFalse(online.findViewById(R.id.btSignIn).isEnabled());
		Partides.passarTemps(100);
		assertTrue(online.getGameHelper().isSignedIn());
		assertEquals(View.VISIBLE, online.findViewById(R.id.btSignOut).getVisibility());
	}

	/**
	 * For each seat spinner in order, selects the entry whose text equals the wanted label, then
	 * presses start. A label with no match leaves that spinner's selection as it was. If several
	 * entries match, the last one wins. tipus must not have more entries than the layout has
	 * seats, or getChildAt yields null.
	 */
	private static void triar(Activity jugadors, String... tipus) {
		LinearLayout seients = jugadors.findViewById(R.id.layoutJugs);
		for (int i = 0; i < tipus.length; i++) {
			Spinner sp = (Spinner) seients.getChildAt(i);
			for (int j = 0; j < sp.getCount(); j++)
				if (sp.getItemAtPosition(j).toString().equals(tipus[i]))
					sp.setSelection(j);
		}
		jugadors.findViewById(R.id.button_comencar).performClick();
	}

	@Test
	public void newSignsInFirstThenTheOnlinePlayersAreCheckedAndTheBoardOpensOnline() throws Exception {
		ActivityController<OnLineGameSelectorActivity> controller = PartidesOnline.entrar("p1");
		OnLineGameSelectorActivity online = controller.get();
		// Signing out first makes New go through sign-in before it opens the board chooser.
		online.getGameHelper().signOut();
		online.findViewById(R.id.btNew).performClick();
		Partides.passarTemps(100);
		assertTrue(online.getGameHelper().isSignedIn());
		// ultimaOberta empties the record of started screens and keeps the last one.
		Intent escollir = PartidesOnline.ultimaOberta(online);
		assertEquals(EscollirTaulerActivity.class.getName(), escollir.getComponent().getClassName());
		assertTrue(escollir.getBooleanExtra(TaulerActivity.EXTRA_ONLINE, false));

		// The chooser hands its extras on to the players screen with the board chosen.
		Intent perJugadors = new Intent(escollir).setClass(online, EscollirJugadorsActivity.class)
				.putExtra(EscollirJugadorsActivity.NOM_TAULER, "tauler_escales");
		Activity jugadors = Robolectric.buildActivity(EscollirJugadorsActivity.class, perJugadors).setup().get();
		Spinner primer = (Spinner) ((LinearLayout) jugadors.findViewById(R.id.layoutJugs)).getChildAt(0);
		String jo = online.getString(R.string.player_type_myself), remot = online.getString(R.string.player_type_online);
		// The automatic and do-not-play labels are read from the string array by type id. The
		// myself and online labels have their own strings.
		String auto = online.getResources().getStringArray(R.array.player_type_array)[PlayerType.TYPE_AUTOMATIC.getId()];
		String cap = online.getResources().getStringArray(R.array.player_type_array)[PlayerType.TYPE_DONT_PLAY.getId()];
		// Four types per seat are offered when the choice is for an online game.
		assertEquals(4, primer.getCount());
		// A choice with no online seat is rejected with a dialog.
		triar(jugadors, jo, auto, cap, cap);
		assertEquals(online.getString(R.string.no_players_online_selected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Two seats set to myself trip the one-local-player limit.
		triar(jugadors, jo, remot, jo, cap);
		assertEquals(online.getString(R.string.max_one_player_selected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Rejected choices keep the players screen open; only a valid choice finishes it.
		assertFalse(jugadors.isFinishing());
		triar(jugadors, jo, remot, auto, cap);
		assertTrue(jugadors.isFinishing());
		Intent triats = shadowOf(jugadors).getResultIntent();
		// The last seat was set to not play and is expected as 0, not the -1 that getIntExtra
		// returns when the extra is missing.
		int[] esperats = {PlayerType.TYPE_HUMAN.getId(), PlayerType.TYPE_ONLINE.getId(), PlayerType.TYPE_AUTOMATIC.getId(), 0};
		for (int i = 0; i < esperats.length; i++)
			assertEquals(esperats[i], triats.getIntExtra(EscollirJugadorsActivity.TIPUS_JUG + i, -1));

		// Hands the players screen's result to the online screen as if the chooser had returned
		// it. It then starts the board with the online flag, the board id and the seat types
		// carried over.
		shadowOf(online).receiveResult(escollir, Activity.RESULT_OK, triats);
		Intent tauler = PartidesOnline.ultimaOberta(online);
		assertEquals(TaulerActivity.class.getName(), tauler.getComponent().getClassName());
		assertTrue(tauler.getBooleanExtra(TaulerActivity.EXTRA_ONLINE, false));
		assertEquals("tauler_escales", tauler.getStringExtra(EscollirJugadorsActivity.NOM_TAULER));
		assertEquals(PlayerType.TYPE_ONLINE.getId(), tauler.getIntExtra(EscollirJugadorsActivity.TIPUS_JUG + 1, -1));
	}
}
