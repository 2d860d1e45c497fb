package cat.minkusoft.jocstaulercore.model.controlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;

@RunWith(RobolectricTestRunner.class)
public class ControladorParxis2dausTest {

	private static boolean obre(Controlador c, List<Moviment> movs) {
		Casella casa = c.getTauler().getCasellaMortes(c.getJugadorActual().getTorn());
		for (Moviment m : movs)
			if (m.getFitxaAMoure().getCasella() == casa)
				return true;
		return false;
	}

	private static Controlador obrirAmbSortida(String tipusSortida) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("op_pro_sortida", tipusSortida).commit();
		return Tirades.obrir("tauler_parxis2daus", 2);
	}

	@Test
	public void aFiveOnADieOrDiceSummingFiveOpenAsTheOptionSays() {
		Controlador c = obrirAmbSortida("2");
		assertTrue(obre(c, Tirades.tirar(c, 5, 1)));
		assertTrue(obre(c, Tirades.tirar(c, 2, 3)));
		assertFalse(obre(c, Tirades.tirar(c, 4, 2)));

		c = obrirAmbSortida("0");
		assertTrue(obre(c, Tirades.tirar(c, 1, 5)));
		assertFalse(obre(c, Tirades.tirar(c, 2, 3)));

		c = obrirAmbSortida("1");
		List<Moviment> movs = Tirades.tirar(c, 4, 1);
		assertTrue(obre(c, movs));
		for (Moviment m : movs)
			if (m.getFitxaAMoure().getCasella() == c.getTauler().getCasellaMortes(c.getJugadorActual().getTorn()))
				assertTrue(m.isUtilitzantTotsDaus());
		assertFalse(obre(c, Tirades.tirar(c, 5, 6)));
	}

	@Test
	public void doublesThrowAgainAndOtherThrowsPassTheTurn() {
		Controlador c = obrirAmbSortida("2");
		Jugador jug = c.getJugadorActual();
		Tirades.tirar(c, 3, 3);
		c.movimentFinalitzat(jug.lazyMovimentsPossibles().get(0));
		c.movimentFinalitzat(jug.lazyMovimentsPossibles().get(0));
		assertSame(jug, c.getJugadorActual());
		assertEquals(Controlador.Fases.esperantDaus, c.getFaseActual());

		Tirades.tirar(c, 3, 4);
		c.movimentFinalitzat(jug.lazyMovimentsPossibles().get(0));
		c.movimentFinalitzat(jug.lazyMovimentsPossibles().get(0));
		assertTrue(jug != c.getJugadorActual());
	}
}
