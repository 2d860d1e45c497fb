/*
 * Robolectric tests of the game chooser. It is a pager of game pages, each with a board picture
 * and a board spinner, plus Previous and Next buttons, a Start button that hands the chosen board
 * id to the player-choice screen, and a change-game tip. The tests page through the games, switch
 * boards, reach a locked game's purchase dialog, open help, and check that the player-choice
 * result is passed back to the caller. Which game opens first is read from shared preferences.
 * Whether the tip returns depends on a stored time and on whether the user has changed game.
 */
package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cat.minkusoft.jocstaulerlib.vista.tips.TipViewHighlight;

@RunWith(RobolectricTestRunner.class)
public class EscollirTaulerActivityTest {

	@Test
	public void theChooserPagesThroughTheGamesAndStartsTheChosenBoard() throws Exception {
		EscollirTaulerActivity act = Robolectric.buildActivity(EscollirTaulerActivity.class).setup().get();
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewPager);
		// opens on parchís, its page with the board's picture and the spinner of its 4 boards
		View pagina = pagina(pager, "Parchís");
		assertNotNull(((ImageView) pagina.findViewById(R.id.imgTauler)).getDrawable());
		Spinner taulers = (Spinner) pagina.findViewById(R.id.spinnerFantasma);
		assertEquals(View.VISIBLE, taulers.getVisibility());
		assertEquals(4, taulers.getCount());
		// the change-game tip points at Next
		ViewGroup principal = (ViewGroup) act.findViewById(R.id.layoutPrincipal);
		// The tip is added on top of the main layout, so it is its last child.
		assertTrue(principal.getChildAt(principal.getChildCount() - 1) instanceof TipViewHighlight);

		// the spinner changes the board that Start hands on
		taulers.setSelection(2);
		// The spinner's selection is handled through the main looper, so a short wait lets Start
		// pick up the new board.
		Partides.passarTemps(100);
		// Index 2 of parchís' four boards is tauler_parxis_6.
		assertEquals("tauler_parxis_6", nomTaulerEnComencar(act));

		// Next shows parchís with 2 dice, locked: its purchase dialog, nothing starts
		act.findViewById(R.id.seguent).performClick();
		act.findViewById(R.id.seleccionar).performClick();
		AlertDialog dialeg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(act.getString(R.string.purchase_pro_detail), shadowOf(dialeg).getMessage().toString());
		dialeg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Partides.passarTemps(100);
		// nomTaulerEnComencar already took the earlier started intent, so null here means the
		// declined dialog started nothing.
		assertNull(shadowOf(act).getNextStartedActivity());
		// Previous twice wraps round to the last game
		act.findViewById(R.id.anterior).performClick();
		act.findViewById(R.id.anterior).performClick();
		assertEquals("tauler_oca", nomTaulerEnComencar(act));

		// Help for the board shown
		act.findViewById(R.id.ajudaResum).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		// the players' answer goes back to the caller
		shadowOf(act).receiveResult(new Intent(act, EscollirJugadorsActivity.class), Activity.RESULT_OK,
				new Intent().putExtra(EscollirJugadorsActivity.TOTAL_JUGS, 4));
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals(4, shadowOf(act).getResultIntent().getIntExtra(EscollirJugadorsActivity.TOTAL_JUGS, 0));
	}

	@Test
	public void theBoardSpinnerTurnsStartIntoGetProAndBack() throws Exception {
		// A stored last game makes the chooser open on Barricade instead of parchís.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(EscollirTaulerActivity.ULTIM_JOC_KEY, "joc_barricade").commit();
		EscollirTaulerActivity act = Robolectric.buildActivity(EscollirTaulerActivity.class).setup().get();
		Spinner taulers = (Spinner) pagina((ViewPager) act.findViewById(R.id.viewPager), "Barricade").findViewById(R.id.spinnerFantasma);
		Button comencar = (Button) act.findViewById(R.id.seleccionar);
		// Barricade's board 1 is offered for purchase, so the Start button's label follows the
		// spinner both ways.
		taulers.setSelection(1);
		Partides.passarTemps(100);
		assertEquals(act.getString(R.string.purchase_pro), comencar.getText().toString());
		taulers.setSelection(0);
		Partides.passarTemps(100);
		assertEquals(act.getString(R.string.button_start), comencar.getText().toString());
	}

	/** Once its wait has passed the change-game tip shows again, until the user changes game. */
	@Test
	public void theChangeGameTipComesBackUntilTheGameIsChanged() throws Exception {
		// The first build records when the tip was shown.
		Robolectric.buildActivity(EscollirTaulerActivity.class).setup();
		// a day later
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("hora_tip_canviar", 0).commit();
		EscollirTaulerActivity act = Robolectric.buildActivity(EscollirTaulerActivity.class).setup().get();
		ViewGroup principal = (ViewGroup) act.findViewById(R.id.layoutPrincipal);
		assertTrue(principal.getChildAt(principal.getChildCount() - 1) instanceof TipViewHighlight);

		// Next counts as changing game; from then on the tip stays hidden even with its wait over.
		act.findViewById(R.id.seguent).performClick();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("hora_tip_canviar", 0).commit();
		act = Robolectric.buildActivity(EscollirTaulerActivity.class).setup().get();
		principal = (ViewGroup) act.findViewById(R.id.layoutPrincipal);
		assertFalse(principal.getChildAt(principal.getChildCount() - 1) instanceof TipViewHighlight);
	}

	private static String nomTaulerEnComencar(EscollirTaulerActivity act) {
		// Start must open the player-choice screen without closing the chooser;
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only
		// newer starts.
		act.findViewById(R.id.seleccionar).performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertFalse(act.isFinishing());
		assertEquals(EscollirJugadorsActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra(EscollirJugadorsActivity.NOM_TAULER);
	}

	/** The page the pager shows, found by the game's name. */
	private static View pagina(ViewPager pager, String nom) {
		// The page in view is the child whose left edge equals the pager's scroll offset; its name
		// is asserted before it is returned, and null means no child lines up.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View p = pager.getChildAt(i);
			if (p.getLeft() == pager.getScrollX()) {
				assertEquals(nom, ((TextView) p.findViewById(R.id.textNom)).getText().toString());
				return p;
			}
		}
		return null;
	}
}
