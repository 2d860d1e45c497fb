/*
 * Plays online turn-based matches between two signed-in participants, p1 and p2.
 * Games.setCurrentPlayerId switches whom the Games calls act for, and each participant opens the
 * same match on its own board. Helpers read the match back from the current player's inbox, find
 * the dialog shown by an activity, and list the rows of the achievements screen. Comparing the
 * squares of all pieces shows that two boards hold the same game. The tests cover a match played
 * to its end with its results, achievements and rematches, a board that closes without opponents
 * or sign-in, and boards reopened from a saved turn or after a broken replay.
 */
package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesUiActivity;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulerlib.online.JsonHelper;
import cat.minkusoft.jocstaulerlib.online.TaulerActivityOnlineWrapper;

@RunWith(RobolectricTestRunner.class)
public class TaulerActivityOnlineTest {

	/**
	 * JUnit runs this after every test, including one that fails, so PartidesOnline.sortir always
	 * follows.
	 */
	@After
	public void sortir() {
		PartidesOnline.sortir();
	}

	/** The current player's copy of the match on the server, as its inbox lists it. */
	private static TurnBasedMatch partida(String idPartida) {
		// res is a one-element array so the lambda can write to it. The lambda searches the
		// my-turn, their-turn and completed lists, and the last match found with that id wins.
		TurnBasedMatch[] res = new TurnBasedMatch[1];
		Games.TurnBasedMultiplayer.loadMatchesByStatus(null, new int[] {TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN,
				TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN, TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE}).setResultCallback(r -> {
			for (TurnBasedMatchBuffer llista : List.of(r.getMatches().getMyTurnMatches(), r.getMatches().getTheirTurnMatches(), r.getMatches().getCompletedMatches()))
				for (TurnBasedMatch m : llista)
					if (m.getMatchId().equals(idPartida))
						res[0] = m;
		});
		// The result callback is read only after the main looper is idled. Without this step,
		// res[0] could still be null when returned.
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the id is in none of the three lists.
		return res[0];
	}

	/** The invited player sees the match once the creator has taken the first turn. */
	private static boolean tocaAlJugador(String idPartida) {
		TurnBasedMatch m = partida(idPartida);
		// False both when the match is not found and when it is another participant's turn or
		// complete.
		return m != null && m.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN;
	}

	/**
	 * Returns the first showing dialog whose context wraps this activity. The base context is
	 * compared by identity, so a dialog of another board never matches. Returns null when none is
	 * showing.
	 */
	private static AlertDialog dialeg(Activity activitat) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == activitat)
				return (AlertDialog) d;
		return null;
	}

	/**
	 * Appends each row's text followed by '\n'. This lets a check match one row together with the
	 * row that follows, as the achievements check does. Every child of the list is cast to
	 * TextView.
	 */
	private static String textos(Activity activitat) {
		StringBuilder res = new StringBuilder();
		ViewGroup llista = PartidesOnline.llistaDeJocs(activitat);
		for (int i = 0; i < llista.getChildCount(); i++)
			res.append(((TextView) llista.getChildAt(i)).getText()).append('\n');
		return res.toString();
	}

	/**
	 * Collects the square id of every piece of every player, in the order getJugadors().values()
	 * and getFitxes give them. Two boards compare equal only when both place every piece on the
	 * same square in that order.
	 */
	private static ArrayList<Integer> caselles(ActivityController<TaulerActivity> tauler) {
		ArrayList<Integer> res = new ArrayList<>();
		for (Jugador jug : Partides.controlador(tauler).getTauler().getJugadors().values())
			for (Fitxa fitxa : jug.getFitxes())
				res.add(fitxa.getCasella().getId());
		return res;
	}

	@Test
	public void twoParticipantsPlayOneMatchInTurnsToItsEnd() throws Exception {
		PartidesOnline.entrar("p1");
		// Three seats: p1 is human here, the second seat is online, and the third is automatic.
		ActivityController<TaulerActivity> t1 = PartidesOnline.obrirTaulerNou("tauler_escales", PlayerType.TYPE_HUMAN, PlayerType.TYPE_ONLINE, PlayerType.TYPE_AUTOMATIC);
		PartidesOnline.triarALaPantallaDeJocs(t1.get(), "p2");
		Controlador c1 = Partides.controlador(t1);
		assertEquals("p2", c1.getTauler().getJugador(1).getNom());

		// p1 plays until the match is p2's turn; then p2 opens it from its inbox on its own board.
		Games.setCurrentPlayerId("p2");
		// Once p2 is current, tocaAlJugador reads p2's inbox.
		String idPartida = c1.getTauler().getIdGooglePlayGameServices();
		// Plays p1's local turns in steps of 100 up to 60000, stopping once the match is p2's
		// turn.
		for (int t = 0; t < 60000 && !tocaAlJugador(idPartida); t += 100) {
			PartidesOnline.jugarTornLocal(t1);
			Partides.passarTemps(100);
		}
		ActivityController<TaulerActivity> t2 = PartidesOnline.obrirDeLaSafata("p2", idPartida);
		Controlador c2 = Partides.controlador(t2);

		// Both boards play their local turns in turn, in steps of 100 up to 600000, until both
		// controllers are in haAcabat.
		for (int t = 0; t < 600000 && (c1.getFaseActual() != Controlador.Fases.haAcabat || c2.getFaseActual() != Controlador.Fases.haAcabat); t += 100) {
			PartidesOnline.jugarTornLocal(t1);
			PartidesOnline.jugarTornLocal(t2);
			Partides.passarTemps(100);
		}
		assertEquals(Controlador.Fases.haAcabat, c1.getFaseActual());
		assertEquals(Controlador.Fases.haAcabat, c2.getFaseActual());
		// Both boards must end with every piece on the same square.
		assertEquals(caselles(t1), caselles(t2));

		// The participant who finished ended the match, winning it; the achievements are for a first place.
		String guanyador = c1.haAcabat(c1.getTauler().getJugador(0)) ? "p1" : "p2";
		// primer holds when exactly one player is in the finished list.
		boolean primer = c1.getTauler().getJugadorsHaAcabat().size() == 1;
		String perdedor = guanyador.equals("p1") ? "p2" : "p1";
		TurnBasedMatch acabada = partida(idPartida);
		assertEquals(TurnBasedMatch.MATCH_STATUS_COMPLETE, acabada.getStatus());
		assertEquals(ParticipantResult.MATCH_RESULT_WIN, acabada.getParticipant(guanyador).getResult().getResult());
		assertEquals(ParticipantResult.MATCH_RESULT_LOSS, acabada.getParticipant(perdedor).getResult().getResult());
		// Signs in each participant and opens its achievements screen. Only a winner who finished
		// first should see the two achievement rows, one after the other. `jugador == guanyador`
		// compares by identity and holds because both strings come from the same "p1" or "p2"
		// literals.
		for (String jugador : new String[] {guanyador, perdedor}) {
			OnLineGameSelectorActivity online = PartidesOnline.entrar(jugador).get();
			online.findViewById(R.id.btAchievements).performClick();
			Activity assoliments = Robolectric.buildActivity(GamesUiActivity.class,
					PartidesOnline.ultimaOberta(online)).setup().get();
			assertEquals(jugador == guanyador && primer, textos(assoliments).contains(
					"achievement_snakes_and_ladders_winner: unlocked\nachievement_snakes__ladders_champion: 1\n"));
		}

		// The finished match opened again from the inbox shows its end.
		ActivityController<TaulerActivity> t2b = PartidesOnline.obrirDeLaSafata("p2", idPartida);
		// Gives the reopened board time to replay the match.
		Partides.passarTemps(2000);
		assertEquals(Controlador.Fases.haAcabat, Partides.controlador(t2b).getFaseActual());
		assertEquals(caselles(t1), caselles(t2b));

		// Rematch from p1's end screen: the board opens again on a new match of the same participants.
		Games.setCurrentPlayerId("p1");
		// The positive button of p1's end dialog starts the end screen. Its intent must carry
		// showRepetir.
		dialeg(t1.get()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Partides.passarTemps(100);
		Intent fi = PartidesOnline.ultimaOberta(t1.get());
		assertTrue(fi.getBooleanExtra("showRepetir", false));
		// Stands for the end screen returning with repetir set. The board then starts a new board,
		// read back with ultimaOberta.
		shadowOf(t1.get()).receiveResult(fi, Activity.RESULT_OK, new Intent().putExtra("repetir", true));
		Partides.passarTemps(100);
		ActivityController<TaulerActivity> r1 = Robolectric.buildActivity(TaulerActivity.class, PartidesOnline.ultimaOberta(t1.get())).setup();
		Partides.passarTemps(2000);
		Controlador cr = Partides.controlador(r1);
		assertNotEquals(idPartida, cr.getTauler().getIdGooglePlayGameServices());
		assertTrue(cr.getTauler().getIdGooglePlayGameServices().startsWith("m"));
		assertEquals("p2", cr.getTauler().getJugador(1).getNom());
		// In the rematch, all three pieces are back on square id 0.
		assertEquals(new ArrayList<>(List.of(0, 0, 0)), caselles(r1));

		// p2 asks for a rematch of the same match afterwards: the server refuses it, and the board closes after the warning.
		Games.setCurrentPlayerId("p2");
		dialeg(t2.get()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Partides.passarTemps(100);
		// p2's end screen also returns repetir, for the match p1 already rematched.
		shadowOf(t2.get()).receiveResult(PartidesOnline.ultimaOberta(t2.get()), Activity.RESULT_OK, new Intent().putExtra("repetir", true));
		Partides.passarTemps(100);
		AlertDialog avis = dialeg(t2.get());
		assertEquals(t2.get().getString(R.string.match_error_already_rematched), shadowOf(avis).getMessage().toString());
		// Closing the warning with its positive button finishes p2's board.
		avis.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Partides.passarTemps(100);
		assertTrue(t2.get().isFinishing());
	}

	@Test
	public void anOnlineBoardClosesWhenTheOpponentsAreNotChosenOrNobodyIsSignedIn() throws Exception {
		PartidesOnline.entrar("p1");
		ActivityController<TaulerActivity> tauler = PartidesOnline.obrirTaulerNou("tauler_escales", PlayerType.TYPE_HUMAN, PlayerType.TYPE_ONLINE);
		// With no opponent chosen yet, opening an online board first starts GamesUiActivity.
		assertEquals(GamesUiActivity.class.getName(), PartidesOnline.ultimaOberta(tauler.get()).getComponent().getClassName());
		// A cancelled result of the opponent selection finishes the board.
		shadowOf(tauler.get()).receiveResult(new Intent(tauler.get(), GamesUiActivity.class)
				.setAction(GamesUiActivity.SELECT_OPPONENTS), Activity.RESULT_CANCELED, null);
		assertTrue(tauler.get().isFinishing());

		// After signing out, the online board finishes at once. It shows the sign-in-failed toast
		// and starts no other activity.
		PartidesOnline.entrar("p1").get().getGameHelper().signOut();
		tauler = PartidesOnline.obrirTaulerNou("tauler_escales", PlayerType.TYPE_HUMAN, PlayerType.TYPE_ONLINE);
		assertTrue(tauler.get().isFinishing());
		assertEquals(tauler.get().getString(R.string.gamehelper_sign_in_failed), ShadowToast.getTextOfLatestToast());
		assertNull(PartidesOnline.ultimaOberta(tauler.get()));
	}

	@Test
	public void leavingTheBoardMidTurnSendsTheTurnSoFarAndTheBoardComesBackToIt() throws Exception {
		PartidesOnline.entrar("p1");
		ActivityController<TaulerActivity> t1 = PartidesOnline.obrirTaulerNou("tauler_escales", PlayerType.TYPE_HUMAN, PlayerType.TYPE_ONLINE);
		PartidesOnline.triarALaPantallaDeJocs(t1.get(), "p2");
		Controlador c1 = Partides.controlador(t1);
		String idPartida = c1.getTauler().getIdGooglePlayGameServices();
		// Both play until p1 has rolled on its own turn and has still to move.
		ActivityController<TaulerActivity> t2 = null;
		// Each step acts as p2. It opens p2's board once the match is p2's turn, throws the
		// current player's dice whenever p1's board accepts dice actions, and lets p2's board
		// play. The loop stops when seat 0 is current and its board accepts piece actions, that
		// is, with the dice thrown and the move still to make. The limit is 60000 in steps of 100.
		for (int t = 0; t < 60000 && !(c1.getJugadorActual() == c1.getTauler().getJugador(0) && t1.get().taulerWrapper.pucEscoltarAccionsFitxes()); t += 100) {
			Games.setCurrentPlayerId("p2");
			if (t2 == null && tocaAlJugador(idPartida))
				t2 = PartidesOnline.obrirDeLaSafata("p2", idPartida);
			if (t1.get().taulerWrapper.pucEscoltarAccionsDaus())
				c1.getJugadorActual().premerDaus();
			if (t2 != null)
				PartidesOnline.jugarTornLocal(t2);
			Partides.passarTemps(100);
		}
		ArrayList<Integer> abans = caselles(t1);
		// The number thrown, checked again on the reopened board.
		int dau = c1.getJugadorActual().getDaus().get(0).getNumeroTirat();

		// Another screen covers the board; coming back, the board opens again from what it kept.
		Games.setCurrentPlayerId("p1");
		// Stopping the board mid-turn sends the turn so far to the server. The match therefore
		// stays p1's turn, and the saved temporary state is in phase esperantMoure.
		t1.pause().stop();
		Partides.passarTemps(100);
		TurnBasedMatch alServidor = partida(idPartida);
		assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN, alServidor.getTurnStatus());
		assertEquals(Controlador.Fases.esperantMoure, JsonHelper.getDades(alServidor.getData(), null).getCurrentTurnTempStatus().getFase());
		// On restart the board finishes and starts a new board from what it kept. That board is
		// built from the last started intent.
		t1.restart();
		assertTrue(t1.get().isFinishing());
		ActivityController<TaulerActivity> t1b = Robolectric.buildActivity(TaulerActivity.class, PartidesOnline.ultimaOberta(t1.get())).setup();
		Partides.passarTemps(1000);
		Controlador c1b = Partides.controlador(t1b);
		// Same match, same squares, seat 0 still current, still moving and with the same die: the
		// turn resumed where it stopped.
		assertEquals(idPartida, c1b.getTauler().getIdGooglePlayGameServices());
		assertEquals(abans, caselles(t1b));
		assertEquals(0, c1b.getJugadorActual().getTorn());
		assertEquals(Controlador.Fases.esperantMoure, c1b.getFaseActual());
		assertEquals(dau, c1b.getJugadorActual().getDaus().get(0).getNumeroTirat());
	}

	@Test
	public void aMatchWhoseLastReplayBrokeOffOpensAgainBeforeAnyTurnIsSent() throws Exception {
		// Reversi starts with the first seat: p1's own turn, nothing sent yet.
		PartidesOnline.entrar("p1");
		ActivityController<TaulerActivity> t1 = PartidesOnline.obrirTaulerNou("tauler_reversi", PlayerType.TYPE_HUMAN, PlayerType.TYPE_ONLINE);
		PartidesOnline.triarALaPantallaDeJocs(t1.get(), "p2");
		Partides.passarTemps(1000);
		String idPartida = Partides.controlador(t1).getTauler().getIdGooglePlayGameServices();
		t1.pause().stop();
		// The last replay of this match did not reach a clean pause, as a crash leaves it: the board jumps to the last state.
		PreferenceManager.getDefaultSharedPreferences(t1.get()).edit()
				.putString(TaulerActivityOnlineWrapper.PREFS_LAST_ONLINE_KO_ID, idPartida).commit();
		t1.restart();
		// The board reopened after the restart must again be on this match with seat 0 current.
		ActivityController<TaulerActivity> t1b = Robolectric.buildActivity(TaulerActivity.class, PartidesOnline.ultimaOberta(t1.get())).setup();
		Partides.passarTemps(1000);
		Controlador c1b = Partides.controlador(t1b);
		assertEquals(idPartida, c1b.getTauler().getIdGooglePlayGameServices());
		assertEquals(0, c1b.getJugadorActual().getTorn());
	}
}
