/*
 * Robolectric tests that drive TaulerView with built MotionEvents on a parxis board of four human
 * players. obrir writes the zoom and selection preferences, opens the board, and stores the view,
 * its TaulerWraper and the controller in fields every helper uses. dit maps board coordinates to
 * screen points through tw.getPoint. It keeps the down time in t, so every later event of a
 * gesture shares it. tirarFinsPoderMoure and tirar roll the current player's die with two taps.
 * posicions gives sorted square indexes, so comparing them before and after a gesture shows
 * whether a piece moved.
 */
package cat.minkusoft.jocstaulerlib.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.model.missatges.Missatge;
import cat.minkusoft.jocstaulercore.util.Options;
import cat.minkusoft.jocstaulercore.util.factories.SoundFactory;
import cat.minkusoft.jocstaulercore.wrappers.DauWrapper;
import cat.minkusoft.jocstaulercore.wrappers.FitxaWraper;
import cat.minkusoft.jocstaulercore.wrappers.PointF;
import cat.minkusoft.jocstaulercore.wrappers.TaulerWraper;
import cat.minkusoft.jocstaulerlib.Partides;
import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.TaulerActivity;
import cat.minkusoft.jocstaulerlib.androidresources.AsyncSoundManager;

/** Gestures on the board of four human players, sent to the view as a finger's events. */
@RunWith(RobolectricTestRunner.class)
public class TaulerViewTest {

	private ActivityController<TaulerActivity> tauler;
	private TaulerView view;
	private TaulerWraper tw;
	private Controlador c;
	/**
	 * Down time of the gesture in progress; set by dit on ACTION_DOWN and reused for the gesture's
	 * later events.
	 */
	private long t;

	/** Opens the board with the named way of moving off, and the auto zoom off unless asked for. */
	private void obrir(String sense) throws Exception {
		obrir(false, sense);
	}

	private void obrir(boolean zoomAuto, String sense) throws Exception {
		// commit writes at once, so the values are stored before obrirTauler creates the board.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("op_zoom_auto_seleccionar", zoomAuto).putBoolean("op_zoom_auto_confirmar", zoomAuto)
				.putBoolean(sense, false).commit();
		tauler = Partides.obrirTauler("tauler_parxis",
				PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN, PlayerType.TYPE_HUMAN);
		view = (TaulerView) tauler.get().findViewById(R.id.taulerView);
		tw = view.getTaulerWraper();
		c = Partides.controlador(tauler);
		Partides.passarTemps(1000);
	}

	/** A finger's event at a point of the board file, through the view's own transform. */
	private void dit(int accio, float xTauler, float yTauler, long despres) {
		PointF p = tw.getPoint(xTauler, yTauler);
		if (accio == MotionEvent.ACTION_DOWN) {
			// Only a down starts a new time; moves and ups reuse t, so despres is the offset from
			// the down. A tap, for example, is a down at t and an up at t + 50.
			t = SystemClock.uptimeMillis();
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + despres, accio, p.x, p.y, 0));
	}

	private void tocar(float xTauler, float yTauler) {
		dit(MotionEvent.ACTION_DOWN, xTauler, yTauler, 0);
		dit(MotionEvent.ACTION_UP, xTauler, yTauler, 50);
	}

	/** The current human taps the own die, then taps it again, until a piece may move. */
	private FitxaWraper tirarFinsPoderMoure() throws Exception {
		// Up to 20 turns. If the phase is esperantMoure 500 ms after the roll, the first movable
		// piece is returned; otherwise 8000 ms pass and the next player, checked to be waiting for
		// dice, rolls.
		for (int torn = 0; torn < 20; torn++) {
			Jugador jug = c.getJugadorActual();
			assertEquals(Controlador.Fases.esperantDaus, c.getFaseActual());
			for (DauWrapper d : tw.daus) {
				// Only the dice that belong to the current player are tapped.
				if (d.teJugador(jug)) {
					tocar(d.getX(), d.getY());
					// The first tap sets the die rolling and the second, 200 ms later, stops it.
					assertTrue(jug.getDaus().get(0).isRodant());
					Partides.passarTemps(200);
					tocar(d.getX(), d.getY());
					assertFalse(jug.getDaus().get(0).isRodant());
				}
			}
			Partides.passarTemps(500);
			if (c.getFaseActual() == Controlador.Fases.esperantMoure) {
				return tw.fitxesMovibles.get(0);
			}
			Partides.passarTemps(8000);
		}
		throw new AssertionError("no move in 20 turns");
	}

	/** The current human rolls the number given, set on the rolling die. */
	private void tirar(int numero) throws Exception {
		Jugador jug = c.getJugadorActual();
		for (DauWrapper d : tw.daus) {
			if (d.teJugador(jug)) {
				tocar(d.getX(), d.getY());
				// The number is set while the die rolls, so the second tap stops it on that
				// number.
				jug.getDaus().get(0).setNumero(numero);
				// A touch may have listed the moves of the value drawn at the start.
				jug.resetMoviments();
				tocar(d.getX(), d.getY());
			}
		}
	}

	/** The current player's piece out of home, alone on its square. */
	private Fitxa fora() {
		for (Fitxa f : c.getJugadorActual().getFitxes()) {
			if (f.getCasella().getFitxes().size() == 1) {
				return f;
			}
		}
		throw new AssertionError("no piece out");
	}

	@Test
	public void aTapOnAPieceNextToAnotherMovableOneZooms() throws Exception {
		// Auto zoom is on and one-tap selection is off.
		obrir(true, "op_sel_1tap");
		Fitxa fora = fora();
		for (Fitxa f : c.getJugadorActual().getFitxes()) {
			// Another of the player's pieces goes onto the square just after fora's, unless it is
			// already there. This puts two movable pieces side by side when a 3 is rolled.
			if (f != fora && f.getCasella() != fora.getCasella().getSeguent(c.getJugadorActual())) {
				fora.getCasella().getSeguent(c.getJugadorActual()).addFitxa(f, false);
				break;
			}
		}
		tirar(3);
		Partides.passarTemps(500);
		assertEquals(Controlador.Fases.esperantMoure, c.getFaseActual());
		PointF p = tw.getFitxaWrapers().get(fora).getPosicio();
		tocar(p.x, p.y);
		Partides.passarTemps(400);
		// The tap zoomed in rather than picking a piece.
		assertTrue(view.getZoomActual() > 1);
	}

	private List<Integer> posicions() {
		return posicions(c.getJugadorActual());
	}

	private List<Integer> posicions(Jugador jug) {
		List<Integer> ret = new ArrayList<>();
		for (Fitxa f : jug.getFitxes()) {
			ret.add(c.getTauler().getCaselles().indexOf(f.getCasella()));
		}
		// Sorting makes the list depend only on which squares are held, not on the order of the
		// pieces.
		Collections.sort(ret);
		return ret;
	}

	@Test
	public void tapOnAPieceThenOnItsDestinationMovesIt() throws Exception {
		obrir("op_sel_1tap");
		// nothing to undo before a roll
		shadowOf(tauler.get()).clickMenuItem(R.id.tauler_menu_undo);
		assertEquals(tauler.get().getString(R.string.undo_dialog), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// the message bar shows the turn with the player's piece
		Partides.passarTemps(3000);
		MissatgesView missatges = (MissatgesView) tauler.get().findViewById(R.id.missatgesView);
		boolean vist = false;
		// Both message lines are checked. The one showing the controller's current message must
		// carry, as its icon, the current player's entry in idsFitxesGrans, indexed by turn.
		for (int i : new int[] {R.id.textMissatge1, R.id.textMissatge2}) {
			TextView text = (TextView) missatges.findViewById(i);
			ImageView icona = (ImageView) missatges.findViewById(i == R.id.textMissatge1 ? R.id.statusIcon1 : R.id.statusIcon2);
			if (text.getVisibility() == View.VISIBLE && text.getText().toString().equals(c.getMissatge().getMissatge())) {
				assertEquals(((TaulerView) tauler.get().findViewById(R.id.taulerView)).idsFitxesGrans[c.getJugadorActual().getTorn()], shadowOf(icona.getDrawable()).getCreatedFromResId());
				vist = true;
			}
		}
		assertTrue(vist);
		final List<SoundFactory.So> sons = new ArrayList<>();
		// Records every sound before playing it. It is installed only after opening, so earlier
		// sounds are not counted.
		SoundFactory.setSingleton(new AsyncSoundManager() {
			@Override
			public void playSoundProtected(So so) {
				sons.add(so);
				super.playSoundProtected(so);
			}
		});

		FitxaWraper fw = tirarFinsPoderMoure();
		Jugador jug = c.getJugadorActual();
		// the movable pieces blink, the die's stop sounded
		assertTrue(tw.fentPampallugues());
		assertTrue(sons.contains(SoundFactory.So.FI_DAU));
		// the menu zooms while a human may move, and back
		shadowOf(tauler.get()).clickMenuItem(R.id.menu_title_zoom);
		assertTrue(view.getZoomActual() > 1);
		shadowOf(tauler.get()).clickMenuItem(R.id.menu_title_zoom);
		assertEquals(1f, view.getZoomActual(), 0.001);

		List<Integer> abans = posicions();
		// The first tap only selects the piece, so the positions stay the same until the
		// destination is tapped.
		tocar(fw.getPosicio().x, fw.getPosicio().y);
		Partides.passarTemps(400);
		assertEquals(abans, posicions());
		// The first drawn point of the destination marker.
		PointF desti = tw.getFitxaDesti().getPosicions().get(0);
		tocar(desti.x, desti.y);
		Partides.passarTemps(4000);
		assertNotEquals(abans, posicions(jug));
		// Either sound counts, because the piece may move along the route or leave home.
		assertTrue(sons.contains(SoundFactory.So.MOV_FITXA) || sons.contains(SoundFactory.So.SORTIDA_FITXA));
		// the move is undone back to the roll
		assertTrue(c.canUndo());
		shadowOf(tauler.get()).clickMenuItem(R.id.tauler_menu_undo);
		// Undo puts the pieces back and keeps the same player's turn.
		assertEquals(abans, posicions(jug));
		assertEquals(jug, c.getJugadorActual());
	}

	/** The bar's first message stays for its reading time before the next one replaces it. */
	@Test
	public void theFirstMessageIsLeftToReadBeforeTheNext() throws Exception {
		obrir("op_sel_1tap");
		// A fresh MissatgesView tied to the board's view, so its timing is seen apart from the
		// activity's own bar.
		MissatgesView missatges = new MissatgesView(tauler.get());
		missatges.setTaulerView(view);
		missatges.MissatgeAfegit(new Missatge(0, "segon"));
		TextView segon = (TextView) missatges.findViewById(R.id.textMissatge2);
		assertNotEquals("segon", segon.getText().toString());
		// After the reading time plus 100 ms, the second line shows the new message.
		Partides.passarTemps(Options.getTempsLlegint() + 100);
		assertEquals("segon", segon.getText().toString());
	}

	@Test
	public void aTapOnAPieceAtHomeWithoutAFiveSaysOnlyAFiveTakesItOut() throws Exception {
		obrir("op_sel_1tap");
		// A 4 cannot take the first piece out of home.
		tirar(4);
		Partides.passarTemps(500);
		PointF casa = tw.getFitxaWrapers().get(c.getJugadorActual().getFitxes().get(0)).getPosicio();
		tocar(casa.x, casa.y);
		Partides.passarTemps(400);
		// The check compares against the exact English text.
		assertEquals("Only a 5 takes a piece out.", c.getMissatge().getMissatge());
	}

	@Test
	public void aSingleTapMovesThePieceWithTheOnlyMove() throws Exception {
		// Fling selection is off.
		obrir("op_sel_fling");
		FitxaWraper fw = tirarFinsPoderMoure();
		List<Integer> abans = posicions();
		int moviments = fw.getFitxa().lazyMoviments().size();
		tocar(fw.getPosicio().x, fw.getPosicio().y);
		Partides.passarTemps(4000);
		// The tap moves the piece exactly when it has one move and at most one piece can move.
		// With two moves, or two movable pieces, the positions stay as they were.
		assertEquals(moviments == 1 && tw.fitxesMovibles.size() <= 1, !abans.equals(posicions()));
	}

	@Test
	public void aPieceDraggedToItsDestinationMoves() throws Exception {
		obrir("op_sel_fling");
		FitxaWraper fw = tirarFinsPoderMoure();
		List<Integer> abans = posicions();
		PointF origen = fw.getPosicio();
		dit(MotionEvent.ACTION_DOWN, origen.x, origen.y, 0);
		PointF desti = tw.getFitxaDesti().getPosicions().get(0);
		// A slow drag: halfway at 300 ms, on the destination at 600 ms, and lifted at 650 ms.
		dit(MotionEvent.ACTION_MOVE, (origen.x + desti.x) / 2, (origen.y + desti.y) / 2, 300);
		dit(MotionEvent.ACTION_MOVE, desti.x, desti.y, 600);
		dit(MotionEvent.ACTION_UP, desti.x, desti.y, 650);
		Partides.passarTemps(4000);
		assertNotEquals(abans, posicions());
	}

	@Test
	public void aPieceFlungTowardsItsDestinationMoves() throws Exception {
		// Leaving the piece on its destination is off.
		obrir("op_sel_deixa_al_desti");
		FitxaWraper fw = tirarFinsPoderMoure();
		List<Integer> abans = posicions();
		PointF origen = fw.getPosicio();
		dit(MotionEvent.ACTION_DOWN, origen.x, origen.y, 0);
		PointF desti = tw.getFitxaDesti().getPosicions().get(0);
		// Each step is 60 screen units, split in the direction of the destination by the sum of
		// |dx| and |dy|. For a destination 100 right and 50 down, dx = 100/150*60 = 40 and dy =
		// 20. max(1, …) avoids a division by zero when the destination lies under the piece.
		float dx = (desti.x - origen.x) / Math.max(1, Math.abs(desti.x - origen.x) + Math.abs(desti.y - origen.y)) * 60;
		float dy = (desti.y - origen.y) / Math.max(1, Math.abs(desti.x - origen.x) + Math.abs(desti.y - origen.y)) * 60;
		for (int i = 1; i <= 3; i++) {
			dit(MotionEvent.ACTION_MOVE, origen.x + dx * i, origen.y + dy * i, 10 * i);
		}
		// Three steps 10 ms apart, lifted at 40 ms, make a quick flick 180 units long that stops
		// well short of the destination.
		dit(MotionEvent.ACTION_UP, origen.x + dx * 3, origen.y + dy * 3, 40);
		Partides.passarTemps(4000);
		assertNotEquals(abans, posicions());
	}

	@Test
	public void aPieceFlungLeftAndABitUpAlongItsRowMoves() throws Exception {
		obrir("op_sel_deixa_al_desti");
		Jugador jug = c.getJugadorActual();
		// the piece alone on a square of the route that runs leftwards along its row, the others home
		Casella cas = c.getTauler().getCasellaSortida(jug.getTorn());
		// Walks along the player's route from the start square to the first empty square whose
		// next two squares lie on its screen row, each further left.
		while (!cas.getFitxes().isEmpty() || punt(cas.getSeguent(jug)).y != punt(cas).y || punt(cas.getSeguent(jug).getSeguent(jug)).y != punt(cas).y
				|| punt(cas.getSeguent(jug)).x >= punt(cas).x || punt(cas.getSeguent(jug).getSeguent(jug)).x >= punt(cas.getSeguent(jug)).x) {
			cas = cas.getSeguent(jug);
		}
		for (Fitxa f : jug.getFitxes()) {
			(f == jug.getFitxes().get(0) ? cas : c.getTauler().getCasellaMortes(jug.getTorn())).addFitxa(f, false);
		}
		// A 2 makes the destination two squares along, still on the same row to the left.
		tirar(2);
		Partides.passarTemps(500);
		assertEquals(Controlador.Fases.esperantMoure, c.getFaseActual());
		PointF origen = tw.getFitxaWrapers().get(jug.getFitxes().get(0)).getPosicio();
		dit(MotionEvent.ACTION_DOWN, origen.x, origen.y, 0);
		for (int i = 1; i <= 3; i++) {
			// The flick goes 20 left and 2 up every 10 ms, ending 60 left and 6 up at 40 ms; the
			// small upward drift must still choose the leftward destination.
			dit(MotionEvent.ACTION_MOVE, origen.x - 20 * i, origen.y - 2 * i, 10 * i);
		}
		dit(MotionEvent.ACTION_UP, origen.x - 60, origen.y - 6, 40);
		Partides.passarTemps(4000);
		assertEquals(cas.getSeguent(jug).getSeguent(jug), jug.getFitxes().get(0).getCasella());
	}

	private PointF punt(Casella cas) {
		// The square's point in the board coordinates that dit and getPoint take.
		return tw.getCasellaWrapers().get(cas).getPunt();
	}

	@Test
	public void doubleTapAndPinchZoomAndADragPansTheZoomedBoard() throws Exception {
		obrir("op_sel_1tap");
		tirarFinsPoderMoure();
		// A tap, then a second down and up at the same point: a double tap that zooms in.
		tocar(440, 440);
		dit(MotionEvent.ACTION_DOWN, 440, 440, 100);
		dit(MotionEvent.ACTION_UP, 440, 440, 150);
		assertTrue(view.getZoomActual() > 1);
		// a drag on no piece pans the zoomed board
		float x = tw.getXOrigen() + tw.getYOrigen();
		Partides.passarTemps(400);
		dit(MotionEvent.ACTION_DOWN, 440, 440, 0);
		for (int i = 1; i <= 5; i++) {
			// Five steps of 20 units right and down, 50 ms apart, ending at 540, 540.
			dit(MotionEvent.ACTION_MOVE, 440 + 20 * i, 440 + 20 * i, 50 * i);
		}
		dit(MotionEvent.ACTION_UP, 540, 540, 300);
		// A move of more than 0.5 counts as a pan.
		assertNotEquals(x, tw.getXOrigen() + tw.getYOrigen(), 0.5);
		Partides.passarTemps(400);
		// The second double tap zooms back to exactly 1.
		tocar(440, 440);
		dit(MotionEvent.ACTION_DOWN, 440, 440, 100);
		dit(MotionEvent.ACTION_UP, 440, 440, 150);
		assertEquals(1f, view.getZoomActual(), 0.001);
		Partides.passarTemps(400);

		// two fingers moving apart
		long t0 = SystemClock.uptimeMillis();
		// The first finger goes down at 160 - 90 = 70 and the second at 250.
		view.dispatchTouchEvent(dosDits(t0, t0, MotionEvent.ACTION_DOWN, 1, 160, 90));
		// The pointer index 1 is shifted into the action, as Android encodes which pointer went
		// down.
		view.dispatchTouchEvent(dosDits(t0, t0 + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 160, 90));
		for (int i = 1; i <= 5; i++) {
			// The gap grows by 12 at each step, reaching 150. The fingers end at 10 and 310, a
			// distance of 300 against 180 at the start, about 1.67 times, so the zoom must pass
			// 1.2.
			view.dispatchTouchEvent(dosDits(t0, t0 + 10 + 20 * i, MotionEvent.ACTION_MOVE, 2, 160, 90 + 12 * i));
		}
		// The second finger lifts first with the fingers at their widest; then the last up carries
		// a single pointer.
		view.dispatchTouchEvent(dosDits(t0, t0 + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 160, 150));
		view.dispatchTouchEvent(dosDits(t0, t0 + 210, MotionEvent.ACTION_UP, 1, 160, 150));
		assertTrue(view.getZoomActual() > 1.2f);
	}

	/** Fingers at screen points (centre - mig, centre) and (centre + mig, centre). */
	private static MotionEvent dosDits(long down, long ara, int accio, int dits, float centre, float mig) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[dits];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[dits];
		for (int i = 0; i < dits; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? centre - mig : centre + mig;
			coords[i].y = centre;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// The arguments are metaState 0, buttonState 0, x and y precision 1, and deviceId,
		// edgeFlags, source and flags all 0. With dits 1, only the left finger is built.
		return MotionEvent.obtain(down, ara, accio, dits, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
