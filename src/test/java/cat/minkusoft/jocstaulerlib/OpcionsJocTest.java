/*
 * Checks that values written to the default SharedPreferences reach the game controllers. A new
 * board takes its rules from them, and a change made during a game relaunches the board with new
 * speed and sound but the old rules. posar writes the preferences directly, without going through
 * the options screen.
 */
package cat.minkusoft.jocstaulerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.ControladorOca;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.util.factories.PreferencesFactory;
import cat.minkusoft.jocstaulercore.util.factories.SoundFactory;

/** The options (notes §7) as the games read them: the rules of a new game, then speed and sound during a game. */
@RunWith(RobolectricTestRunner.class)
public class OpcionsJocTest {

	/**
	 * Takes key and value pairs. The values "true" and "false" are stored as booleans and
	 * everything else as strings, numbers included. An odd number of arguments throws
	 * ArrayIndexOutOfBoundsException at the value lookup. commit writes synchronously, so the next
	 * board built reads the values.
	 */
	private static void posar(String... clauValor) {
		android.content.SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (int i = 0; i < clauValor.length; i += 2) {
			if (clauValor[i + 1].equals("true") || clauValor[i + 1].equals("false")) {
				ed.putBoolean(clauValor[i], Boolean.parseBoolean(clauValor[i + 1]));
			} else {
				ed.putString(clauValor[i], clauValor[i + 1]);
			}
		}
		ed.commit();
	}

	@Test
	public void theBoardsOptionsAreTheRulesOfANewGame() {
		// Parxis and oca keys are mixed in one call; each board reads only its own.
		posar("op_num_fitxes_parxis", "2", "op_cinc_obliga", "false", "op_obliga_matar", "true", "op_fitxa_treta", "false",
				"op_dues_en_casella_normal", "2", "op_3sis", "res", "op_sis", "sis", "op_arribada_fitxa", "exa", "op_pro_sortida", "0",
				"op_laberint_fitxa", "20", "op_ultima_oca_guanya", "true", "op_pou_torns_parat", "4", "op_preso_torns_parat", "1");

		Controlador parxis = Partides.controlador(Partides.obrirTauler("tauler_parxis", PlayerType.TYPE_IA1, PlayerType.TYPE_IA2));
		for (Jugador jug : parxis.getTauler().getJugadors().values()) {
			assertEquals(2, jug.getFitxes().size());
			// The start square of every player is empty.
			assertTrue(parxis.getTauler().getCasellaSortida(jug.getTorn()).getFitxes().isEmpty());
		}
		// The saved rules are space-separated name:value pairs in a fixed order. op_3sis keeps its
		// preference key as its name.
		assertEquals("fitxesJugador:2 cincObliga:false obligaMatar:true op_3sis:res duesEnCasellaNormal:2 queFaSis:sis"
				+ " fitxaTreta:false arribada:exa", parxis.getPreferencesGuardables());

		Controlador dosDaus = Partides.controlador(Partides.obrirTauler("tauler_parxis2daus", PlayerType.TYPE_IA1, PlayerType.TYPE_IA1));
		// The two-dice board adds sortida2daus, read from op_pro_sortida, just before arribada.
		assertTrue(dosDaus.getPreferencesGuardables().endsWith("sortida2daus:0 arribada:exa"));

		ControladorOca oca = (ControladorOca) Partides.controlador(Partides.obrirTauler("tauler_oca", PlayerType.TYPE_IA1, PlayerType.TYPE_IA1));
		// The oca controller reads 4 lost turns for the well and 1 for the prison.
		assertEquals(4, oca.getTornsParatPou());
		assertEquals(1, oca.getTornsParatPreso());
		assertTrue(oca.getPreferencesGuardables().endsWith("arribada:exa"));
	}

	/** Options changed during a game relaunch the board: speed and sound change, the game keeps the rules it began with. */
	@Test
	public void inGameOptionsChangeSpeedAndSoundButNotTheGamesRules() throws InterruptedException {
		ActivityController<TaulerActivity> tauler = Partides.obrirTauler("tauler_parxis", PlayerType.TYPE_IA1, PlayerType.TYPE_IA1);
		// One second of play; the defaults give speed 0.75 and sound on.
		Partides.passarTemps(1000);
		assertEquals(0.75f, PreferencesFactory.getSingleton().getVelocitat(), 0f);
		assertTrue(SoundFactory.isSoActivat());
		shadowOf(tauler.get()).clickMenuItem(R.id.menu_title_options);
		Intent opcions = shadowOf(tauler.get()).getNextStartedActivity();
		// The board is paused before the preferences change, as it would be while the options
		// screen covers it.
		tauler.pause();
		posar("op_velocitat", "3", "op_so2", "false", "op_num_fitxes_parxis", "2");

		// RESULT_OK with no data is enough: the board finishes and starts itself again.
		shadowOf(tauler.get()).receiveResult(opcions, Activity.RESULT_OK, null);
		assertTrue(tauler.get().isFinishing());
		Intent relaunch = shadowOf(tauler.get()).getNextStartedActivity();
		tauler.stop().destroy();
		// The relaunch intent is built into a new controller, as the system would start it.
		ActivityController<TaulerActivity> represa = Robolectric.buildActivity(TaulerActivity.class, relaunch).setup();
		assertEquals(3f, PreferencesFactory.getSingleton().getVelocitat(), 0f);
		assertFalse(SoundFactory.isSoActivat());
		// The 2 written above is ignored: each player still has 4 pieces.
		for (Jugador jug : Partides.controlador(represa).getTauler().getJugadors().values()) {
			assertEquals(4, jug.getFitxes().size());
		}
		assertTrue(Partides.controlador(represa).getPreferencesGuardables().startsWith("fitxesJugador:4 "));
	}
}
