/*
 * Robolectric tests of the start screen: its button labels, the licence check on New game, and the
 * Online button. The online test sets up a turn-based match between two players through the Games
 * API and stores it next to a game the server does not list. It then checks that building the
 * start screen counts the match waiting, drops the unlisted stored game, and that the button opens
 * the online selector.
 */
package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import cat.minkusoft.jocstaulercore.model.Tauler;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulerlib.persistencia.TaulerDataHelper;

@RunWith(RobolectricTestRunner.class)
public class IniciActivityTest {

	@Test
	public void theStartScreenShowsItsSixButtons() {
		IniciActivity inici = Robolectric.buildActivity(IniciActivity.class).setup().get();
		int[] textos = {R.string.start_new_game_button, R.string.start_continue_game_button,
				R.string.start_online_game_button, R.string.start_options_button, R.string.start_statistics_button};
		int[] botons = {R.id.button_nova, R.id.button_continuar, R.id.button_online, R.id.button_opcions,
				R.id.button_statistics};
		for (int i = 0; i < botons.length; i++) {
			// Each of the five text buttons carries its string; the help button is only checked
			// for being clickable, which makes six.
			assertEquals(inici.getString(textos[i]), ((TextView) inici.findViewById(botons[i])).getText().toString());
		}
		assertTrue(inici.findViewById(R.id.button_help).isClickable());
		assertEquals(inici.getString(R.string.app_name), AbstractApp.getApp().nomAplicacio());
	}

	@Test
	public void newGameWithoutALicenceShowsTheLicenceDialogAndStartsNoGame() {
		IniciActivity inici = Robolectric.buildActivity(IniciActivity.class).setup().get();
		// No licence is present here, which sends New game to the licence dialog.
		assertEquals(AbstractApp.Llicencia.noTeLlicencia, AbstractApp.getApp().comprobarLlicencia());

		inici.findViewById(R.id.button_nova).performClick();

		AlertDialog dialeg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialeg.isShowing());
		assertEquals(inici.getString(R.string.no_license), shadowOf(dialeg).getMessage().toString());
		// Nothing was started, so the dialog took the place of the new game.
		assertNull(shadowOf(inici).getNextStartedActivity());
	}

	@Test
	public void theOnlineButtonCountsTheMatchesWaitingDropsStoredGamesTheServerNoLongerListsAndOpensTheOnlineScreen() throws Exception {
		// b2 invites b1 and passes the turn to b1; b1 has stored that match and one the server no longer lists.
		GoogleApiClient b2 = new GoogleApiClient(RuntimeEnvironment.getApplication());
		b2.connect("b2");
		// A one-element array lets the lambda store the match id it learns in the callback.
		String[] idPartida = new String[1];
		Games.TurnBasedMultiplayer.createMatch(b2, TurnBasedMatchConfig.builder().addInvitedPlayers(new ArrayList<>(List.of("b1"))).build())
				.setResultCallback(r -> Games.TurnBasedMultiplayer.takeTurn(b2, idPartida[0] = r.getMatch().getMatchId(), new byte[] {1}, "b1"));
		// Signs in as b1, whose matches the start screen reads.
		PartidesOnline.entrar("b1");
		// A snakes board is opened only to get a Tauler to store.
		Tauler tauler = Partides.controlador(Partides.obrirTauler("tauler_escales", PlayerType.TYPE_HUMAN, PlayerType.TYPE_AUTOMATIC)).getTauler();
		TaulerDataHelper dh = TaulerDataHelper.getInstance(RuntimeEnvironment.getApplication());
		for (String id : new String[] {idPartida[0], "caducada"}) {
			// Setting idBdd to -1 makes each save a new stored game; one carries the live match
			// id, the other an id the server does not list.
			tauler.setIdBdd(-1);
			tauler.setIdGooglePlayGameServices(id);
			dh.guardaTauler(tauler, true, -1);
		}

		IniciActivity inici = Robolectric.buildActivity(IniciActivity.class).setup().get();
		// A short wait lets the start screen update before its label is read.
		Partides.passarTemps(100);
		// The count in brackets is the one match waiting on b1.
		assertEquals(inici.getString(R.string.start_online_game_button) + " (1)", ((TextView) inici.findViewById(R.id.button_online)).getText().toString());
		// The stored game for the live match keeps a database id, while the one for "caducada" is
		// gone and reads back as -1.
		assertTrue(dh.inforPartidaWithIdGoogle(idPartida[0]).idBdd >= 0);
		assertEquals(-1, dh.inforPartidaWithIdGoogle("caducada").idBdd);

		inici.findViewById(R.id.button_online).performClick();
		assertEquals(OnLineGameSelectorActivity.class.getName(), shadowOf(inici).getNextStartedActivity().getComponent().getClassName());
		// Ends the b1 session opened by entrar.
		PartidesOnline.sortir();
	}
}
