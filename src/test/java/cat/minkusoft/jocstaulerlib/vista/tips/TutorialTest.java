/*
 * Robolectric tests of the tutorial and tip overlays. A tip is found as an AbstractTipView child
 * of a layout, and its text is read from its first TextView. The local obrirTauler turns off the
 * tip of the day and calls Partides.pensarAlFilPrincipal before building the board, so the board's
 * own tutorial stays as the stored preferences leave it. The tests check that backgammon tips hold
 * the game and are stored as seen, and which boards open with a tip. They check that moves still
 * work once a tip is closed. With native graphics, they check that the chooser's tip lights the
 * Next button, by drawing the window and sampling pixels.
 */
package cat.minkusoft.jocstaulerlib.vista.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.util.factories.TutorialFactory;
import cat.minkusoft.jocstaulercore.wrappers.DauWrapper;
import cat.minkusoft.jocstaulercore.wrappers.PointF;
import cat.minkusoft.jocstaulercore.wrappers.TaulerWraper;
import cat.minkusoft.jocstaulerlib.EscollirTaulerActivity;
import cat.minkusoft.jocstaulerlib.Partides;
import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.TaulerActivity;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	/** The tip shown over the board, or null. */
	private static AbstractTipView tip(ViewGroup pare) {
		// Returns the first tip among the children; null, when there is none, lets the tests
		// assert that no tip shows.
		for (int i = 0; i < pare.getChildCount(); i++) {
			if (pare.getChildAt(i) instanceof AbstractTipView) {
				return (AbstractTipView) pare.getChildAt(i);
			}
		}
		return null;
	}

	private static AbstractTipView tip(ActivityController<TaulerActivity> tauler) {
		return tip((ViewGroup) tauler.get().findViewById(R.id.tutorialFrameLayout));
	}

	private static String text(AbstractTipView tip) {
		for (int i = 0; i < tip.getChildCount(); i++) {
			if (tip.getChildAt(i) instanceof TextView) {
				// Line breaks become spaces and the ends are trimmed before comparing with the
				// string resources.
				return ((TextView) tip.getChildAt(i)).getText().toString().replace("\n", " ").trim();
			}
		}
		return null;
	}

	/** A new game with the board's tutorial as it stands (Partides.obrirTauler may turn it off). */
	private static ActivityController<TaulerActivity> obrirTauler(String idTauler, PlayerType... tipus) {
		// commit stores the value before the activity is built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("op_tip_of_the_day", false).commit();
		Partides.pensarAlFilPrincipal();
		return Robolectric.buildActivity(TaulerActivity.class, Partides.intentTauler(idTauler, tipus)).setup();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** §6: each backgammon tip shows once, the game waiting until it is tapped away; then the next one. */
	@Test
	public void backgammonTipsPauseTheGameAndShowOnce() throws InterruptedException {
		ActivityController<TaulerActivity> tauler = obrirTauler("tauler_backgammon", PlayerType.TYPE_IA1, PlayerType.TYPE_IA1);
		Controlador controlador = Partides.controlador(tauler);
		Partides.passarTemps(3000);
		assertEquals(string(R.string.tutorial_backgammon_two_dice), text(tip(tauler)));
		// Three seconds on, the game still waits for dice: the tip holds it.
		assertEquals(Controlador.Fases.esperantDaus, controlador.getFaseActual());

		tip(tauler).performClick();
		// The default true makes a missing key fail, so closing the tip must have written false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(tauler.get()).getBoolean("BACKGAMMON_TIPS_dosDaus", true));
		Partides.passarTemps(1000);
		assertEquals(string(R.string.tutorial_backgammon_enfronted_paths), text(tip(tauler)));
		tip(tauler).performClick();
		boolean jugat = false;
		// Up to 50 steps of 100 ms for the phase to leave esperantDaus.
		for (int t = 0; t < 50 && !jugat; t++) {
			Partides.passarTemps(100);
			jugat = controlador.getFaseActual() != Controlador.Fases.esperantDaus;
		}
		assertTrue(jugat);

		ActivityController<TaulerActivity> altra = obrirTauler("tauler_backgammon", PlayerType.TYPE_IA1, PlayerType.TYPE_IA1);
		Partides.passarTemps(1500);
		// The tip may be absent in the second game, so null is compared in that case; either way
		// the two-dice tip must not show again.
		assertNotEquals(string(R.string.tutorial_backgammon_two_dice), tip(altra) == null ? null : text(tip(altra)));
	}

	/** §6: reversi and barricade open with their first tip; boards without a tutorial show none. */
	@Test
	public void reversiAndBarricadeOpenWithTheirFirstTip() throws InterruptedException {
		String[][] taulers = {{"tauler_reversi", string(R.string.tutorial_reversi_start)},
				{"tauler_barricade", string(R.string.tutorial_barricade_objective)},
				{"tauler_barricade_square", string(R.string.tutorial_barricade_objective)}};
		for (String[] tauler : taulers) {
			// Preferences are cleared before each board, so a tip seen on an earlier board cannot
			// hide this one's first tip.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
			ActivityController<TaulerActivity> obert = obrirTauler(tauler[0], PlayerType.TYPE_HUMAN, PlayerType.TYPE_IA1);
			Partides.passarTemps(1500);
			// The board id is the failure message, naming which board failed.
			assertEquals(tauler[0], tauler[1], text(tip(obert)));
		}
		ActivityController<TaulerActivity> parxis = obrirTauler("tauler_parxis", PlayerType.TYPE_HUMAN, PlayerType.TYPE_IA1);
		Partides.passarTemps(1500);
		// Parxis shows no tip at all.
		assertNull(tip(parxis));
	}

	/** Reversi's first move, the first tip closed: a tap on a square on offer next to an own disc plays it, with no word of a piece that cannot leave. */
	@Test
	public void aTapOnASquareOnOfferNextToAnOwnDiscPlaysIt() throws InterruptedException {
		ActivityController<TaulerActivity> tauler = obrirTauler("tauler_reversi", PlayerType.TYPE_HUMAN, PlayerType.TYPE_IA1);
		Partides.passarTemps(1500);
		// Closes the opening reversi tip before playing.
		tip(tauler).performClick();
		Partides.passarTemps(1000);
		Controlador c = Partides.controlador(tauler);
		Casella casella = c.getTauler().getCaselles().get(26);
		// The controller's fitxes listener is the board wrapper whose points the tap uses.
		TaulerWraper tw = (TaulerWraper) c.getFitxesListener();
		Partides.tocar(tw, tw.getCasellaWrapers().get(casella).getPunt());
		// Checked right after the tap, before the move plays out.
		assertNotEquals(string(R.string.msg_cant_leave), c.getMissatge().getMissatge());
		Partides.passarTemps(1500);
		assertFalse(casella.getFitxes().isEmpty());
	}

	/** Barricade: the fork tip, brought by a tap on a piece with two ways, once closed leaves the piece chosen; a tap on a destination moves it. */
	@Test
	public void afterTheForkTipATapOnADestinationMovesThePiece() throws InterruptedException {
		// Every other barricade tip is marked done, so only the fork tip can appear.
		for (String fet : new String[] {"objectiu", "movimentBarrera", "fitxaCapturada", "barrera", "confirmarMoviment", "sortirAmbQualsevol"})
			TutorialFactory.getSingleton().tipFet("BARRICADE_TIPS_" + fet);
		// No zoom before the move: the destination tap moves at once.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("op_zoom_auto_confirmar", false).commit();
		ActivityController<TaulerActivity> tauler = obrirTauler("tauler_barricade", PlayerType.TYPE_HUMAN, PlayerType.TYPE_IA1);
		Controlador c = Partides.controlador(tauler);
		Jugador huma = c.getTauler().getJugador(0);
		// Up to 600 steps of 100 ms until it is the human's turn and the game waits for dice.
		for (int t = 0; t < 600 && (c.getJugadorActual() != huma || c.getFaseActual() != Controlador.Fases.esperantDaus); t++)
			Partides.passarTemps(100);
		TaulerWraper tw = (TaulerWraper) c.getFitxesListener();
		DauWrapper dau = tw.daus.get(0);
		Partides.tocar(tw, new PointF(dau.getX(), dau.getY()));
		// A 6 is set while the die rolls, and the listed moves are dropped before the die is
		// stopped.
		huma.getDaus().get(0).setNumero(6);
		huma.resetMoviments();
		Partides.tocar(tw, new PointF(dau.getX(), dau.getY()));
		Partides.passarTemps(1000);
		Fitxa fitxa = huma.getFitxes().get(0);
		// A barrier the computer put back may close a way: the throw that leaves the piece two.
		for (int n = 5; n > 0 && fitxa.lazyMoviments().size() < 2; n--) {
			huma.getDaus().get(0).setNumero(n);
			huma.resetMoviments();
		}
		Partides.tocar(tw, tw.getFitxaWrapers().get(fitxa).getPosicio());
		Partides.passarTemps(1000);
		assertEquals(string(R.string.tutorial_barricade_choose_path), text(tip(tauler)));
		tip(tauler).performClick();
		Partides.passarTemps(500);
		// The first of the piece's moves, tapped through its point on the destination marker.
		Casella desti = fitxa.lazyMoviments().get(0).getCasellaDesti();
		Partides.tocar(tw, tw.getFitxaDesti().getPosicio(desti));
		Partides.passarTemps(2000);
		assertEquals(desti, fitxa.getCasella());
	}

	/** The colour a quarter of the way down the middle of the view, as drawn on the screen. */
	private static int color(Bitmap pantalla, View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// Window position plus half the width and a quarter of the height, read from the drawn
		// bitmap.
		return pantalla.getPixel(xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 4);
	}

	/** The chooser's first opening points at Next (the lit circle is on it, the rest is darkened) until tapped, and not again. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theChangeGameTipLightsUpNext() throws InterruptedException {
		// The chooser's first opening shows the change-game tip.
		EscollirTaulerActivity escollir = Robolectric.buildActivity(EscollirTaulerActivity.class).setup().get();
		Partides.passarTemps(1500);
		ViewGroup principal = (ViewGroup) escollir.findViewById(R.id.layoutPrincipal);
		AbstractTipView tip = tip(principal);
		assertEquals(string(R.string.tip_change_game), text(tip));

		Partides.passarTemps(1000);
		View arrel = escollir.getWindow().getDecorView();
		// Sets the drawing time in the root view's attach info to the current uptime before the
		// window is drawn into the bitmap.
		ReflectionHelpers.setField(ReflectionHelpers.getField(arrel, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		Bitmap pantalla = Bitmap.createBitmap(arrel.getWidth(), arrel.getHeight(), Bitmap.Config.ARGB_8888);
		arrel.draw(new Canvas(pantalla));
		int llum = color(pantalla, escollir.findViewById(R.id.seguent));
		int fosc = color(pantalla, escollir.findViewById(R.id.anterior));
		// Next counts as lit with red above 150, and Previous as darkened with red below 100; the
		// message shows both values.
		assertTrue(Color.red(llum) + " vs " + Color.red(fosc), Color.red(llum) > 150 && Color.red(fosc) < 100);

		tip.performClick();
		// A tap removes the tip from the layout.
		assertNull(tip(principal));

		EscollirTaulerActivity altra = Robolectric.buildActivity(EscollirTaulerActivity.class).setup().get();
		Partides.passarTemps(1500);
		// A second chooser opens with no tip.
		assertNull(tip((ViewGroup) altra.findViewById(R.id.layoutPrincipal)));
	}
}
