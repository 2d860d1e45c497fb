/*
 * Robolectric tests of the help screen, reached from the start menu, from a board's menu, and
 * directly after naming a board. General help hides the game name, link and tutorial box, and a
 * game's help shows its name and link. A board with a tutorial gets a box that switches all its
 * tips together, and the box is hidden online.
 */
package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	private static String text(HelpActivity ajuda, int id) {
		return ((TextView) ajuda.findViewById(id)).getText().toString();
	}

	/** The start screen's menu opens the general help, with no game named. */
	@Test
	public void theStartMenuOpensTheGeneralHelp() {
		IniciActivity inici = Robolectric.buildActivity(IniciActivity.class).setup().get();
		shadowOf(inici).clickMenuItem(R.id.inici_menu_help);
		Intent intent = shadowOf(inici).getNextStartedActivity();
		HelpActivity ajuda = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();

		// With no board named, the name, link and tutorial box are all GONE and the general text
		// is shown.
		assertEquals(View.GONE, ajuda.findViewById(R.id.help_name).getVisibility());
		assertEquals(View.GONE, ajuda.findViewById(R.id.help_link_url).getVisibility());
		assertEquals(View.GONE, ajuda.findViewById(R.id.help_tutorial_chek).getVisibility());
		assertTrue(shadowOf(ajuda.getWindow().getDecorView()).innerText().contains(ajuda.getString(R.string.help_general)));
	}

	/** The board's menu opens its game's name and help. */
	@Test
	public void theBoardMenuOpensItsGamesHelp() {
		ActivityController<TaulerActivity> tauler = Partides.obrirTauler("tauler_parxis", PlayerType.TYPE_HUMAN, PlayerType.TYPE_IA1);
		shadowOf(tauler.get()).clickMenuItem(R.id.menu_title_help);
		HelpActivity ajuda = Robolectric.buildActivity(HelpActivity.class, shadowOf(tauler.get()).getNextStartedActivity()).setup().get();
		assertEquals("Parchís", text(ajuda, R.id.help_name));
		// The link's text is the game's help string, and parchís gets no tutorial box.
		assertEquals(ajuda.getString(R.string.help_parxis), text(ajuda, R.id.help_link_url));
		assertEquals(View.GONE, ajuda.findViewById(R.id.help_tutorial_chek).getVisibility());
	}

	/** A board with a tutorial has the box, checked while tips remain, turning all its tips on or off; online it has none. */
	@Test
	public void theTutorialBoxTurnsEveryTipOnOrOff() {
		// The board is set statically before the activity is built, and each later HelpActivity
		// built in this test reads it.
		HelpActivity.setNomIdentificatiuTauler("tauler_backgammon", false);
		HelpActivity ajuda = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals("Backgammon", text(ajuda, R.id.help_name));
		assertEquals(ajuda.getString(R.string.help_backgammon), text(ajuda, R.id.help_link_url));
		CheckBox tutorial = (CheckBox) ajuda.findViewById(R.id.help_tutorial_chek);
		assertTrue(tutorial.isShown());
		// The box starts checked because backgammon's tips are still pending on a fresh install.
		assertTrue(tutorial.isChecked());
		tutorial.performClick();
		// Both tip keys read false even with true as the default, which proves the click wrote
		// them.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(ajuda).getBoolean("BACKGAMMON_TIPS_dosDaus", true));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(ajuda).getBoolean("BACKGAMMON_TIPS_mortesTornen", true));
		// A fresh instance shows the box unchecked once every tip is off.
		assertFalse(Robolectric.buildActivity(HelpActivity.class).setup().get().<CheckBox>findViewById(R.id.help_tutorial_chek).isChecked());
		tutorial.performClick();
		// The second click writes the tips back on; the default false proves the write.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(ajuda).getBoolean("BACKGAMMON_TIPS_mortesTornen", false));

		// The second argument marks the board as online, and an online board shows no tutorial
		// box.
		HelpActivity.setNomIdentificatiuTauler("tauler_reversi", true);
		ajuda = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals("Reversi", text(ajuda, R.id.help_name));
		assertEquals(View.GONE, ajuda.findViewById(R.id.help_tutorial_chek).getVisibility());
	}
}
