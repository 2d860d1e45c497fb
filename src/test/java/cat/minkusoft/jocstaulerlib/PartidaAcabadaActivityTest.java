/*
 * Tests the end-of-game screen, which also serves as the app's info screen. Its buttons answer the
 * board through the result code and boolean extras. Close only finishes the screen after a delay,
 * so tests advance the clock before checking.
 */
package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PartidaAcabadaActivityTest {

	/**
	 * Each button finishes the screen, so every check needs a fresh one. With ha_guanyat false,
	 * the Rate row is not offered.
	 */
	private static PartidaAcabadaActivity obrir() {
		return Robolectric.buildActivity(PartidaAcabadaActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PartidaAcabadaActivity.class).putExtra("ha_guanyat", false))
				.setup().get();
	}

	@Test
	public void playAgainStatisticsAndCloseAnswerTheBoard() throws Exception {
		PartidaAcabadaActivity act = obrir();
		act.findViewById(R.id.btRepetir).performClick();
		// Play again answers RESULT_OK with repetir set. Statistics answers the same way with
		// estadis set.
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("repetir", false));

		act = obrir();
		act.findViewById(R.id.btStatis).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("estadis", false));

		act = obrir();
		act.findViewById(R.id.btTancarPartidaAcabada).performClick();
		// Close does not finish at once. After 2000 ms the screen has finished with
		// RESULT_CANCELED.
		assertFalse(act.isFinishing());
		Partides.passarTemps(2000);
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
	}

	/** After a human's win the Rate row opens the program's market page (a screen where every row fits). */
	@Test
	@Config(qualifiers = "h640dp")
	public void aWinOffersRateWhichOpensTheMarketPage() throws Exception {
		// isShown needs the row and all its parents visible. The config qualifier gives the taller
		// screen, and 500 ms lets the rows appear.
		PartidaAcabadaActivity act = Robolectric.buildActivity(PartidaAcabadaActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PartidaAcabadaActivity.class).putExtra("ha_guanyat", true)).setup().get();
		Partides.passarTemps(500);
		assertTrue(act.findViewById(R.id.layMarket).isShown());
		act.findViewById(R.id.btMarket).performClick();
		Intent market = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// A view intent for this package's details page in the market app.
		assertEquals("market://details?id=" + act.getPackageName(), market.getDataString());
	}

	/** The start screen's (i) opens the info screen: name and version, every link, no game buttons. */
	@Test
	public void theInfoButtonShowsTheAppAndVersionWithTheLinksOnly() throws InterruptedException {
		IniciActivity inici = Robolectric.buildActivity(IniciActivity.class).setup().get();
		inici.findViewById(R.id.button_help).performClick();
		Intent intent = shadowOf(inici).getNextStartedActivity();
		// The info screen is the same activity, opened without game extras.
		assertEquals(PartidaAcabadaActivity.class.getName(), intent.getComponent().getClassName());

		PartidaAcabadaActivity info = Robolectric.buildActivity(PartidaAcabadaActivity.class, intent).setup().get();
		Partides.passarTemps(500);
		// The title is the app name followed by the version.
		assertEquals(inici.getString(R.string.app_name) + " 1.0",
				((TextView) info.findViewById(R.id.final_dialog_title)).getText().toString());
		assertEquals(View.GONE, info.findViewById(R.id.btRepetir).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.btStatis).getVisibility());
		for (int fila : new int[] {R.id.layWeb, R.id.layFacebook, R.id.layForum, R.id.layGetL}) {
			assertTrue(info.findViewById(fila).isShown());
		}

		info.findViewById(R.id.btTancarPartidaAcabada).performClick();
		assertFalse(info.isFinishing());
		// Here 1000 ms is enough for close to finish the screen.
		Partides.passarTemps(1000);
		assertTrue(info.isFinishing());
	}
}
