/*
 * Checks the barricade controller: capturing a neutral barrier and placing it again, winning by
 * reaching the goal, and counting barriers on the shortest route from home. Positions are built by
 * placing pieces directly, and unPasFins searches the board for a square from which a throw of 1
 * offers the wanted move, so the tests do not depend on where squares lie in the layout.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.CasellaBarricade;
import cat.minkusoft.jocstaulercore.model.CasellaBarricadeFi;
import cat.minkusoft.jocstaulercore.model.CasellaBarricadePreso;
import cat.minkusoft.jocstaulercore.model.CasellaBarricadeProvisionalBarrera;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.FitxaNeutra;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;

@RunWith(RobolectricTestRunner.class)
public class ControladorBarricadeTest {

	/** Puts the current player's first piece on each empty square in turn until a throw of 1 offers a move onto what it seeks. */
	private static Moviment unPasFins(Controlador c, Class<?> desti, boolean barrera) {
		Fitxa fitxa = c.getJugadorActual().getFitxes().get(0);
		for (Casella cas : c.getTauler().getCaselles()) {
			// Only plain, empty barricade squares are tried; prison, provisional-barrier and goal
			// squares are skipped.
			if (cas instanceof CasellaBarricade && !(cas instanceof CasellaBarricadePreso || cas instanceof CasellaBarricadeProvisionalBarrera
					|| cas instanceof CasellaBarricadeFi) && cas.getFitxes().isEmpty()) {
				cas.addFitxa(fitxa, false);
				// Each try throws a 1 again for the current player; the piece is not put back
				// between tries. With barrera set, the destination must hold a FitxaNeutra first,
				// so the move is a capture.
				for (Moviment m : Tirades.tirar(c, 1))
					if (m.getFitxaAMoure() == fitxa && desti.isInstance(m.getCasellaDesti())
							&& (!barrera || !m.getCasellaDesti().getFitxes().isEmpty() && m.getCasellaDesti().getFitxes().get(0) instanceof FitxaNeutra))
						return m;
			}
		}
		// null when no empty square offers such a move with a 1.
		return null;
	}

	@Test
	public void aCapturedBarrierIsPlacedAgainByTheCapturerOnAFreeSquareWithDoubleConfirmation() {
		Controlador c = Tirades.obrir("tauler_barricade", 2);
		Jugador jug = c.getJugadorActual();
		// Before any capture there is nothing for the controller to select by itself.
		assertFalse(c.seleccionarFitxaAutomaticament());
		Moviment captura = unPasFins(c, CasellaBarricade.class, true);
		assertNotNull(captura);
		Casella on = captura.getCasellaDesti();
		FitxaNeutra barrera = (FitxaNeutra) on.getFitxes().get(0);
		// The capture sends the barrier to the dead-pieces square of seat -1, and the capturer
		// keeps the turn to place it again.
		c.movimentFinalitzat(captura);

		assertSame(c.getTauler().getCasellaMortes(-1), barrera.getCasella());
		assertSame(jug, c.getJugadorActual());
		// The captured barrier is selected automatically and needs a second confirmation; every
		// offered move carries that barrier onto an empty square that allows a barrier.
		assertTrue(c.seleccionarFitxaAutomaticament());
		assertTrue(c.dobleConfirmacioFitxaMarcadaAutomaticament());
		List<Moviment> movs = jug.lazyMovimentsPossibles();
		assertFalse(movs.isEmpty());
		for (Moviment m : movs) {
			assertSame(barrera, m.getFitxaAMoure());
			assertTrue(m.getCasellaDesti().getFitxes().isEmpty() && ((CasellaBarricade) m.getCasellaDesti()).isPotBarrera());
		}
		// Any destination is valid and the last is taken; after placing it nothing is selected
		// automatically and the turn passes.
		Casella nova = movs.get(movs.size() - 1).getCasellaDesti();
		c.movimentFinalitzat(movs.get(movs.size() - 1));
		assertSame(nova, barrera.getCasella());
		assertFalse(c.seleccionarFitxaAutomaticament());
		assertNotSame(jug, c.getJugadorActual());
	}

	@Test
	public void thePieceReachingTheGoalWins() {
		Controlador c = Tirades.obrir("tauler_barricade_square", 2);
		Jugador jug = c.getJugadorActual();
		Casella lliure = null;
		// The first empty square that may hold a barrier becomes the place to move blocking
		// barriers to.
		for (Casella cas : c.getTauler().getCaselles())
			if (lliure == null && cas.getFitxes().isEmpty() && cas instanceof CasellaBarricade && ((CasellaBarricade) cas).isPotBarrera())
				lliure = cas;
		// Every barrier starting on a square whose next square for this player is the goal is
		// moved onto lliure, clearing the last step.
		for (Casella cas : c.getTauler().getCaselles())
			if (cas instanceof CasellaBarricade && ((CasellaBarricade) cas).isTeBarricadeAlInici() && cas.getSeguent(jug) instanceof CasellaBarricadeFi)
				lliure.addFitxa(cas.getFitxes().get(0), false);
		// With that step clear, a 1 from some empty square reaches the goal, which finishes the
		// player with none left to go.
		Moviment arriba = unPasFins(c, CasellaBarricadeFi.class, false);
		assertNotNull(arriba);
		c.movimentFinalitzat(arriba);
		assertTrue(c.haAcabat(jug));
		assertEquals(0, c.quantesFalten(jug));
	}

	@Test
	public void aPieceAtHomeCountsTheBarriersOnItsWayFromItsExit() {
		Controlador c = Tirades.obrir("tauler_barricade", 2);
		int torn = c.getJugadorActual().getTorn();
		// The home is the seat's dead-pieces square, cast to CasellaBarricade so its barrier count
		// can be read.
		CasellaBarricade casa = (CasellaBarricade) c.getTauler().getCasellaMortes(torn);
		CasellaBarricade sortida = (CasellaBarricade) c.getTauler().getCasellaSortida(torn);
		// The exit's route holds at least one barrier, and a piece at home must count exactly as
		// if it stood on the exit.
		assertTrue(sortida.quantesBarreresCamiMinim(torn) > 0);
		assertEquals(sortida.quantesBarreresCamiMinim(torn), casa.quantesBarreresCamiMinim(torn));
	}
}
