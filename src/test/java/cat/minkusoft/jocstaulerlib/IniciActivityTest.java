package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IniciActivityTest {

	@Test
	public void theStartScreenShowsItsSixButtons() {
		IniciActivity inici = Robolectric.buildActivity(IniciActivity.class).setup().get();
		int[] textos = {R.string.start_new_game_button, R.string.start_continue_game_button,
				R.string.start_online_game_button, R.string.start_options_button, R.string.start_statistics_button};
		int[] botons = {R.id.button_nova, R.id.button_continuar, R.id.button_online, R.id.button_opcions,
				R.id.button_statistics};
		for (int i = 0; i < botons.length; i++) {
			assertEquals(inici.getString(textos[i]), ((TextView) inici.findViewById(botons[i])).getText().toString());
		}
		assertTrue(inici.findViewById(R.id.button_help).isClickable());
		assertEquals(inici.getString(R.string.app_name), AbstractApp.getApp().nomAplicacio());
	}

	@Test
	public void newGameWithoutALicenceShowsTheLicenceDialogAndStartsNoGame() {
		IniciActivity inici = Robolectric.buildActivity(IniciActivity.class).setup().get();
		assertEquals(AbstractApp.Llicencia.noTeLlicencia, AbstractApp.getApp().comprobarLlicencia());

		inici.findViewById(R.id.button_nova).performClick();

		AlertDialog dialeg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialeg.isShowing());
		assertEquals(inici.getString(R.string.no_license), shadowOf(dialeg).getMessage().toString());
		assertNull(shadowOf(inici).getNextStartedActivity());
	}
}
