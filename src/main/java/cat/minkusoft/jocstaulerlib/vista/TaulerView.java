/*
 * Draws a board game and turns touch gestures into zoom, pan and piece actions. createTaulerWraper
 * loads the board through the factory, renders every piece, turning frame and die from SVG into
 * bitmaps, and builds the TaulerWraper and TouchController, which both keep this view. onDraw
 * moves and scales the canvas by the wrapper's origin and zoom, then paints the board picture,
 * resting pieces, selected destinations, the moving piece, dice and the captured piece in that
 * order. Touches pass through the scale and gesture detectors and on to the TouchController in
 * board coordinates. onDraw and onTouchEvent use taulerWraper with no null check, so
 * createTaulerWraper must run before the view is drawn or touched.
 */
package cat.minkusoft.jocstaulerlib.vista;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import cat.minkusoft.jocstaulercore.lectortauler.ABaseLectorTauler;
import cat.minkusoft.jocstaulercore.lectortauler.AbstractTauler;
import cat.minkusoft.jocstaulercore.lectortauler.ITaulerAmbFitxesNeutres;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.util.Options;
import cat.minkusoft.jocstaulercore.util.Util;
import cat.minkusoft.jocstaulercore.util.factories.LectorTaulerFactory;
import cat.minkusoft.jocstaulercore.wrappers.DauWrapper;
import cat.minkusoft.jocstaulercore.wrappers.FitxaWraper;
import cat.minkusoft.jocstaulercore.wrappers.ITaulerView;
import cat.minkusoft.jocstaulercore.wrappers.PointF;
import cat.minkusoft.jocstaulercore.wrappers.TaulerWraper;
import cat.minkusoft.jocstaulercore.wrappers.TouchController;
import cat.minkusoft.jocstaulerlib.androidresources.AndroidImageGenerator;

import com.larvalabs.svgandroid.SVGParser;

import java.util.List;

/**
 * Draws the board held by a TaulerWraper and hands the touch gestures to its TouchController.
 */
public class TaulerView extends View implements ITaulerView, GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {

	/**
	 * This view is the listener, and because it also implements OnDoubleTapListener the detector
	 * reports double taps to it as well.
	 */
	private GestureDetector detector = new GestureDetector(this);
	private ScaleGestureDetector detectorEscala;

	public TaulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TaulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TaulerView(Context context) {
		super(context);
		init();
	}

	/**
	 * Every constructor calls this. escalaListener is a field initializer, so it is already set
	 * when this runs after super().
	 */
	private void init() {
		// pintura per defecte
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setDither(true);
		mPaint.setARGB(255, 255, 255, 255);
		mPaint.setStrokeWidth(5);

		// One Paint is used for every bitmap draw. onDraw changes its alpha only for a while and
		// always puts it back.
		detectorEscala = new ScaleGestureDetector(getContext(), escalaListener);
	}

	private TaulerWraper taulerWraper;
	private TouchController touchController;
	private AndroidImageGenerator imageGenerator;
	private Picture pictureTauler;
	/**
	 * Indexed by FitxaWraper.Estats and turn; the extra last column holds the neutral pieces.
	 */
	protected Bitmap[][] bitmapFitxes;
	protected Bitmap[][] bitmapFitxesGir;
	protected Bitmap[] bitmapDaus;

	protected int[] idsFitxesGrans;

	private Paint mPaint;

	protected double proporcioPngTauler = 1;

	private static final int tempsPampalluges = 900;

	/**
	 * Must run before drawing or touching. It replaces every bitmap table, the board picture and
	 * both controllers, so calling it again starts over with a new board.
	 */
	public TaulerWraper createTaulerWraper(String idTauler) {
		ABaseLectorTauler lt = LectorTaulerFactory.getSingleton().getLectorFromId(idTauler);
		AbstractTauler joc = lt.getTauler();
		imageGenerator = new AndroidImageGenerator(joc);
		pictureTauler = imageGenerator.getPictureTauler(getResources());
		taulerWraper = new TaulerWraper(lt, this);
		touchController = new TouchController(this, taulerWraper);

		// inicialitzem elements
		int numJugadors = joc.jugadors().length;
		// There is one row per piece state and one column per player, plus one more column for
		// neutral pieces. With two players, columns 0 and 1 are the players and column 2 is
		// neutral.
		bitmapFitxes = new Bitmap[FitxaWraper.Estats.values().length][numJugadors + 1];
		int[] idsGir = imageGenerator.idsFitxesGir();
		if (idsGir != null) {
			// The turning frames exist only if the image generator gives ids for them. Without
			// them the table stays null, and getBitmapGir must not be reached.
			bitmapFitxesGir = new Bitmap[idsGir.length][numJugadors];
		}
		idsFitxesGrans = new int[numJugadors];
		for (int i = 0; i < numJugadors; i++) {
			inicialitzaBitmapFitxes(joc, i, joc.jugadors()[i].getColorsFitxes());
			if (idsGir != null) {
				for (int n = 0; n < idsGir.length; n++) {
					// Each turning frame is recoloured from the template colours to this player's
					// piece colours at natural size.
					bitmapFitxesGir[n][i] = crearBitmap(idsGir[n], joc.colorsJugadorsPlantillaFitxes(), joc.jugadors()[i].getColorsFitxes(), 1);
				}
			}
			idsFitxesGrans[i] = imageGenerator.getIdDwFitxaMissatge(joc.jugadors()[i]);
		}
		// The neutral column is filled only for boards with neutral pieces. Otherwise its entries
		// stay null.
		if (joc instanceof ITaulerAmbFitxesNeutres) {
			inicialitzaBitmapFitxes(joc, numJugadors, ((ITaulerAmbFitxesNeutres) joc).colorsNeutres());
		}
		inicialitzaBitmapDaus(joc);

		// This is the height to width ratio that onMeasure keeps. A 400×600 picture gives 1.5.
		proporcioPngTauler = ((double) pictureTauler.getHeight()) / pictureTauler.getWidth();
		return taulerWraper;
	}

	/**
	 * Draws a raw SVG, with the template colours swapped, into a bitmap of its size times factor.
	 */
	private Bitmap crearBitmap(int idRaw, int[] colorsPlantilla, int[] colors, float factor) {
		// This parses the SVG with the template colours swapped for the given ones, then scales it
		// by factor. A 100×80 picture with factor 1.5 gives a 150×120 bitmap; the cast drops any
		// fraction.
		Picture picture = SVGParser.getSVGFromResource(getResources(), idRaw, colorsPlantilla, colors).getPicture();
		int x = (int) (picture.getWidth() * factor);
		int y = (int) (picture.getHeight() * factor);
		Bitmap bitmap;
		// If ARGB_8888 creation throws anything, such as running out of memory, it tries again
		// with ARGB_4444, which uses half the bytes per pixel.
		try {
			bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		} catch (Throwable e) {
			bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_4444);
		}
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(factor, factor);
		canvas.drawPicture(picture);
		return bitmap;
	}

	private void inicialitzaBitmapDaus(AbstractTauler joc) {
		// Slots hold faces 1..6 and the last slot holds the prize die; onDraw indexes them by
		// number minus one.
		int[] ids = imageGenerator.idsDwDaus();
		bitmapDaus = new Bitmap[ids.length + 1];
		for (int i = 0; i < ids.length; i++) {
			// Each die bitmap is scaled by the board's dice factor, so dice can be a different
			// size from the pieces.
			bitmapDaus[i] = crearBitmap(ids[i], null, null, joc.factorDaus());
		}
		// dau de premi
		bitmapDaus[ids.length] = crearBitmap(imageGenerator.idDwDauPremi(), null, null, joc.factorDaus());
	}

	/**
	 * Fills the column numJugador of bitmapFitxes with one bitmap for each state, taking the
	 * template of that state and recolouring it with colors.
	 */
	private void inicialitzaBitmapFitxes(AbstractTauler joc, int numJugador, int[] colors) {
		int id = 0;
		for (FitxaWraper.Estats est : FitxaWraper.Estats.values()) {
			switch (est) {
			case normal:
				id = imageGenerator.getIdPlantillaFitxaNormal();
				break;
			case apretada:
				id = imageGenerator.getIdPlantillaFitxaApretada();
				break;
			case creu:
				id = imageGenerator.getIdPlantillaFitxaCreu();
				break;
			case ombra:
				id = imageGenerator.getIdPlantillaFitxaGris();
				break;

			default:
				break;
			}
			bitmapFitxes[est.ordinal()][numJugador] = crearBitmap(id, joc.colorsJugadorsPlantillaFitxes(), colors, 1);
		}
	}

	private Bitmap getBitmapFitxa(FitxaWraper.Estats estat, Fitxa fitxa) {
		// A piece with no player takes the last, neutral column. Any other piece takes the column
		// of its owner's turn.
		return bitmapFitxes[estat.ordinal()][fitxa.getJugador() == null ? bitmapFitxes[0].length - 1 : fitxa.getJugador().getTorn()];
	}

	/**
	 * A piece turning over keeps its owner's picture until its delay ends; the first half of the
	 * frames have the owner's colours, the second half and the end those of the player moving.
	 */
	private Bitmap getBitmapGir(FitxaWraper fitxa) {
		// Below 0.5 the owner's colours are used, and from 0.5 the current player's colours.
		// Outside [0, 1) the plain normal bitmap is returned.
		float fase = fitxa.faseGir();
		int torn = fase < 0.5f ? fitxa.getFitxa().getJugador().getTorn()
				: taulerWraper.getTauler().getControlador().getJugadorActual().getTorn();
		if (fase < 0 || fase >= 1) {
			return bitmapFitxes[FitxaWraper.Estats.normal.ordinal()][torn];
		}
		// The phase maps evenly onto the frames. With 4 frames a phase of 0.6 gives 0.6 × 4 = 2.4,
		// so index 2.
		return bitmapFitxesGir[(int) (fase * bitmapFitxesGir.length)][torn];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Fits the largest size of the board's ratio inside the parent's size. With ratio 1.5 and
		// a 400×500 parent, 400 × 1.5 = 600 is more than 500, so the width becomes 500 / 1.5 = 333
		// and the height stays 500.
		if (parentWidth * proporcioPngTauler > parentHeight) {
			parentWidth = (int) (parentHeight / proporcioPngTauler);
		} else {
			parentHeight = (int) (parentWidth * proporcioPngTauler);
		}
		setMeasuredDimension(parentWidth, parentHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (taulerWraper != null) {
			// A zero width would make the scale factor zero and later divisions by the scale
			// infinite, so 320 is used instead.
			if (w == 0) {
				w = 320;
			}
			// The picture follows the orientation; onDraw scales it with the canvas.
			pictureTauler = imageGenerator.getPictureTauler(getResources());
			// The base scale maps picture units onto view pixels. A 720 px wide view and a 360
			// wide picture give 2.
			taulerWraper.setEscalatPngsSenseZoom(((float) w) / pictureTauler.getWidth());
			// Any zoom or pan from before the size change is dropped and the board is shown whole
			// again.
			setZoom(1f);
		}
	}

	@Override
	public TaulerWraper getTaulerWraper() {
		return taulerWraper;
	}

	@Override
	public int getWidthPictureTauler() {
		return pictureTauler.getWidth();
	}

	@Override
	public int getHeightPictureTauler() {
		return pictureTauler.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bit;

		// fons tauler
		canvas.translate(taulerWraper.getXOrigen(), taulerWraper.getYOrigen());
		canvas.scale(taulerWraper.getEscalatPngsZoomActual(), taulerWraper.getEscalatPngsZoomActual());

		canvas.drawPicture(pictureTauler);

		// Piece and dice wrappers exist only once the game has started.
		if (taulerWraper.getFitxaWrapers() != null) {
			FitxaWraper fitxaAnimacio = taulerWraper.fitxaMoviment;
			FitxaWraper fitxaMorta = taulerWraper.fitxaMorta;
			// A start time of 0 means no blinking was ever started.
			boolean pampallugues = taulerWraper.iniciPampalluguesFitxes != 0 && taulerWraper.fentPampallugues();
			// fitxes
			for (FitxaWraper fitxa : taulerWraper.getFitxaWrapers().values()) {
				// dibuixem si la fitxa no esta animada
				if ((fitxaAnimacio.getFitxa() == null || fitxa.getFitxa() != fitxaAnimacio
						.getFitxa())
						&& (fitxaMorta.getFitxa() == null || fitxa.getFitxa() != fitxaMorta
								.getFitxa())) {

					// pampallugues
					if (pampallugues && taulerWraper.fitxesMovibles.contains(fitxa)) {
						bit = getBitmapFitxa(FitxaWraper.Estats.apretada, fitxa.getFitxa());
						Bitmap bit2 = getBitmapFitxa(FitxaWraper.Estats.ombra, fitxa.getFitxa());
						int alphaAntic = mPaint.getAlpha();

						// Crossfades the pressed and shadow pictures over 900 ms. If the
						// interpolation gives 0.25, pressed is drawn at alpha 63 and shadow at
						// alpha 191.
						float alphaAra = Util.interpolar(taulerWraper.iniciPampalluguesFitxes,
								tempsPampalluges, true);
						mPaint.setAlpha((int) (255 * alphaAra));
						canvas.drawBitmap(bit, fitxa.getPosicio().x
								- bit.getWidth() / 2, fitxa.getPosicio().y
								- bit.getHeight() / 2, mPaint);
						mPaint.setAlpha((int) (255 * (1 - alphaAra)));
						canvas.drawBitmap(bit2, fitxa.getPosicio().x
								- bit2.getWidth() / 2, fitxa.getPosicio().y
								- bit2.getHeight() / 2, mPaint);

						// Puts the alpha back so the pieces that follow are drawn opaque.
						mPaint.setAlpha(alphaAntic);
						continue;
					}

					// dibuix normal fitxa
					if (taulerWraper.fitxesGirant.contains(fitxa.getFitxa())) {
						bit = getBitmapGir(fitxa);
					} else {
						bit = getBitmapFitxa(fitxa.getEstat(), fitxa.getFitxa());
					}
					// Bitmaps are centred on the piece position by taking off half their width and
					// height.
					canvas.drawBitmap(bit,
							fitxa.getPosicio().x - bit.getWidth() / 2,
							fitxa.getPosicio().y - bit.getHeight() / 2,
							mPaint);
				}
			}

			// fitxa seleccionada als destins
			if (taulerWraper.fitxaSeleccio.getFitxa() != null) {
				// A copy of the selected piece is drawn on each destination it can move to.
				bit = getBitmapFitxa(taulerWraper.fitxaSeleccio.getEstat(), taulerWraper.fitxaSeleccio.getFitxa());
				// pintem una per cada posicio
				for (PointF p : taulerWraper.fitxaSeleccio.getPosicions()) {
					canvas.drawBitmap(bit, p.x - bit.getWidth() / 2,
							p.y - bit.getHeight() / 2, mPaint);
				}
				// The destination waiting for a second confirmation is drawn pressed.
				Moviment marcat = touchController.getMovimentDobleConfirmacioMarcat();
				if (marcat != null) {
					bit = getBitmapFitxa(FitxaWraper.Estats.apretada, taulerWraper.fitxaSeleccio.getFitxa());
					PointF p = taulerWraper.fitxaSeleccio.getPosicio(marcat.getCasellaDesti());
					canvas.drawBitmap(bit, p.x - bit.getWidth() / 2,
							p.y - bit.getHeight() / 2, mPaint);
				}
			}

			// fitxa en animació
			if (fitxaAnimacio.getFitxa() != null) {
				// Drawn after the resting pieces so the moving piece passes over them.
				bit = getBitmapFitxa(fitxaAnimacio.getEstat(), fitxaAnimacio.getFitxa());
				PointF p = taulerWraper.fitxaMoviment.getPosicioActual();
				canvas.drawBitmap(bit, p.x - bit.getWidth() / 2, p.y - bit.getHeight() / 2, mPaint);
			}

			// daus
			int alphaNormal = mPaint.getAlpha();
			for (DauWrapper dau : taulerWraper.daus) {
				if (dau.marcarComUtilitzat()) {
					mPaint.setAlpha(alphaNormal / 2);
				} else {
					mPaint.setAlpha(alphaNormal);
				}
				int num = dau.getNumeroPintar();
				// Clamps the die number so the bitmapDaus index stays within range; larger
				// numbers show the prize die.
				if (num > bitmapDaus.length) {
					num = bitmapDaus.length;
				}
				if (num < 1) {
					num = 1;
				}
				bit = bitmapDaus[num - 1];
				PointF p = dau.getPunt();
				// Save and restore keep the die's rotation about its centre from carrying over to
				// the next die or to the captured piece.
				canvas.save();
				canvas.rotate(dau.getRotation(), p.x, p.y);
				canvas.drawBitmap(bit, p.x - bit.getWidth() / 2, p.y
						- bit.getHeight() / 2, mPaint);
				canvas.restore();
			}
			mPaint.setAlpha(alphaNormal);

			// fitxa presa
			if (fitxaMorta.getFitxa() != null) {
				// The captured piece is drawn last, above the dice and everything else.
				bit = getBitmapFitxa(fitxaMorta.getEstat(), fitxaMorta.getFitxa());
				PointF p = taulerWraper.fitxaMorta.getPosicioActual();
				canvas.drawBitmap(bit, p.x - bit.getWidth() / 2, p.y - bit.getHeight() / 2, mPaint);
			}
		}
	}

	// ZOOM

	@Override
	public void setZoom(float zoom) {
		taulerWraper.setZoom(zoom);
	}

	@Override
	public float getZoomActual() {
		return taulerWraper.getZoomActual();
	}

	/**
	 * This view applies the wrapper's origin and scale itself, so the wrapper converts the
	 * coordinates and never asks for calFerZoom.
	 */
	@Override
	public boolean calCanviarCoordenades() {
		return true;
	}

	@Override
	public void calFerZoom(float zoomActual, PointF midTauler, boolean traduirPunt) {
	}

	// TOUCH

	private Handler handler = new Handler();
	/**
	 * oldDist and zoomInicial are the finger span and the zoom when the pinch began. onScale
	 * scales the zoom by the ratio of spans.
	 */
	private float oldDist, zoomInicial = 1;
	/**
	 * Fling speed in pixels per second. desacceleraPan uses it and lowers it on each tick.
	 */
	private float velocityX, velocityY;

	@Override
	public void anularTot() {
		touchController.anularTot();
	}

	@Override
	public boolean isMarcadaAutomaticament() {
		return touchController.isMarcadaAutomaticament();
	}

	@Override
	public void actualitzarMobibles(List<FitxaWraper> fitxesMovibles) {
		touchController.actualitzarMobibles(fitxesMovibles);
	}

	/**
	 * Whether the board took the current gesture's down; a tip that down brings pauses the game,
	 * and the gesture still ends as a tap.
	 */
	private boolean gestEscoltat;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Whether the board takes the gesture is decided only on the down event and holds
			// until the next down.
			gestEscoltat = taulerWraper.pucEscoltarAccionsFitxes();
		}
		if (gestEscoltat) {
			detectorEscala.onTouchEvent(event);
			detector.onTouchEvent(event);
			// While pinching the moves only zoom.
			if (detectorEscala.isInProgress()) {
				return true;
			}
		}
		// Every event that is not part of a pinch reaches the TouchController, changed from screen
		// pixels to board coordinates.
		return touchController.onTouchEvent(event.getActionMasked(),
				taulerWraper.xTauler(event.getX()), taulerWraper.yTauler(event.getY()));
	}

	private ScaleGestureDetector.SimpleOnScaleGestureListener escalaListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// onScale uses this starting span as the denominator of the zoom ratio.
			oldDist = detector.getCurrentSpan();
			// Pinches with fingers closer than 10 pixels are ignored, which also keeps oldDist
			// from being near zero in the ratio. The board point between the fingers stays under
			// them while zooming.
			if (oldDist > 10f) {
				taulerWraper.midPantalla.set(detector.getFocusX(), detector.getFocusY());
				taulerWraper.midTauler.set(taulerWraper.xTauler(detector.getFocusX()),
						taulerWraper.yTauler(detector.getFocusY()));
				zoomInicial = taulerWraper.getZoomActual();
				// Any piece move in progress is cancelled so the pinch cannot also drag a piece.
				touchController.anularMov();
				return true;
			}
			return false;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float novaDist = detector.getCurrentSpan();
			if (novaDist > 10f) {
				// With a starting zoom of 1, a starting span of 200 and a current span of 300, the
				// zoom becomes 1.5.
				setZoom(zoomInicial * novaDist / oldDist);
			}
			return false;
		}
	};

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		touchController.onSingleTapUp(taulerWraper.xTauler(event.getX()), taulerWraper.yTauler(event.getY()));
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent eventOrigen, MotionEvent eventFi,
			float distanceX, float distanceY) {
		// Panning works only when zoomed in and when the controller allows it. Subtracting the
		// scroll distance moves the board with the finger.
		if (taulerWraper.getZoomActual() > 1 && touchController.potFerPan()) {
			taulerWraper.setxOrigen(taulerWraper.getXOrigen() - distanceX);
			taulerWraper.setyOrigen(taulerWraper.getYOrigen() - distanceY);
			taulerWraper.necessitaRepintar();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// anul·lem només el tap
		touchController.onLongPress();
	}

	private Runnable desacceleraPan = new Runnable() {

		@Override
		public void run() {
			// Moves the origin by speed times the seconds since the last tick. Resetting the start
			// time makes each tick measure only its own interval.
			float temps = System.currentTimeMillis() - iniciFlingPan;
			iniciFlingPan = System.currentTimeMillis();
			temps = temps / 1000f;
			taulerWraper.setxOrigen(taulerWraper.getXOrigen() + velocityX * temps);
			taulerWraper.setyOrigen(taulerWraper.getYOrigen() + velocityY * temps);
			taulerWraper.necessitaRepintar();
			// Each tick divides the speed by 1.5. Only the vertical speed decides when to stop: a
			// start of 3000 px/s falls to about 6.9 after 15 ticks, and the ticks end there.
			velocityX = (float) (velocityX / 1.5);
			velocityY = (float) (velocityY / 1.5);
			if (Math.abs(velocityY) > 10)
				handler.postDelayed(desacceleraPan, Options.getTempsRefresc());
		}
	};
	private long iniciFlingPan;

	/**
	 * The TouchController throws the marked piece if the fling allows it; otherwise, when zoomed
	 * in, the fling pans the board.
	 */
	@Override
	public boolean onFling(MotionEvent eventOrigen, MotionEvent eventFi,
			float velocityX, float velocityY) {
		// The fling always goes to the controller first in board coordinates, whether or not it
		// also pans.
		touchController.onFling(taulerWraper.xTauler(eventOrigen.getX()), taulerWraper.yTauler(eventOrigen.getY()),
				taulerWraper.xTauler(eventFi.getX()), taulerWraper.yTauler(eventFi.getY()), velocityX, velocityY);
		if (taulerWraper.getZoomActual() > 1 && touchController.potFerPan()) {
			this.velocityX = velocityX;
			this.velocityY = velocityY;
			iniciFlingPan = System.currentTimeMillis();

			// The first slowdown tick is posted one refresh period later, and each tick posts the
			// next one itself.
			handler.postDelayed(desacceleraPan, Options.getTempsRefresc());
			return true;
		}

		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Sent only once the double-tap timeout has passed, so a double tap never also counts as
		// two confirmed single taps.
		touchController.onSingleTapConfirmed();
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// A double tap switches between zoom 1 and the largest zoom centred on the tapped screen
		// point.
		if (taulerWraper.getZoomActual() > 1) {
			setZoom(1);
		} else {
			taulerWraper.ferZoomMaxim(e.getX(), e.getY(), true, true, false);
		}
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

}
