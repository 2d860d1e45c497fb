/*
 * Tests the tip-of-the-day screen and the preferences it keeps. A new board starts TipActivity and
 * stays in phase inici until the tip is closed and the board resumes. A second board opened the
 * same day starts no activity. ultim_tip decides which tip opens the cycle, and Previous and Next
 * step through the tips. Ticking "no more tips" clears op_tip_of_the_day when the screen is left.
 * prefs() returns the application's default preferences, the store that both screens read.
 */
package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;

@RunWith(RobolectricTestRunner.class)
public class TipActivityTest {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** A new game shows the tip of the day first and starts once the tip is closed; not again that day. */
	@Test
	public void aNewGameWaitsForTheTipOfTheDay() throws InterruptedException {
		ActivityController<TaulerActivity> tauler = Robolectric.buildActivity(TaulerActivity.class,
				Partides.intentTauler("tauler_parxis", PlayerType.TYPE_IA1, PlayerType.TYPE_IA1)).setup();
		Partides.passarTemps(1000);
		Intent intentTip = shadowOf(tauler.get()).getNextStartedActivity();
		assertEquals(TipActivity.class.getName(), intentTip.getComponent().getClassName());
		// Until the tip is closed, the game does not leave inici.
		assertEquals(Controlador.Fases.inici, Partides.controlador(tauler).getFaseActual());

		// The board is paused while the tip screen is in front, as when the tip covers it.
		tauler.pause();
		ActivityController<TipActivity> tip = Robolectric.buildActivity(TipActivity.class, intentTip).setup();
		tip.get().findViewById(R.id.btTancarTips).performClick();
		Partides.passarTemps(1000);
		assertTrue(tip.get().isFinishing());
		tip.pause().stop().destroy();
		// Resuming the board after the tip is closed lets the game start.
		tauler.resume();
		Partides.passarTemps(1000);
		assertNotEquals(Controlador.Fases.inici, Partides.controlador(tauler).getFaseActual());

		ActivityController<TaulerActivity> altra = Robolectric.buildActivity(TaulerActivity.class,
				Partides.intentTauler("tauler_parxis", PlayerType.TYPE_IA1, PlayerType.TYPE_IA1)).setup();
		Partides.passarTemps(1000);
		// A second new board the same day starts no activity at all.
		assertEquals(null, shadowOf(altra.get()).getNextStartedActivity());
	}

	/** Six tips after the last one shown, Previous and Next, "no more tips". */
	@Test
	public void theTipsCycleAndNoMoreTipsTurnsThemOff() throws InterruptedException {
		// With ultim_tip at 4, the screen opens on tip_6_text. Its Next button reads tip_back and
		// wraps to tip_1, where Previous is disabled.
		prefs().edit().putInt("ultim_tip", 4).commit();
		TipActivity tip = Robolectric.buildActivity(TipActivity.class).setup().get();
		TextView text = (TextView) tip.findViewById(R.id.tip_text);
		Button anterior = (Button) tip.findViewById(R.id.btAnteriorTip);
		Button seguent = (Button) tip.findViewById(R.id.btSeguentTip);
		assertEquals(tip.getString(R.string.tip_6_text), text.getText().toString());
		assertEquals(tip.getString(R.string.tip_back), seguent.getText().toString());

		seguent.performClick();
		assertEquals(tip.getString(R.string.tip_1_text), text.getText().toString());
		assertFalse(anterior.isEnabled());
		seguent.performClick();
		assertEquals(tip.getString(R.string.tip_2_text), text.getText().toString());
		assertEquals(tip.getString(R.string.tip_next), seguent.getText().toString());
		anterior.performClick();
		assertEquals(tip.getString(R.string.tip_1_text), text.getText().toString());

		// Ticks "no more tips" before leaving with back.
		tip.findViewById(R.id.check_no_mes_tips).performClick();
		tip.onBackPressed();
		Partides.passarTemps(1000);
		assertTrue(tip.isFinishing());
		// Leaving turns off op_tip_of_the_day, sets ultim_tip back to 0 and stores an
		// hora_ultim_tip above 0.
		assertFalse(prefs().getBoolean("op_tip_of_the_day", true));
		assertEquals(0, prefs().getInt("ultim_tip", -1));
		assertTrue(prefs().getLong("hora_ultim_tip", 0) > 0);
	}
}
