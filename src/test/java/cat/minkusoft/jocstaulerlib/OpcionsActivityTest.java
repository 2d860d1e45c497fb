/*
 * Tests the preferences screen. They check which XML each caller passes through EXTRA_ID_PREFS,
 * which keys that XML shows, and the rules the screen keeps between the ways of moving. Each test
 * builds OpcionsActivity from the intent its caller started, then reads preferences with
 * findPreference.
 */
package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;

@RunWith(RobolectricTestRunner.class)
public class OpcionsActivityTest {

	/**
	 * Keys the global screen must offer; the first test checks each one, so a new game option
	 * belongs in this list.
	 */
	private static final String[] CLAUS_JOC = {"op_velocitat", "op_presicio", "op_sel_deixa_al_desti", "op_sel_fling",
			"op_sel_tap_tap", "op_zoom_auto_seleccionar", "op_zoom_auto_confirmar", "op_sel_1tap", "op_vibracio_dau",
			"op_pampallugues", "op_so2", "op_full_screen"};

	/** The start screen's Options: every key the game reads, the language list with System first. */
	@Test
	public void theStartScreenOpensTheGlobalOptions() {
		IniciActivity inici = Robolectric.buildActivity(IniciActivity.class).setup().get();
		inici.findViewById(R.id.button_opcions).performClick();
		Intent intent = shadowOf(inici).getNextStartedActivity();
		// The getIntExtra default of 0 makes the check fail when the extra is missing.
		assertEquals(R.xml.preferences_global, intent.getIntExtra(OpcionsActivity.EXTRA_ID_PREFS, 0));
		OpcionsActivity opcions = Robolectric.buildActivity(OpcionsActivity.class, intent).setup().get();

		for (String clau : CLAUS_JOC) {
			// The key is the assertion message, so a failure names the missing preference.
			assertNotNull(clau, opcions.findPreference(clau));
		}
		assertTrue(((CheckBoxPreference) opcions.findPreference("op_tip_of_the_day")).isChecked());
		ListPreference idioma = (ListPreference) opcions.findPreference("idioma");
		assertEquals("System", idioma.getEntries()[0]);
		assertEquals("sys", idioma.getEntryValues()[0]);
		assertEquals("English (English)", idioma.getEntries()[1]);
		// Summaries show the option's label followed by its current value; on fresh preferences
		// the speed reads Normal.
		assertEquals("Language: System", idioma.getSummary().toString());
		assertEquals("Speed: Normal", opcions.findPreference("op_velocitat").getSummary().toString());

		// Picking a language writes local_showed as false. The default of true passed to
		// getBoolean makes the check fail if the key was never written.
		idioma.setValue("en");
		assertFalse(PreferenceManager.getDefaultSharedPreferences(opcions).getBoolean("local_showed", true));
	}

	/** The last way of moving a piece cannot be turned off; tap-tap steers the zoom options. */
	@Test
	public void theLastWayOfMovingCannotBeTurnedOff() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpcionsActivity.class);
		intent.putExtra(OpcionsActivity.EXTRA_ID_PREFS, R.xml.preferences_durant_joc);
		OpcionsActivity opcions = Robolectric.buildActivity(OpcionsActivity.class, intent).setup().get();
		CheckBoxPreference fling = (CheckBoxPreference) opcions.findPreference("op_sel_fling");
		CheckBoxPreference arrossegar = (CheckBoxPreference) opcions.findPreference("op_sel_deixa_al_desti");
		CheckBoxPreference tapTap = (CheckBoxPreference) opcions.findPreference("op_sel_tap_tap");

		// One click each turns fling and drag off, so both started checked. That leaves tap-tap as
		// the only way of moving still on.
		fling.performClick(opcions.getPreferenceScreen());
		arrossegar.performClick(opcions.getPreferenceScreen());
		assertFalse(fling.isChecked());
		assertFalse(arrossegar.isChecked());
		assertTrue(opcions.findPreference("op_zoom_auto_seleccionar").isEnabled());
		// Clicking the last way that is on leaves it checked and shows a toast.
		tapTap.performClick(opcions.getPreferenceScreen());
		assertTrue(tapTap.isChecked());
		assertEquals(opcions.getString(R.string.toast_min_one_selection_method), ShadowToast.getTextOfLatestToast());

		// With fling back on, tap-tap may go off, and turning it off disables both automatic zoom
		// options.
		fling.performClick(opcions.getPreferenceScreen());
		tapTap.performClick(opcions.getPreferenceScreen());
		assertFalse(tapTap.isChecked());
		assertFalse(opcions.findPreference("op_zoom_auto_seleccionar").isEnabled());
		assertFalse(opcions.findPreference("op_zoom_auto_confirmar").isEnabled());
	}

	/** The board's menu opens the in-game options, and its rules read-only; boards without rules hide Variants. */
	@Test
	public void theBoardMenuOpensOptionsAndReadOnlyVariants() {
		ActivityController<TaulerActivity> tauler = Partides.obrirTauler("tauler_parxis", PlayerType.TYPE_IA1, PlayerType.TYPE_IA1);
		// clickMenuItem sends the item through the activity's options-item handling.
		shadowOf(tauler.get()).clickMenuItem(R.id.menu_title_options);
		assertEquals(R.xml.preferences_durant_joc,
				shadowOf(tauler.get()).getNextStartedActivity().getIntExtra(OpcionsActivity.EXTRA_ID_PREFS, 0));

		shadowOf(tauler.get()).clickMenuItem(R.id.tauler_menu_variants);
		Intent intent = shadowOf(tauler.get()).getNextStartedActivity();
		assertEquals(R.xml.preferences_parxis, intent.getIntExtra(OpcionsActivity.EXTRA_ID_PREFS, 0));
		// Every parxis rule is shown disabled, so the variants can be read but not changed during
		// a game.
		OpcionsActivity variants = Robolectric.buildActivity(OpcionsActivity.class, intent).setup().get();
		for (String clau : new String[] {"op_num_fitxes_parxis", "op_cinc_obliga", "op_obliga_matar", "op_fitxa_treta",
				"op_dues_en_casella_normal", "op_3sis", "op_sis", "op_arribada_fitxa"}) {
			Preference p = variants.findPreference(clau);
			assertFalse(clau, p.isEnabled());
		}
		assertEquals("Three 6s in a row: Last moved piece goes home, unless on its final path",
				variants.findPreference("op_3sis").getSummary().toString());

		// The menu is inflated into a RoboMenu and prepared by hand, so the visibility
		// onPrepareOptionsMenu sets can be read for backgammon.
		Menu menu = new RoboMenu(RuntimeEnvironment.getApplication());
		TaulerActivity backgammon = Partides.obrirTauler("tauler_backgammon", PlayerType.TYPE_IA1, PlayerType.TYPE_IA1).get();
		backgammon.getMenuInflater().inflate(R.menu.tauler_menu, menu);
		backgammon.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.tauler_menu_variants).isVisible());

		Intent sensePrefs = new Intent(RuntimeEnvironment.getApplication(), OpcionsActivity.class);
		// Without EXTRA_ID_PREFS the screen finishes while it is being created.
		assertTrue(Robolectric.buildActivity(OpcionsActivity.class, sensePrefs).create().get().isFinishing());
	}
}
