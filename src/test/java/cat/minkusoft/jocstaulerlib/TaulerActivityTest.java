package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cat.minkusoft.jocstaulercore.ai.JugadorAutomatic;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.wrappers.DauWrapper;
import cat.minkusoft.jocstaulercore.wrappers.FitxaWraper;
import cat.minkusoft.jocstaulercore.wrappers.PointF;
import cat.minkusoft.jocstaulercore.wrappers.TaulerWraper;
import cat.minkusoft.jocstaulerlib.persistencia.TaulerDataHelper;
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
		for (Jugador j : act.taulerWrapper.getTauler().getJugadors().values()) {
			assertTrue(j instanceof JugadorAutomatic);
		}
		// T1: saved at once, and the intent now restores that game
		long idBdd = act.taulerWrapper.getTauler().getIdBdd();
		assertTrue(idBdd >= 0);
		assertEquals(idBdd, act.getIntent().getLongExtra(TaulerActivity.EXTRA_ID_RESTAURAR, -1));
		assertEquals("Parchís", ((TextView) act.findViewById(R.id.layoutTextTauler).findViewById(R.id.txtTitol)).getText().toString());

		Partides.passarTemps(3000);
		// G12: the message bar shows the controller's message
		assertNotEquals(Controlador.Fases.inici, c.getFaseActual());
		assertNotNull(c.getMissatge());

		assertTrue(Partides.jugarFinsAlFinal(tauler, 3600000));
		// E1/E2: the first to finish is announced, "No" to going on ends the game (E4)
		AlertDialog dialeg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(act.getString(R.string.want_continue_text), shadowOf(dialeg).getMessage().toString());
		assertTrue(shadowOf(dialeg).getTitle().toString().endsWith(" wins"));
		Intent fi = shadowOf(act).getNextStartedActivity();
		assertEquals(PartidaAcabadaActivity.class.getName(), fi.getComponent().getClassName());
		assertFalse(fi.getBooleanExtra("ha_guanyat", true));

		// E6: play again restarts the same board
		shadowOf(act).receiveResult(fi, android.app.Activity.RESULT_OK, new Intent().putExtra("repetir", true));
		assertTrue(act.taulerWrapper.getTauler().getJugadorsHaAcabat().isEmpty());
		Partides.passarTemps(3000);
		assertNotEquals(Controlador.Fases.haAcabat, c.getFaseActual());

		// E7: statistics opens this match's statistics and closes the board
		shadowOf(act).receiveResult(fi, android.app.Activity.RESULT_OK, new Intent().putExtra("estadis", true));
		Intent estadis = shadowOf(act).getNextStartedActivity();
		assertEquals(EstadistiquesActivity.class.getName(), estadis.getComponent().getClassName());
		assertFalse(estadis.getBooleanExtra("GLOBALS", true));
		assertTrue(act.isFinishing());
	}

	@Test
	public void onAHumansTurnATapRollsTheDiceAndTapsMoveAPiece() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("op_zoom_auto_seleccionar", false).putBoolean("op_zoom_auto_confirmar", false).commit();
		ActivityController<TaulerActivity> tauler = Partides.obrirTauler("tauler_parxis",
				PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN);
		TaulerActivity act = tauler.get();
		TaulerView view = (TaulerView) act.findViewById(R.id.taulerView);
		TaulerWraper tw = view.getTaulerWraper();
		Controlador c = Partides.controlador(tauler);
		Partides.passarTemps(1000);

		// M4: nothing to undo before a roll
		shadowOf(act).clickMenuItem(R.id.tauler_menu_undo);
		assertEquals(act.getString(R.string.undo_dialog), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		boolean mogut = false;
		for (int torn = 0; torn < 20 && !mogut; torn++) {
			Jugador jug = c.getJugadorActual();
			assertEquals(Controlador.Fases.esperantDaus, c.getFaseActual());
			DauWrapper dau = null;
			for (DauWrapper d : tw.daus) {
				if (d.teJugador(jug)) {
					dau = d;
				}
			}
			// G1: a tap on the own die rolls it, another stops it
			tocar(view, tw, dau.getX(), dau.getY());
			assertTrue(jug.getDaus().get(0).isRodant());
			Partides.passarTemps(200);
			tocar(view, tw, dau.getX(), dau.getY());
			assertFalse(jug.getDaus().get(0).isRodant());
			Partides.passarTemps(500);
			if (c.getFaseActual() != Controlador.Fases.esperantMoure) {
				Partides.passarTemps(8000);
				continue;
			}
			// M1: the menu zooms while a human may move, and back
			shadowOf(act).clickMenuItem(R.id.menu_title_zoom);
			assertTrue(view.getZoomActual() > 1);
			shadowOf(act).clickMenuItem(R.id.menu_title_zoom);
			assertEquals(1f, view.getZoomActual(), 0.001);

			// G4: tap a movable piece, then its destination
			List<Integer> abans = posicions(c, jug);
			FitxaWraper fw = tw.fitxesMovibles.get(0);
			tocar(view, tw, fw.getPosicio().x, fw.getPosicio().y);
			Partides.passarTemps(400);
			if (c.getFaseActual() == Controlador.Fases.esperantMoure && tw.getFitxaDesti().getFitxa() != null) {
				PointF desti = tw.getFitxaDesti().getPosicions().get(0);
				tocar(view, tw, desti.x, desti.y);
			}
			Partides.passarTemps(4000);
			assertNotEquals(abans, posicions(c, jug));
			mogut = true;

			// M4: the move is undone back to the roll
			assertTrue(c.canUndo());
			shadowOf(act).clickMenuItem(R.id.tauler_menu_undo);
			assertEquals(abans, posicions(c, jug));
			assertEquals(jug, c.getJugadorActual());
		}
		assertTrue(mogut);
	}

	static List<Integer> posicions(Controlador c, Jugador jug) {
		List<Integer> ret = new ArrayList<>();
		for (Fitxa f : jug.getFitxes()) {
			ret.add(c.getTauler().getCaselles().indexOf(f.getCasella()));
		}
		Collections.sort(ret);
		return ret;
	}

	/** A finger's tap on the board at a point of the board file, through the view's own transform. */
	static void tocar(TaulerView view, TaulerWraper tw, float xTauler, float yTauler) {
		PointF p = tw.getPoint(xTauler, yTauler);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}
}
