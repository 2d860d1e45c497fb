/*
 * Robolectric tests of how JsonHelper turns a recorded game into bytes and reads it back, and of
 * how getDades refuses data it cannot use. The first test lets two automatic players play until at
 * least one turn is recorded. It sends the game through getBytes and getDades and compares the two
 * sides with getJson. The second test feeds getDades hand-built deflated JSON with various
 * jsonVersion values, plus raw bytes and null. The helper avis reads which alert was shown and
 * closes it, and the test also checks whether the store page was opened.
 */
package cat.minkusoft.jocstaulerlib.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.zip.DeflaterOutputStream;

import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.online.model.GameDefinitionAndTurns;
import cat.minkusoft.jocstaulerlib.Partides;
import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.TaulerActivity;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

	/**
	 * The try-with-resources closes the DeflaterOutputStream before toByteArray, which finishes
	 * the deflate stream; read any earlier and the bytes would be cut short.
	 */
	private static byte[] comprimir(String json) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
			out.write(json.getBytes("UTF-8"));
		}
		return bytes.toByteArray();
	}

	/** The alert shown for the data, or null; it is closed. */
	private static String avis(byte[] dades, TaulerActivity activitat) {
		// Reset first, so getLatestAlertDialog can only return a dialog raised by this one call
		// and not one left from an earlier case.
		ShadowAlertDialog.reset();
		// Every case passed through here must be refused, whatever alert it shows.
		assertNull(JsonHelper.getDades(dades, activitat));
		AlertDialog dialeg = ShadowAlertDialog.getLatestAlertDialog();
		if (dialeg == null)
			return null;
		// Closing through the neutral button, then idling the main looper, lets any work posted by
		// the click run before the caller checks which activity was started.
		dialeg.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(dialeg).getMessage().toString();
	}

	@Test
	public void aGameWithItsTurnsComesBackWhole() throws Exception {
		Controlador c = Partides.controlador(Partides.obrirTauler("tauler_escales", PlayerType.TYPE_AUTOMATIC, PlayerType.TYPE_AUTOMATIC));
		HashMap<Integer, String> participants = new HashMap<>();
		participants.put(0, "p1");
		participants.put(1, "p2");
		// The listener does nothing and participant ids are keyed by turn, so getParticipantId(1)
		// must come back as "p2".
		GameDefinitionAndTurns dades = new GameDefinitionAndTurns(c, (d, seguent) -> { }, participants);
		dades.recordMode();
		// Waits up to 30000 ms of simulated time, in 100 ms steps, and stops as soon as the first
		// turn is recorded.
		for (int t = 0; t < 30000 && dades.getTurns().isEmpty(); t += 100)
			Partides.passarTemps(100);
		assertTrue(dades.getTurns().size() > 0);

		GameDefinitionAndTurns rebudes = JsonHelper.getDades(JsonHelper.getBytes(dades), null);
		// Equal JSON on both sides shows nothing was lost between getBytes and getDades.
		assertEquals(JsonHelper.getJson(dades), JsonHelper.getJson(rebudes));
		assertEquals("p2", rebudes.getParticipantId(1));
		assertEquals(dades.getTurns().peekFirst().getPlayerTurn(), rebudes.getTurns().peekFirst().getPlayerTurn());
	}

	@Test
	public void dataOfAnotherVersionOrUnreadableIsRefusedWithTheRightAlert() throws Exception {
		TaulerActivity activitat = Partides.obrirTauler("tauler_escales", PlayerType.TYPE_HUMAN, PlayerType.TYPE_AUTOMATIC).get();
		String esNou = activitat.getString(R.string.online_error_this_old);
		// A jsonVersion of 2 gets the message kept in esNou, and the store page for this package
		// is started.
		assertEquals(esNou, avis(comprimir("{\"jsonVersion\":2}"), activitat));
		assertEquals("market://details?id=" + activitat.getPackageName(),
				shadowOf(activitat).getNextStartedActivity().getData().toString());
		// A newer sender's data that this version cannot read is still known by its version.
		assertEquals(esNou, avis(comprimir("{\"jsonVersion\":2,\"turns\":5}"), activitat));
		// The second refusal also starts the store page; popping it here means the null check
		// below only sees what the version 0 case starts.
		shadowOf(activitat).getNextStartedActivity();
		// Version 0 gets online_error_other_old and starts no activity.
		assertEquals(activitat.getString(R.string.online_error_other_old), avis(comprimir("{\"jsonVersion\":0}"), activitat));
		assertNull(shadowOf(activitat).getNextStartedActivity());
		String desconegut = activitat.getString(R.string.online_error_unknow);
		// JSON with no jsonVersion, bytes that do not inflate, and null all end in
		// online_error_unknow.
		assertEquals(desconegut, avis(comprimir("{\"turns\":5}"), activitat));
		assertEquals(desconegut, avis(new byte[] {1, 2, 3}, activitat));
		assertEquals(desconegut, avis(null, activitat));
		// With no activity, getDades still returns null but shows no dialog, so avis returns null.
		assertNull(avis(comprimir("{\"jsonVersion\":2}"), null));
	}
}
