/*
 * Robolectric tests of the statistics screen. The global page is checked after a real game played
 * to the end by two IA1 players, after hand-written database rows, and after a finish shown twice
 * across a pause. The match page is checked when opened from a running board. Most checks follow a
 * short simulated wait so the screen has filled in its figures.
 */
package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulerlib.persistencia.TaulerDataHelper;

@RunWith(RobolectricTestRunner.class)
public class EstadistiquesActivityTest {

	private static String text(EstadistiquesActivity est, int id) {
		return ((TextView) est.findViewById(id)).getText().toString();
	}

	/**
	 * Selects the entry whose text matches (the last one if several do, none if none) and waits
	 * 100 ms for the selection to be handled.
	 */
	private static void triar(Spinner spinner, String item) throws InterruptedException {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (spinner.getAdapter().getItem(i).toString().equals(item)) {
				spinner.setSelection(i);
			}
		}
		Partides.passarTemps(100);
	}

	/** After a finished game the global page counts it per game and board, as counts or percentages, until reset. */
	@Test
	public void theGlobalPageCountsAFinishedGame() throws InterruptedException {
		// The speed preference is set before the game so it runs under that setting; the game must
		// end within the given limit or the test fails.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("op_velocitat", "3").commit();
		assertTrue(Partides.jugarFinsAlFinal(Partides.obrirTauler("tauler_escales", PlayerType.TYPE_IA1, PlayerType.TYPE_IA1), 3_000_000));

		IniciActivity inici = Robolectric.buildActivity(IniciActivity.class).setup().get();
		inici.findViewById(R.id.button_statistics).performClick();
		Intent intent = shadowOf(inici).getNextStartedActivity();
		EstadistiquesActivity est = Robolectric.buildActivity(EstadistiquesActivity.class, intent).setup().get();
		Partides.passarTemps(100);
		// Opened from the start screen's button, the activity shows page 0, the global figures.
		assertEquals(0, ((ViewPager) est.findViewById(R.id.viewPager)).getCurrentItem());
		// One game started and finished; no human seats; two IA1 seats of which one won, shown as
		// 2/1.
		assertEquals("1/1", text(est, R.id.txt_iniciades));
		assertEquals("0/0", text(est, R.id.txt_huma));
		assertEquals("2/1", text(est, R.id.txt_ia1));

		Spinner jocs = (Spinner) est.findViewById(R.id.sp_joc);
		Spinner taulers = (Spinner) est.findViewById(R.id.sp_tauler);
		// The board spinner stays disabled until a single game is picked; the parchís filter shows
		// nothing played.
		assertFalse(taulers.isEnabled());
		triar(jocs, est.getString(R.string.parchis_game_name));
		assertEquals("0/0", text(est, R.id.txt_iniciades));
		triar(jocs, est.getString(R.string.snakes_game_name));
		assertTrue(taulers.isEnabled());
		assertEquals("1/1", text(est, R.id.txt_iniciades));
		// The snakes 90 board has no games, and the 59 board holds the game just played.
		triar(taulers, est.getString(R.string.snakes_90_board_name));
		assertEquals("0/0", text(est, R.id.txt_iniciades));
		triar(taulers, est.getString(R.string.snakes_59_board_name));
		assertEquals("2/1", text(est, R.id.txt_ia1));

		// As percentages, 1 finished of 1 started is 100% and 1 win of 2 IA1 seats is 50%.
		est.findViewById(R.id.bt_percent).performClick();
		assertEquals("100%", text(est, R.id.txt_iniciades));
		assertEquals("50%", text(est, R.id.txt_ia1));

		// Confirming the reset dialog clears every figure, still shown as percentages, and zeroes
		// the played time.
		est.findViewById(R.id.bt_reset).performClick();
		AlertDialog dialeg = ShadowAlertDialog.getLatestAlertDialog();
		dialeg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Partides.passarTemps(100);
		assertEquals("0%", text(est, R.id.txt_iniciades));
		assertEquals("00", text(est, R.id.txt_hora));
	}

	/** The average game time is the time played over the finished games (2 games of 10 minutes in all, the first 3 days ago). */
	@Test
	public void theGlobalPageShowsTheAverageGameTime() throws InterruptedException {
		// The helper creates the board's statistics row; the update has no WHERE clause, so it
		// sets every row.
		TaulerDataHelper.getInstance(RuntimeEnvironment.getApplication()).guardarEstadistiquesGlobalsPartidaIniciada("tauler_escales");
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("jocstauler.db", 0, null);
		db.execSQL("update estadistiques_taulers set iniciades = ?, minim_un_finalitzat = ?, segons_totals = ?, hora_primera = ?",
				new Object[] {2, 2, 600, System.currentTimeMillis() - 3 * 24 * 3600 * 1000L});
		db.close();

		EstadistiquesActivity est = Robolectric.buildActivity(EstadistiquesActivity.class).setup().get();
		Partides.passarTemps(100);
		// 600 seconds in all is 00 h 10 min; over 2 finished games the average is 300 s, shown as
		// 05 min 00 s.
		assertEquals("00", text(est, R.id.txt_hora));
		assertEquals("10", text(est, R.id.txt_minut));
		assertEquals("05", text(est, R.id.txt_minut_promig));
		assertEquals("00", text(est, R.id.txt_segon_promig));
	}

	/** A finish whose dialog was open when the board paused: Continue shows it again, but the end and the win count once. */
	@Test
	public void aFinishShownAgainOnContinueCountsOnce() throws InterruptedException {
		ActivityController<TaulerActivity> tauler = Partides.obrirTauler("tauler_escales", PlayerType.TYPE_IA1, PlayerType.TYPE_IA1);
		// Waits up to 6000 steps of 100 ms for the end dialog to appear.
		for (int t = 0; t < 6000 && ShadowAlertDialog.getLatestAlertDialog() == null; t++)
			Partides.passarTemps(100);
		// Pausing with the dialog open, then Continue from the start screen, rebuilds the board
		// and shows the dialog again.
		tauler.pause();
		IniciActivity inici = Robolectric.buildActivity(IniciActivity.class).setup().get();
		inici.findViewById(R.id.button_continuar).performClick();
		Robolectric.buildActivity(TaulerActivity.class, shadowOf(inici).getNextStartedActivity()).setup();
		Partides.passarTemps(5000);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		inici.findViewById(R.id.button_statistics).performClick();
		EstadistiquesActivity est = Robolectric.buildActivity(EstadistiquesActivity.class, shadowOf(inici).getNextStartedActivity()).setup().get();
		Partides.passarTemps(100);
		// The figures match a single game, so the second showing of the finish added nothing.
		assertEquals("1/1", text(est, R.id.txt_iniciades));
		assertEquals("2/1", text(est, R.id.txt_ia1));
	}

	/** The board's menu and its title open this match's page: each player's figures. */
	@Test
	public void theBoardOpensTheMatchPage() throws InterruptedException {
		ActivityController<TaulerActivity> tauler = Partides.obrirTauler("tauler_parxis", PlayerType.TYPE_IA1, PlayerType.TYPE_IA2);
		Partides.passarTemps(5000);
		shadowOf(tauler.get()).clickMenuItem(R.id.tauler_menu_estadistiques);
		Intent perMenu = shadowOf(tauler.get()).getNextStartedActivity();
		// The statistics icon in the title starts the same kind of intent as the menu item.
		tauler.get().findViewById(R.id.estIcon).performClick();
		Intent perTitol = shadowOf(tauler.get()).getNextStartedActivity();
		long idBdd = Partides.controlador(tauler).getTauler().getIdBdd();
		for (Intent intent : new Intent[] {perMenu, perTitol}) {
			// GLOBALS defaults to true here, so false proves the extra was set; extraIdBdd carries
			// the board's database id.
			assertFalse(intent.getBooleanExtra("GLOBALS", true));
			assertEquals(idBdd, intent.getLongExtra("extraIdBdd", -1));
		}
		tauler.pause();

		EstadistiquesActivity est = Robolectric.buildActivity(EstadistiquesActivity.class, perMenu).setup().get();
		Partides.passarTemps(100);
		ViewPager pager = (ViewPager) est.findViewById(R.id.viewPager);
		// With those extras the screen opens on page 1, the match page.
		assertEquals(1, pager.getCurrentItem());
		String pagina = shadowOf(est.getWindow().getDecorView()).innerText();
		for (int id : new int[] {R.string.stats_game_title, R.string.stats_game_progress, R.string.stats_game_dice, R.string.stats_game_killed}) {
			assertTrue(pagina.contains(est.getString(id)));
		}
		// The page text has the section titles and a column for each player, J0 and J1.
		assertTrue(pagina.contains("J0") && pagina.contains("J1"));
	}
}
