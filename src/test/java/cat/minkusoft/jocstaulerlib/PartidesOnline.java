/*
 * Plays several online participants in one process. The current player is set globally with
 * Games.setCurrentPlayerId before a screen is built, so calls must follow one player at a time:
 * entrar for a player, then that player's screens. Hand-offs between screens read the last started
 * intent with ultimaOberta and build the next activity from it. Results go back with
 * receiveResult. sortir restores player p1 when a test ends.
 */
package cat.minkusoft.jocstaulerlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesUiActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.JugadorVirtual;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;

/** Test helper for online play: each participant signs in and plays on its own screens, with the Play Games stand-in as the server. */
public class PartidesOnline {

	/** Signs the player in through the online screen; the screens opened next act for that player. */
	public static ActivityController<OnLineGameSelectorActivity> entrar(String jugador) throws InterruptedException {
		// Set before the screen is built, so its sign-in is for this player.
		Games.setCurrentPlayerId(jugador);
		ActivityController<OnLineGameSelectorActivity> online = Robolectric.buildActivity(OnLineGameSelectorActivity.class).setup();
		Partides.passarTemps(100);
		// If the screen has not signed in by itself after 100 ms, sign-in is pressed.
		if (!online.get().getGameHelper().isSignedIn()) {
			online.get().findViewById(R.id.btSignIn).performClick();
			Partides.passarTemps(100);
		}
		return online;
	}

	/** Signs out and puts back the first player, as a new run of the program finds them, for the tests that follow. */
	public static void sortir() {
		// A created screen is enough to reach its game helper and sign out.
		Robolectric.buildActivity(OnLineGameSelectorActivity.class).create().get().getGameHelper().signOut();
		Games.setCurrentPlayerId("p1");
	}

	/** A new online board, as the online screen opens it with the players chosen; it opens the opponent picker. */
	public static ActivityController<TaulerActivity> obrirTaulerNou(String idTauler, PlayerType... tipus) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaulerActivity.class);
		// The same extras as Partides.intentTauler, plus the online flag.
		intent.putExtra(TaulerActivity.EXTRA_ONLINE, true);
		intent.putExtra(EscollirJugadorsActivity.NOM_TAULER, idTauler);
		intent.putExtra(EscollirJugadorsActivity.TOTAL_JUGS, tipus.length);
		for (int i = 0; i < tipus.length; i++) {
			intent.putExtra(EscollirJugadorsActivity.TIPUS_JUG + i, tipus[i].getId());
			intent.putExtra(EscollirJugadorsActivity.NOM_JUG + i, "J" + i);
		}
		Partides.pensarAlFilPrincipal();
		ActivityController<TaulerActivity> tauler = Robolectric.buildActivity(TaulerActivity.class, intent).setup();
		// Lets the board start opening the opponent picker before the caller looks for it.
		Partides.passarTemps(100);
		return tauler;
	}

	/** The screen opened last (the record of opened screens is one for all activities). */
	public static Intent ultimaOberta(Activity activitat) {
		Intent res = null;
		// Each call removes the oldest recorded start, so the loop keeps the last one and leaves
		// the record empty. A second call returns null, so the result must be kept.
		for (ShadowActivity.IntentForResult i; (i = shadowOf(activitat).getNextStartedActivityForResult()) != null; )
			res = i.intent;
		return res;
	}

	/** The lines and buttons of a Play Games screen. */
	public static ViewGroup llistaDeJocs(Activity jocs) {
		// Takes the first child of the first child of the content view, so the test depends on
		// that nesting in the games screen's layout.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) jocs.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/** Opens the Play Games screen the activity started, taps the buttons with these texts and hands its result back. */
	public static void triarALaPantallaDeJocs(Activity activitat, String... botons) throws InterruptedException {
		Intent demanat = ultimaOberta(activitat);
		Activity jocs = Robolectric.buildActivity(GamesUiActivity.class, demanat).setup().get();
		Partides.passarTemps(100);
		ViewGroup llista = llistaDeJocs(jocs);
		// For each text in turn, clicks the first Button whose label starts with it and stops at
		// that one. A text with no matching button is skipped without error.
		for (String text : botons)
			for (int i = 0; i < llista.getChildCount(); i++)
				if (llista.getChildAt(i) instanceof Button && ((Button) llista.getChildAt(i)).getText().toString().startsWith(text)) {
					llista.getChildAt(i).performClick();
					break;
				}
		// Gives the requesting activity the result code and intent the games screen set, as the
		// system would.
		shadowOf(activitat).receiveResult(demanat, shadowOf(jocs).getResultCode(), shadowOf(jocs).getResultIntent());
		Partides.passarTemps(100);
	}

	/** The participant signs in and opens the match from its inbox on its own board. */
	public static ActivityController<TaulerActivity> obrirDeLaSafata(String jugador, String idPartida) throws InterruptedException {
		OnLineGameSelectorActivity online = entrar(jugador).get();
		online.findViewById(R.id.btCheck).performClick();
		// The trailing space stops a shorter id from matching a longer one: "m1 " does not match a
		// label starting "m12".
		triarALaPantallaDeJocs(online, idPartida + " ");
		// Opening the match makes the online screen start the board, and that last started intent
		// is built here.
		ActivityController<TaulerActivity> tauler = Robolectric.buildActivity(TaulerActivity.class, ultimaOberta(online)).setup();
		Partides.passarTemps(100);
		return tauler;
	}

	/** Does what the local player's taps do when it is this board's turn to play: roll the dice, then move the first piece that can. */
	public static void jugarTornLocal(ActivityController<TaulerActivity> tauler) {
		Controlador c = Partides.controlador(tauler);
		Jugador jug = c.getJugadorActual();
		// Does nothing when there is no current player, when the player is a JugadorVirtual, or
		// when the game is paused.
		if (jug == null || jug instanceof JugadorVirtual || c.isPausat())
			return;
		// Dice come first when the board accepts dice actions. Otherwise the first possible move
		// is played when the board accepts piece actions. If neither applies, nothing happens.
		if (tauler.get().taulerWrapper.pucEscoltarAccionsDaus())
			jug.premerDaus();
		else if (tauler.get().taulerWrapper.pucEscoltarAccionsFitxes() && !jug.lazyMovimentsPossibles().isEmpty())
			c.movimentIndicat(jug.lazyMovimentsPossibles().get(0));
	}
}
