/*
 * Robolectric tests of the player-choice screen for the parchís board. Each test builds the
 * activity from an intent naming the board and the online flag, sets seat spinners, presses Start,
 * and reads either the error dialog's title or the result intent handed back. Offline it checks
 * the spinner contents and defaults, the error when no human plays, the returned seat types, that
 * the last choice comes back on a new instance, and that the options screen opens the board's
 * preferences. Online it checks the rules for online seats.
 */
package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;

@RunWith(RobolectricTestRunner.class)
public class EscollirJugadorsActivityTest {

	private static EscollirJugadorsActivity obrir(boolean online) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EscollirJugadorsActivity.class)
				.putExtra(EscollirJugadorsActivity.NOM_TAULER, "tauler_parxis").putExtra(TaulerActivity.EXTRA_ONLINE, online);
		// setup() runs the activity through create, start and resume, so the seat spinners exist
		// when the test reads them.
		return Robolectric.buildActivity(EscollirJugadorsActivity.class, intent).setup().get();
	}

	private static Spinner spinner(Activity act, int i) {
		// Every child of layoutJugs is taken to be a seat spinner, in seat order.
		return (Spinner) ((LinearLayout) act.findViewById(R.id.layoutJugs)).getChildAt(i);
	}

	private static String dialegDesprésDeComencar(Activity act) {
		// A rejected choice keeps the activity open and shows a dialog whose title names the
		// problem.
		act.findViewById(R.id.button_comencar).performClick();
		assertFalse(act.isFinishing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void aSpinnerPerSeatChecksTheChoiceAndReturnsThePlayers() {
		EscollirJugadorsActivity act = obrir(false);
		// four seats, the board's types labelled by type id, the board's defaults
		assertEquals(4, ((LinearLayout) act.findViewById(R.id.layoutJugs)).getChildCount());
		String[] noms = act.getResources().getStringArray(R.array.player_type_array);
		Spinner primer = spinner(act, 0);
		// Each spinner offers five types, labelled from player_type_array by type id, so position
		// 3 shows IA3.
		assertEquals(5, primer.getCount());
		assertEquals(noms[PlayerType.TYPE_HUMAN.getId()], primer.getSelectedItem());
		assertEquals(noms[PlayerType.TYPE_IA3.getId()], primer.getItemAtPosition(3));
		assertEquals(noms[PlayerType.TYPE_IA1.getId()], spinner(act, 1).getSelectedItem());

		// no human player
		primer.setSelection(1);
		assertEquals(act.getString(R.string.no_players_selected), dialegDesprésDeComencar(act));

		// the players go back to the caller
		primer.setSelection(0);
		// Position 4 on seat 3 comes back as TYPE_DONT_PLAY and position 3 on seat 1 as TYPE_IA3,
		// while seat 0 stays human.
		spinner(act, 3).setSelection(4);
		spinner(act, 1).setSelection(3);
		act.findViewById(R.id.button_comencar).performClick();
		assertTrue(act.isFinishing());
		Intent result = shadowOf(act).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals(4, result.getIntExtra(EscollirJugadorsActivity.TOTAL_JUGS, 0));
		// Each seat's type id is stored under TIPUS_JUG followed by the seat number; the default
		// -1 makes a missing extra fail.
		assertEquals(PlayerType.TYPE_HUMAN.getId(), result.getIntExtra(EscollirJugadorsActivity.TIPUS_JUG + 0, -1));
		assertEquals(PlayerType.TYPE_IA3.getId(), result.getIntExtra(EscollirJugadorsActivity.TIPUS_JUG + 1, -1));
		assertEquals(PlayerType.TYPE_DONT_PLAY.getId(), result.getIntExtra(EscollirJugadorsActivity.TIPUS_JUG + 3, -1));
		assertEquals("tauler_parxis", result.getStringExtra(EscollirJugadorsActivity.NOM_TAULER));

		// the last choice is remembered
		EscollirJugadorsActivity altra = obrir(false);
		assertEquals(3, spinner(altra, 1).getSelectedItemPosition());
		assertEquals(4, spinner(altra, 3).getSelectedItemPosition());

		// the board's rules, then the same seats
		altra.findViewById(R.id.button_opcions).performClick();
		Intent opcions = shadowOf(altra).getNextStartedActivity();
		assertEquals(R.xml.preferences_parxis, opcions.getIntExtra(OpcionsActivity.EXTRA_ID_PREFS, 0));
		// Returning OK from the options screen leaves the four seats in place.
		shadowOf(altra).receiveResult(opcions, Activity.RESULT_OK, null);
		assertEquals(4, ((LinearLayout) altra.findViewById(R.id.layoutJugs)).getChildCount());
	}

	@Test
	public void onlineNeedsAnOnlineSeatAndOneMyself() {
		EscollirJugadorsActivity act = obrir(true);
		// The position of the online label is looked up in seat 0's spinner; online stays -1 if
		// the label is missing.
		String[] tipus = new String[spinner(act, 0).getCount()];
		int online = -1;
		for (int i = 0; i < tipus.length; i++) {
			if (act.getString(R.string.player_type_online).equals(spinner(act, 0).getItemAtPosition(i))) {
				online = i;
			}
		}
		// Every seat starts at position 0, so no seat is online.
		for (int i = 0; i < 4; i++) {
			spinner(act, i).setSelection(0);
		}
		// no online seat
		assertEquals(act.getString(R.string.no_players_online_selected), dialegDesprésDeComencar(act));
		// two "myself"
		spinner(act, 3).setSelection(online);
		assertEquals(act.getString(R.string.max_one_player_selected), dialegDesprésDeComencar(act));
		spinner(act, 1).setSelection(online);
		spinner(act, 2).setSelection(online);
		act.findViewById(R.id.button_comencar).performClick();
		assertTrue(act.isFinishing());
		assertEquals(PlayerType.TYPE_ONLINE.getId(),
				shadowOf(act).getResultIntent().getIntExtra(EscollirJugadorsActivity.TIPUS_JUG + 3, -1));
	}
}
