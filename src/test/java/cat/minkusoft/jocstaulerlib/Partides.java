/*
 * Shared helpers that open the board screen with a built chooser result, run game time on the main
 * looper, and act on the board. obrirTauler turns off the tip of the day and the board's tutorial,
 * and installs a main-thread handler factory before building the activity. passarTemps is the one
 * clock that every helper and test uses.
 */
package cat.minkusoft.jocstaulerlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import cat.minkusoft.jocstaulercore.lectortauler.JocsFactory;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.tutorial.TutorialListener;
import cat.minkusoft.jocstaulercore.util.factories.HandlerFactory;
import cat.minkusoft.jocstaulerlib.util.HandlerWrapperFactory;
import cat.minkusoft.jocstaulercore.wrappers.PointF;
import cat.minkusoft.jocstaulercore.wrappers.TaulerWraper;

/** Test helper: opens the board screen as the start screen does with the chooser's result, and lets it play. */
public class Partides {

	/** A new game shows the tip of the day (and a board's tutorial tips) first and waits for them; these games start at once. */
	public static ActivityController<TaulerActivity> obrirTauler(String idTauler, PlayerType... tipus) {
		// commit writes synchronously, so the board reads the value during setup.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("op_tip_of_the_day", false).commit();
		TutorialListener tutorial = JocsFactory.getTauler(idTauler).createTutorialListener();
		// Boards without a tutorial return null and need nothing turned off.
		if (tutorial != null)
			tutorial.disableAll();
		// The factory is set before the board is built, so it is in place from the board's first
		// call.
		pensarAlFilPrincipal();
		return Robolectric.buildActivity(TaulerActivity.class, intentTauler(idTauler, tipus)).setup();
	}

	/** The fake clock outruns a background thread; the AI thinks on the main thread, done before its dice stop as on a phone. */
	public static void pensarAlFilPrincipal() {
		// Replaces a global singleton that stays in place for later code in the same process. The
		// override runs the task synchronously on the calling thread.
		HandlerFactory.setSingleton(new HandlerWrapperFactory() {
			@Override
			public void runOnNewThread(Runnable calcular) {
				calcular.run();
			}
		});
	}

	/** The chooser's result for a new game of these players, as the start screen hands it to the board. */
	public static Intent intentTauler(String idTauler, PlayerType... tipus) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaulerActivity.class);
		intent.putExtra(EscollirJugadorsActivity.NOM_TAULER, idTauler);
		// Seat i gets the type id and the name "J"+i. For example, two types give seats J0 and J1
		// and a total of 2.
		intent.putExtra(EscollirJugadorsActivity.TOTAL_JUGS, tipus.length);
		for (int i = 0; i < tipus.length; i++) {
			intent.putExtra(EscollirJugadorsActivity.TIPUS_JUG + i, tipus[i].getId());
			intent.putExtra(EscollirJugadorsActivity.NOM_JUG + i, "J" + i);
		}
		return intent;
	}

	public static Controlador controlador(ActivityController<TaulerActivity> tauler) {
		// Reads the board activity's taulerWrapper field, which is only valid after setup.
		return tauler.get().taulerWrapper.getTauler().getControlador();
	}

	/** Lets the clock run until the game ends (answering "no" to going on after a finish), or maxMs pass. */
	public static boolean jugarFinsAlFinal(ActivityController<TaulerActivity> tauler, long maxMs) throws InterruptedException {
		Controlador c = controlador(tauler);
		// Steps of 100 ms. A maxMs of 1000 runs ten steps, and a maxMs that is not a multiple of
		// 100 is rounded up to the next step.
		for (long t = 0; t < maxMs; t += 100) {
			passarTemps(100);
			AlertDialog dialeg = ShadowAlertDialog.getLatestAlertDialog();
			if (dialeg != null && dialeg.isShowing()) {
				// Presses the negative button when there is one and it is visible, otherwise the
				// positive one. A dialog with a single button gets its only answer.
				dialeg.getButton(dialeg.getButton(AlertDialog.BUTTON_NEGATIVE) != null
						&& dialeg.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == android.view.View.VISIBLE
						? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
				passarTemps(100);
			}
			// The phase is checked after every step, so false means maxMs passed without reaching
			// haAcabat.
			if (c.getFaseActual() == Controlador.Fases.haAcabat) {
				return true;
			}
		}
		return false;
	}

	/** Board point to screen, then a tap there on the board view. */
	public static void tocar(TaulerWraper tw, PointF p) throws InterruptedException {
		// Board coordinates are scaled by the current zoom and shifted by the origin. For example,
		// zoom 2 with origin (10,20) maps point (5,5) to (20,30).
		float x = tw.getEscalatPngsZoomActual() * p.x + tw.getXOrigen(), y = tw.getEscalatPngsZoomActual() * p.y + tw.getYOrigen();
		long t = SystemClock.uptimeMillis();
		View view = (View) tw.getTaulerView();
		// A down and an up at the same point 50 ms apart form one tap. The 300 ms after it lets
		// the tap's handling run.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Partides.passarTemps(300);
	}

	public static void passarTemps(long ms) throws InterruptedException {
		// idleFor advances the clock and runs the main-looper tasks that fall due within ms. The
		// short real sleep gives other threads a chance to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Thread.sleep(1);
	}
}
