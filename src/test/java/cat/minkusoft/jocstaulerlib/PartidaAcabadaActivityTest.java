package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PartidaAcabadaActivityTest {

	private static PartidaAcabadaActivity obrir() {
		return Robolectric.buildActivity(PartidaAcabadaActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PartidaAcabadaActivity.class).putExtra("ha_guanyat", false))
				.setup().get();
	}

	@Test
	public void playAgainStatisticsAndCloseAnswerTheBoard() throws Exception {
		PartidaAcabadaActivity act = obrir();
		act.findViewById(R.id.btRepetir).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("repetir", false));

		act = obrir();
		act.findViewById(R.id.btStatis).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("estadis", false));

		act = obrir();
		act.findViewById(R.id.btTancarPartidaAcabada).performClick();
		assertFalse(act.isFinishing());
		Partides.passarTemps(2000);
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
	}
}
