package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesUiActivity;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;

@RunWith(RobolectricTestRunner.class)
public class TaulerActivityOnlineTest {

	/** The current player's matches on the server, as its inbox lists them. */
	private static ArrayList<TurnBasedMatch> partides(int estatTorn) {
		ArrayList<TurnBasedMatch> res = new ArrayList<>();
		Games.TurnBasedMultiplayer.loadMatchesByStatus(null, new int[] {estatTorn})
				.setResultCallback(r -> res.addAll(estatTorn == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN
						? r.getMatches().getMyTurnMatches() : r.getMatches().getCompletedMatches()));
		shadowOf(Looper.getMainLooper()).idle();
		return res;
	}

	private static AlertDialog dialeg(Activity activitat) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == activitat)
				return (AlertDialog) d;
		return null;
	}

	private static String textos(Activity activitat) {
		StringBuilder res = new StringBuilder();
		ViewGroup llista = (ViewGroup) ((ViewGroup) ((ViewGroup) activitat.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		for (int i = 0; i < llista.getChildCount(); i++)
			res.append(((TextView) llista.getChildAt(i)).getText()).append('\n');
		return res.toString();
	}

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
		ActivityController<TaulerActivity> t1 = PartidesOnline.obrirTaulerNou("tauler_escales", PlayerType.TYPE_HUMAN, PlayerType.TYPE_ONLINE, PlayerType.TYPE_AUTOMATIC);
		PartidesOnline.triarALaPantallaDeJocs(t1.get(), "p2");
		Controlador c1 = Partides.controlador(t1);
		assertEquals("p2", c1.getTauler().getJugador(1).getNom());

		// p1 plays until the match is p2's turn; then p2 opens it from its inbox on its own board.
		Games.setCurrentPlayerId("p2");
		for (int t = 0; t < 60000 && partides(TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN).isEmpty(); t += 100) {
			PartidesOnline.jugarTornLocal(t1);
			Partides.passarTemps(100);
		}
		ActivityController<OnLineGameSelectorActivity> online2 = PartidesOnline.entrar("p2");
		online2.get().findViewById(R.id.btCheck).performClick();
		PartidesOnline.triarALaPantallaDeJocs(online2.get(), "m");
		Intent obert = PartidesOnline.ultimaOberta(online2.get());
		ActivityController<TaulerActivity> t2 = Robolectric.buildActivity(TaulerActivity.class, obert).setup();
		Controlador c2 = Partides.controlador(t2);

		for (int t = 0; t < 600000 && (c1.getFaseActual() != Controlador.Fases.haAcabat || c2.getFaseActual() != Controlador.Fases.haAcabat); t += 100) {
			PartidesOnline.jugarTornLocal(t1);
			PartidesOnline.jugarTornLocal(t2);
			Partides.passarTemps(100);
		}
		assertEquals(Controlador.Fases.haAcabat, c1.getFaseActual());
		assertEquals(Controlador.Fases.haAcabat, c2.getFaseActual());
		assertEquals(caselles(t1), caselles(t2));

		// The participant who finished ended the match, winning it; the achievements are for a first place.
		String guanyador = c1.haAcabat(c1.getTauler().getJugador(0)) ? "p1" : "p2";
		boolean primer = c1.getTauler().getJugadorsHaAcabat().size() == 1;
		String perdedor = guanyador.equals("p1") ? "p2" : "p1";
		TurnBasedMatch acabada = partides(TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE).get(0);
		assertEquals(ParticipantResult.MATCH_RESULT_WIN, acabada.getParticipant(guanyador).getResult().getResult());
		assertEquals(ParticipantResult.MATCH_RESULT_LOSS, acabada.getParticipant(perdedor).getResult().getResult());
		for (String jugador : new String[] {guanyador, perdedor}) {
			OnLineGameSelectorActivity online = PartidesOnline.entrar(jugador).get();
			online.findViewById(R.id.btAchievements).performClick();
			Activity assoliments = Robolectric.buildActivity(GamesUiActivity.class,
					PartidesOnline.ultimaOberta(online)).setup().get();
			assertEquals(jugador == guanyador && primer, textos(assoliments).contains(
					"achievement_snakes_and_ladders_winner: unlocked\nachievement_snakes__ladders_champion: 1\n"));
		}

		// Rematch from p1's end screen: the board opens again on a new match of the same participants.
		Games.setCurrentPlayerId("p1");
		dialeg(t1.get()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Partides.passarTemps(100);
		Intent fi = PartidesOnline.ultimaOberta(t1.get());
		assertTrue(fi.getBooleanExtra("showRepetir", false));
		shadowOf(t1.get()).receiveResult(fi, Activity.RESULT_OK, new Intent().putExtra("repetir", true));
		Partides.passarTemps(100);
		ActivityController<TaulerActivity> r1 = Robolectric.buildActivity(TaulerActivity.class, PartidesOnline.ultimaOberta(t1.get())).setup();
		Partides.passarTemps(2000);
		Controlador cr = Partides.controlador(r1);
		assertNotEquals(acabada.getMatchId(), cr.getTauler().getIdGooglePlayGameServices());
		assertTrue(cr.getTauler().getIdGooglePlayGameServices().startsWith("m"));
		assertEquals("p2", cr.getTauler().getJugador(1).getNom());
		assertEquals(new ArrayList<>(java.util.List.of(0, 0, 0)), caselles(r1));
	}
}
