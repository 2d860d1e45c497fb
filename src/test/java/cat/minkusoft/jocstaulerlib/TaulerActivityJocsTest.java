/*
 * Drives the board screen under Robolectric through Partides. Each board is opened with a list of
 * seat types, and its squares are checked to lie inside the board picture and never to share a
 * position. Then automatic or AI players play it to its end. A second path seats a human at seat 0
 * and plays one turn as a user would, by tapping the dice, a piece and its destination. Between
 * taps it waits on the controller's current player and phase. The speed preference is lowered
 * before every test so games finish within the simulated time, and the human turn sets it back to
 * its own value.
 */
package cat.minkusoft.jocstaulerlib;

import static cat.minkusoft.jocstaulercore.model.controlador.PlayerType.TYPE_AUTOMATIC;
import static cat.minkusoft.jocstaulercore.model.controlador.PlayerType.TYPE_IA1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.model.missatges.Missatge;
import cat.minkusoft.jocstaulercore.wrappers.CasellaWraper;
import cat.minkusoft.jocstaulercore.wrappers.DauWrapper;
import cat.minkusoft.jocstaulercore.wrappers.PointF;
import cat.minkusoft.jocstaulercore.wrappers.TaulerWraper;
import cat.minkusoft.jocstaulerlib.vista.MissatgesView;

/** Every board but parchís for four, played to its end by AI players on the board screen. */
@RunWith(RobolectricTestRunner.class)
public class TaulerActivityJocsTest {

	/**
	 * Runs before every test. commit() writes synchronously, so the board opened next in the test
	 * already reads op_velocitat as "0.1".
	 */
	@Before
	public void rapid() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("op_velocitat", "0.1").commit();
	}

	/**
	 * Opens the board and checks its layout before playing. The inner loop compares every square
	 * with every other one, so n squares take n² checks. `c == d` skips a square compared with
	 * itself, and two distinct squares with equal x and equal y fail with the board id as the
	 * message.
	 */
	private void jugar(String idTauler, PlayerType... tipus) throws InterruptedException {
		ActivityController<TaulerActivity> tauler = Partides.obrirTauler(idTauler, tipus);
		TaulerWraper tw = tauler.get().taulerWrapper;
		int ample = tw.getTaulerView().getWidthPictureTauler(), alt = tw.getTaulerView().getHeightPictureTauler();
		for (CasellaWraper c : tw.getCasellaWrapers().values()) {
			assertTrue(idTauler, c.dinsLimits(ample, alt));
			for (CasellaWraper d : tw.getCasellaWrapers().values())
				assertTrue(idTauler, c == d || c.getX() != d.getX() || c.getY() != d.getY());
		}
		// The test fails with the board id unless jugarFinsAlFinal returns true for the limit
		// 10_000_000.
		assertTrue(idTauler, Partides.jugarFinsAlFinal(tauler, 10_000_000));
	}

	/** How far a move's destination lies from the nearest other piece of its player. */
	private static float distancia(TaulerWraper tw, Moviment m) {
		// b is where the destination marker would draw the moving piece on the move's destination
		// square.
		PointF b = tw.getFitxaDesti().getPosicio(m.getCasellaDesti());
		// The result is the squared distance, with no square root, because it is only compared.
		// For example, a piece at (0,0) and a destination at (3,4) give 25, not 5. If the player
		// has no piece besides the moving one, the result stays Float.MAX_VALUE.
		float ret = Float.MAX_VALUE;
		for (Fitxa f : m.getFitxaAMoure().getJugador().getFitxes()) {
			PointF a = tw.getFitxaWrapers().get(f).getPosicio();
			// The moving piece is skipped, since it is the one that leaves its place.
			if (f != m.getFitxaAMoure())
				ret = Math.min(ret, (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
		}
		return ret;
	}

	/**
	 * Lists the square of each of the player's pieces, in the order getFitxes gives them. Two such
	 * lists are equal only when every piece is on the same square, so any completed move makes the
	 * before and after lists differ.
	 */
	private static List<Casella> caselles(Jugador jug) {
		List<Casella> ret = new ArrayList<Casella>();
		for (Fitxa f : jug.getFitxes())
			ret.add(f.getCasella());
		return ret;
	}

	/** Seat 0 is human: waits for its turn, taps its dice if it has any, then taps a piece and its destination. */
	private void tornHuma(String idTauler, PlayerType... altres) throws InterruptedException {
		// Builds the seat types with TYPE_HUMAN first and the given types after it. For example,
		// altres (IA1, IA1) gives (HUMAN, IA1, IA1).
		PlayerType[] tipus = new PlayerType[altres.length + 1];
		tipus[0] = PlayerType.TYPE_HUMAN;
		System.arraycopy(altres, 0, tipus, 1, altres.length);
		// At the usual speed no other player moves (and perhaps captures the piece) before the move is seen.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("op_velocitat", "0.75").commit();
		ActivityController<TaulerActivity> tauler = Partides.obrirTauler(idTauler, tipus);
		TaulerWraper tw = tauler.get().taulerWrapper;
		Controlador c = Partides.controlador(tauler);
		// huma is compared by identity with the controller's current player in the loops below.
		Jugador huma = c.getTauler().getJugador(0);
		// A throw that offers no move passes the turn: the human throws again on its next turn.
		for (int torn = 0; torn < 5 && (c.getJugadorActual() != huma || c.getFaseActual() != Controlador.Fases.esperantMoure); torn++) {
			// Waits, in steps of passarTemps(100) and for at most 600 of them, while another
			// player is current or the human's turn is still in phase inici.
			for (int t = 0; t < 600 && (c.getJugadorActual() != huma || c.getFaseActual() == Controlador.Fases.inici); t++)
				Partides.passarTemps(100);
			// While the human is still waiting for dice, taps the centre of every die that belongs
			// to it. This is repeated for up to 20 rounds, and dice of other players are never
			// tapped.
			for (int t = 0; t < 20 && c.getJugadorActual() == huma && c.getFaseActual() == Controlador.Fases.esperantDaus; t++)
				for (DauWrapper dau : tw.daus)
					if (dau.teJugador(huma))
						Partides.tocar(tw, new PointF(dau.getX(), dau.getY()));
		}
		// If five turns passed without the human being offered a move, these assertions fail
		// rather than the taps below.
		assertEquals(Controlador.Fases.esperantMoure, c.getFaseActual());
		assertSame(huma, c.getJugadorActual());
		// The first possible move only decides which piece is tapped. The destination may be
		// replaced below.
		Moviment mov = huma.lazyMovimentsPossibles().get(0);
		List<Casella> abans = caselles(huma);
		Partides.tocar(tw, tw.getFitxaWrapers().get(mov.getFitxaAMoure()).getPosicio());
		// The destination farthest from the player's other pieces, so that the tap there is not taken for a tap on a piece.
		float lluny = -1;
		// A destination is searched only when the piece tap put a piece on the destination marker.
		// Entries that are null or have no destination are skipped. Because the comparison is
		// strict, the earliest of equally far moves is kept, and mov stays the first move if no
		// entry qualifies.
		if (tw.getFitxaDesti().getFitxa() != null)
			for (Moviment m : tw.getFitxaDesti().getMovimentList())
				if (m != null && m.teDesti() && distancia(tw, m) > lluny) {
					mov = m;
					lluny = distancia(tw, m);
				}
		// Taps up to three times until one of the human's pieces has moved. The point tapped is
		// where the destination marker draws the destination when the marker holds a piece;
		// otherwise it is the destination square's own point.
		for (int t = 0; t < 3 && abans.equals(caselles(huma)); t++)
			Partides.tocar(tw, tw.getFitxaDesti().getFitxa() != null ? tw.getFitxaDesti().getPosicio(mov.getCasellaDesti())
					: tw.getCasellaWrapers().get(mov.getCasellaDesti()).getPunt());
		// Gives the move up to 30 steps of passarTemps(100) to land on the board.
		for (int t = 0; t < 30 && abans.equals(caselles(huma)); t++)
			Partides.passarTemps(100);
		// The board id is the message if no piece of the human changed square.
		assertNotEquals(idTauler, abans, caselles(huma));
	}

	@Test
	public void aMessageStillPendingOnAClosedBoardLeavesTheNextBoardAlone() throws InterruptedException {
		// The test has no assertion: it fails only if an exception is thrown while the next board
		// runs.
		ActivityController<TaulerActivity> vuit = Partides.obrirTauler("tauler_parxis_8", TYPE_IA1, TYPE_IA1, TYPE_IA1,
				TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1, TYPE_IA1);
		MissatgesView missatges = (MissatgesView) vuit.get().findViewById(R.id.missatgesView);
		for (int i = 0; i < 3; i++)
			missatges.MissatgeAfegit(new Missatge(7, "m" + i));
		// The board is destroyed while those messages may still be pending.
		vuit.pause().stop().destroy();
		Partides.obrirTauler("tauler_parxis_3", TYPE_IA1, TYPE_IA1, TYPE_IA1);
		// The new three-player board is then left to run for passarTemps(5000).
		Partides.passarTemps(5000);
	}

	@Test
	public void aHumanPlaysATurnOfParxis() throws InterruptedException {
		tornHuma("tauler_parxis_3", TYPE_IA1, TYPE_IA1);
	}

	@Test
	public void aHumanPlaysATurnOfParxisWithTwoDice() throws InterruptedException {
		tornHuma("tauler_parxis2daus_3", TYPE_IA1, TYPE_IA1);
	}

	/**
	 * The goose and snakes boards give the other seat TYPE_AUTOMATIC, while the other boards give
	 * it TYPE_IA1.
	 */
	@Test
	public void aHumanPlaysATurnOfGoose() throws InterruptedException {
		tornHuma("tauler_oca", TYPE_AUTOMATIC);
	}

	@Test
	public void aHumanPlaysATurnOfSnakes() throws InterruptedException {
		tornHuma("tauler_escales_90", TYPE_AUTOMATIC);
	}

	@Test
	public void aHumanPlaysATurnOfBackgammon() throws InterruptedException {
		tornHuma("tauler_backgammon", TYPE_IA1);
	}

	@Test
	public void aHumanPlaysATurnOfBarricade() throws InterruptedException {
		tornHuma("tauler_barricade", TYPE_IA1);
	}

	@Test
	public void aHumanPlaysATurnOfReversi() throws InterruptedException {
		tornHuma("tauler_reversi", TYPE_IA1);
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

	/**
	 * The id without a seat-count suffix is the one played with four seats.
	 */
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
