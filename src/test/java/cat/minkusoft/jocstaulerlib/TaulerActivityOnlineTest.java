package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;

@RunWith(RobolectricTestRunner.class)
public class TaulerActivityOnlineTest {

	private static ArrayList<TurnBasedMatch> partidesATocarme() {
		ArrayList<TurnBasedMatch> res = new ArrayList<>();
		Games.TurnBasedMultiplayer.loadMatchesByStatus(null, new int[] {TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN})
				.setResultCallback(r -> res.addAll(r.getMatches().getMyTurnMatches()));
		shadowOf(Looper.getMainLooper()).idle();
		return res;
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
		ActivityController<TaulerActivity> t1 = PartidesOnline.obrirTaulerNou("tauler_escales", PlayerType.TYPE_HUMAN, PlayerType.TYPE_ONLINE);
		PartidesOnline.triarALaPantallaDeJocs(t1.get(), "p2");
		Controlador c1 = Partides.controlador(t1);
		assertEquals("p2", c1.getTauler().getJugador(1).getNom());

		// p1 plays until the match is p2's turn; then p2 opens it from its inbox on its own board.
		Games.setCurrentPlayerId("p2");
		for (int t = 0; t < 60000 && partidesATocarme().isEmpty(); t += 100) {
			PartidesOnline.jugarTornLocal(t1);
			Partides.passarTemps(100);
		}
		ActivityController<OnLineGameSelectorActivity> online2 = PartidesOnline.entrar("p2");
		online2.get().findViewById(R.id.btCheck).performClick();
		PartidesOnline.triarALaPantallaDeJocs(online2.get(), "m");
		Intent obert = shadowOf(online2.get()).getNextStartedActivity();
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
	}
}
