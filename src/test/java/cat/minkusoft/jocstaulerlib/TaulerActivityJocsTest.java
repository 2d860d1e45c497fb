package cat.minkusoft.jocstaulerlib;

import static cat.minkusoft.jocstaulercore.model.controlador.PlayerType.TYPE_AUTOMATIC;
import static cat.minkusoft.jocstaulercore.model.controlador.PlayerType.TYPE_IA1;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.util.factories.HandlerFactory;
import cat.minkusoft.jocstaulercore.wrappers.CasellaWraper;
import cat.minkusoft.jocstaulercore.wrappers.TaulerWraper;
import cat.minkusoft.jocstaulerlib.util.HandlerWrapperFactory;

/** Every board but parchís for four, played to its end by AI players on the board screen. */
@RunWith(RobolectricTestRunner.class)
public class TaulerActivityJocsTest {

	@Before
	public void rapid() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("op_velocitat", "0.1").commit();
		// The fake clock outruns a background thread; the AI thinks on the main thread, done before its dice stop as on a phone.
		HandlerFactory.setSingleton(new HandlerWrapperFactory() {
			@Override
			public void runOnNewThread(Runnable calcular) {
				calcular.run();
			}
		});
	}

	private void jugar(String idTauler, PlayerType... tipus) throws InterruptedException {
		ActivityController<TaulerActivity> tauler = Partides.obrirTauler(idTauler, tipus);
		TaulerWraper tw = tauler.get().taulerWrapper;
		int ample = tw.getTaulerView().getWidthPictureTauler(), alt = tw.getTaulerView().getHeightPictureTauler();
		for (CasellaWraper c : tw.getCasellaWrapers().values()) {
			assertTrue(idTauler, c.dinsLimits(ample, alt));
			for (CasellaWraper d : tw.getCasellaWrapers().values())
				assertTrue(idTauler, c == d || c.getX() != d.getX() || c.getY() != d.getY());
		}
		assertTrue(idTauler, Partides.jugarFinsAlFinal(tauler, 3_000_000));
	}

	@Test
	public void parxis3() throws InterruptedException {
		jugar("tauler_parxis_3", TYPE_IA1, TYPE_IA1, TYPE_IA1);
	}

	@Test
	public void parxis6() throws InterruptedException {
		jugar("tauler_parxis_6", TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1);
	}

	@Test
	public void parxis8() throws InterruptedException {
		jugar("tauler_parxis_8", TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1);
	}

	@Test
	public void parxis2daus3() throws InterruptedException {
		jugar("tauler_parxis2daus_3", TYPE_IA1, TYPE_IA1, TYPE_IA1);
	}

	@Test
	public void parxis2daus4() throws InterruptedException {
		jugar("tauler_parxis2daus", TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1);
	}

	@Test
	public void parxis2daus6() throws InterruptedException {
		jugar("tauler_parxis2daus_6", TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1);
	}

	@Test
	public void parxis2daus8() throws InterruptedException {
		jugar("tauler_parxis2daus_8", TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1);
	}

	@Test
	public void oca() throws InterruptedException {
		jugar("tauler_oca", TYPE_AUTOMATIC, TYPE_AUTOMATIC, TYPE_AUTOMATIC, TYPE_AUTOMATIC, TYPE_AUTOMATIC, TYPE_AUTOMATIC);
	}

	@Test
	public void escales59() throws InterruptedException {
		jugar("tauler_escales", TYPE_AUTOMATIC, TYPE_AUTOMATIC, TYPE_AUTOMATIC, TYPE_AUTOMATIC);
	}

	@Test
	public void escales90() throws InterruptedException {
		jugar("tauler_escales_90", TYPE_AUTOMATIC, TYPE_AUTOMATIC, TYPE_AUTOMATIC, TYPE_AUTOMATIC);
	}

	@Test
	public void backgammon() throws InterruptedException {
		jugar("tauler_backgammon", TYPE_IA1, TYPE_IA1);
	}

	@Test
	public void barricade() throws InterruptedException {
		jugar("tauler_barricade", TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1);
	}

	@Test
	public void barricadeSquare() throws InterruptedException {
		jugar("tauler_barricade_square", TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1);
	}

	@Test
	public void reversi() throws InterruptedException {
		jugar("tauler_reversi", TYPE_IA1, TYPE_IA1);
	}
}
