package cat.minkusoft.jocstauler.vista;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cat.minkusoft.jocstauler.ai.JugadorAiTirarPerTirar;
import cat.minkusoft.jocstauler.controlador.Controlador;
import cat.minkusoft.jocstauler.controlador.Dau;
import cat.minkusoft.jocstauler.controlador.IdauListener;
import cat.minkusoft.jocstauler.controlador.IfitxesIniciAccioListener;
import cat.minkusoft.jocstauler.controlador.IpotFerZoomListener;
import cat.minkusoft.jocstauler.controlador.JugadorAutomatic;
import cat.minkusoft.jocstauler.lectortauler.AbstractTauler;
import cat.minkusoft.jocstauler.lectortauler.LectorTauler;
import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Moviment;
import cat.minkusoft.jocstauler.model.Tauler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaulerView extends View implements IfitxesIniciAccioListener,
		IdauListener, IpotFerZoomListener, GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {
	/**
	 * Filled by reflection so pointer-indexed coordinates are used where MotionEvent offers them;
	 * when they are missing, getX and getY fall back to the first pointer's position.
	 */
	private static Method mGetX;
	private static Method mGetY;

	static {
		initStatic();
	}

	private static void initStatic() {
		try {
			mGetX = MotionEvent.class.getMethod("getX", new Class[] { Integer.TYPE });
            mGetY = MotionEvent.class.getMethod("getY", new Class[] { Integer.TYPE });
        } catch (NoSuchMethodException nsme) {
        }
	}

	/**
	 * Returns the x of pointer pos, or the primary pointer's x if the indexed call is absent or
	 * throws.
	 */
	public static float getX(MotionEvent event, int pos) {
		float retorn;
		if (mGetX != null) {
			try {
				retorn = ((Float) mGetX.invoke(event, new Object[] { Integer.valueOf(pos) }))
						.floatValue();
			} catch (Exception e) {
				retorn = event.getX();
			}
		} else {
			retorn = event.getX();
		}
		return retorn;
	}

	public static float getY(MotionEvent event, int pos) {
		float retorn;
		if (mGetY != null) {
			try {
				retorn = ((Float) mGetY.invoke(event, new Object[] { Integer.valueOf(pos) }))
						.floatValue();
			} catch (Exception e) {
				retorn = event.getY();
			}
		} else {
			retorn = event.getY();
		}
		return retorn;
	}

	private GestureDetector detector = new GestureDetector(this);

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

	private void init() {
		// pintura per defecte
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setDither(true);
		mPaint.setARGB(255, 255, 255, 255);
		mPaint.setStrokeWidth(5);

		paintProves = new Paint(mPaint);
		paintProves.setARGB(100, 0, 0, 0);

		fitxaSeleccio = new FitxaWraperSeleccio(this);

		prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getContext());

	}

	private Tauler tauler;
	private HashMap<Casella, CasellaWraper> casellaWrapers;
	private HashMap<Fitxa, FitxaWraper> fitxaWrapers;
	private List<DauWrapper> daus;
	private HashMap<Integer, Point> posicioDaus;
	private HashMap<Integer, List<Integer>> jugadorDaus;
	private FitxaWraperSeleccio fitxaSeleccio;
	private FitxaWraperMovimentMultiple fitxaAnimacio = new FitxaWraperMovimentMultiple(this);
	private FitxaWraperMoviment fitxaMorta = new FitxaWraperMoviment(this);
	protected Bitmap[][] bitmapFitxes;
	protected Bitmap[] bitmapDaus;
	private int ampleMigPngDau = 0, altMigPngDau = 0;
	int ampleMigPngFitxa = 0, altMigPngFitxa = 0;

	protected static int[] idsFitxesGrans;

	private Paint mPaint, paintProves;

	private Bitmap bitmapTauler;
	private Drawable pngTaulerDrawable;
	protected double proporcioPngTauler = 1;
	private SharedPreferences prefs;

	private static final int tempsPampalluges = 900;

	private long iniciPampalluguesFitxes = 0;
	private List<FitxaWraper> fitxesPampallugues = new ArrayList<FitxaWraper>();

    private float escalatPngsSenseZoom, escalatPngsZoomActual;

	public void definirSegonsXml(String nomXml) {
		LectorTauler lt = new LectorTauler(getResources(), nomXml, false);
		pngTaulerDrawable = lt.getTaulerDrawable();
		Tauler nouTauler = new Tauler(lt.getControlador());
		nouTauler.setNomXml(nomXml);
		nouTauler.setNom(lt.getNomSegonsXML(nomXml));
		nouTauler.setCaselles(lt.getCaselles());
		tauler = nouTauler;
		casellaWrapers = new HashMap<Casella, CasellaWraper>();
		for (CasellaWraper cas : lt.getCasellesWraper()) {
			casellaWrapers.put(cas.getCasella(), cas);
		}
		posicioDaus = lt.getPosicioDaus();
		jugadorDaus = lt.getJugadorDaus();

		// inicialitzem elements
		bitmapFitxes = new Bitmap[FitxaWraper.Estats.values().length][lt
                .getJugadorDaus().size()];
		idsFitxesGrans = new int[lt.getJugadorDaus().size()];
		for (int i = 0; i < lt.getJugadorDaus().size(); i++) {
			inicialitzaBitmapFitxes(lt.getJoc(), i);
		}
		inicialitzaBitmapDaus(lt.getJoc());

		proporcioPngTauler = ((double) pngTaulerDrawable.getIntrinsicHeight())
				/ pngTaulerDrawable.getIntrinsicWidth();
	}

	private void inicialitzaBitmapDaus(AbstractTauler joc) {
		// Slots 0..5 hold faces 1..6 and slot 6 holds the prize die; onDraw indexes them by number
		// minus one.
		bitmapDaus = new Bitmap[7];
		Resources r = getContext().getResources();
		Drawable draw;
		int x;
		int y;
		for (int i = 0; i < 6; i++) {
			draw = r.getDrawable(joc.idsDwDaus()[i]);
			x = draw.getIntrinsicWidth();
			y = draw.getIntrinsicHeight();
			Bitmap bitmap;
			// If an ARGB_8888 bitmap cannot be allocated, the smaller ARGB_4444 format is tried
			// instead.
			try {
				bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
			} catch (Throwable e) {
				bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_4444);
			}
			Canvas canvas = new Canvas(bitmap);
			draw.setBounds(0, 0, x, y);
			draw.draw(canvas);
			bitmapDaus[i] = bitmap;
			if (bitmap.getHeight() > altMigPngDau) {
				altMigPngDau = bitmap.getHeight();
			}
			if (bitmap.getWidth() > ampleMigPngDau) {
				ampleMigPngDau = bitmap.getWidth();
			}
		}
		// dau de premi
		draw = r.getDrawable(joc.idDwDauPremi());
		x = draw.getIntrinsicWidth();
		y = draw.getIntrinsicHeight();
		Bitmap bitmap;
		try {
			bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		} catch (Throwable e) {
			bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_4444);
		}
		Canvas canvas = new Canvas(bitmap);
		draw.setBounds(0, 0, x, y);
		draw.draw(canvas);
		bitmapDaus[6] = bitmap;

		// The width and height fields now hold half of the largest die image.
		ampleMigPngDau = ampleMigPngDau / 2;
		altMigPngDau = altMigPngDau / 2;
	}

	private void inicialitzaBitmapFitxes(AbstractTauler joc, int numJugador) {
		Resources r = getContext().getResources();
		Drawable fitDraw = null;
		for (FitxaWraper.Estats est : FitxaWraper.Estats.values()) {
			switch (est) {
			case normal:
				fitDraw = r
						.getDrawable(joc.jugadors()[numJugador].idDwFitxaNormals);
				break;
			case apretada:
				fitDraw = r
						.getDrawable(joc.jugadors()[numJugador].idDwFitxaApretades);
				break;
			case creu:
				fitDraw = r
						.getDrawable(joc.jugadors()[numJugador].idDwFitxaCreu);
				break;
			case ombra:
				fitDraw = r
						.getDrawable(joc.jugadors()[numJugador].idDwFitxaGris);
				break;

			default:
				break;
			}
			int x = fitDraw.getIntrinsicWidth();
			int y = fitDraw.getIntrinsicHeight();
			Bitmap bitmap;
			try {
				bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
			} catch (Throwable e) {
				bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_4444);
			}
			Canvas canvas = new Canvas(bitmap);
			fitDraw.setBounds(0, 0, x, y);
			fitDraw.draw(canvas);
			bitmapFitxes[est.ordinal()][numJugador] = bitmap;
			if (bitmap.getHeight() > altMigPngFitxa) {
				altMigPngFitxa = bitmap.getHeight();
			}
			if (bitmap.getWidth() > ampleMigPngFitxa) {
				ampleMigPngFitxa = bitmap.getWidth();
			}
		}
		// Half of the largest piece image plus one. The max is not reset between players, so later
		// players keep the earlier values in the running max before it is halved again.
		ampleMigPngFitxa = ampleMigPngFitxa / 2 + 1;
		altMigPngFitxa = altMigPngFitxa / 2 + 1;
		idsFitxesGrans[numJugador] = joc.jugadors()[numJugador].idDwFitxaMissatge;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Keeps the board's height/width ratio inside the parent's space. Example: ratio 1.5 in a
		// 400x500 parent gives 400*1.5 = 600 > 500, so the width becomes 500/1.5 = 333.
		if (parentWidth * proporcioPngTauler > parentHeight) {
			parentWidth = (int) (parentHeight / proporcioPngTauler);
		} else {
			parentHeight = (int) (parentWidth * proporcioPngTauler);
		}
		setMeasuredDimension(parentWidth, parentHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (tauler != null) {
			// A zero width would make the scale factor zero and later divisions by
			// escalatPngsZoomActual infinite, so 320 is used instead.
			if (w == 0) {
				w = 320;
			}
			int amplePng = pngTaulerDrawable.getIntrinsicWidth();
			int altPng = pngTaulerDrawable.getIntrinsicHeight();
			// The board is drawn once at its intrinsic size; onDraw scales it with the canvas
			// rather than rebuilding the bitmap on every zoom.
			Bitmap bitmap = Bitmap.createBitmap(amplePng, altPng,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			escalatPngsSenseZoom = ((float) w) / pngTaulerDrawable.getIntrinsicWidth();
			this.escalatPngsZoomActual = escalatPngsSenseZoom;
			pngTaulerDrawable.setBounds(0, 0, amplePng, altPng);
			pngTaulerDrawable.draw(canvas);
			bitmapTauler = bitmap;
			// Reapplies the zoom limits and the origin clamps with the new scale, and recomputes
			// touch distances.
			setZoom(1f);

		}
	}

	public void inicialitzarIcomencar() {
		establirWrappers();
		tauler.getControlador().comencar();

	}

	private void establirWrappers() {
		fitxaWrapers = new HashMap<Fitxa, FitxaWraper>(16);
		for (Fitxa fit : tauler.getFitxes()) {
			fitxaWrapers.put(fit, new FitxaWraper(fit, this));
		}
		daus = new ArrayList<DauWrapper>();
		// Groups into one DauWrapper every die of any player whose die list maps to this board
		// position id. Each die gets this view as its listener.
		for (int idDau : posicioDaus.keySet()) {
			DauWrapper dau = new DauWrapper(this);
			for (Jugador jug : tauler.getJugadors().values()) {
				int n = 0;
				for (int nDau : jugadorDaus.get(jug.getTorn())) {
					if (nDau == idDau) {
						jug.getDaus().get(n).setDauListener(this);
						dau.addDau(jug.getDaus().get(n));
					}
					n++;
				}
			}
			daus.add(dau);
			dau.setXY(posicioDaus.get(idDau));
		}

		List<DauWrapper> dausAtreure = new ArrayList<DauWrapper>();
		// treiem daus buits
		for (DauWrapper dauw : daus) {
			if (dauw.getDaus().isEmpty()) {
				dausAtreure.add(dauw);
			}
		}
		for (DauWrapper dauw : dausAtreure) {
			daus.remove(dauw);
		}
		// establim events
		tauler.getControlador().setFitxesListener(this);
		tauler.getControlador().setPotFerZoomListener(this);
	}

	/**
	 * @return the tauler
	 */
	public Tauler getTauler() {
		return tauler;
	}

	public HashMap<Casella, CasellaWraper> getCasellaWrapers() {
		return casellaWrapers;
	}

	public HashMap<Fitxa, FitxaWraper> getFitxaWrapers() {
		return fitxaWrapers;
	}

	public FitxaWraperSeleccio getFitxaDesti() {
		return fitxaSeleccio;
	}

	public FitxaWraperMovimentMultiple getFitxaAnimacio() {
		return fitxaAnimacio;
	}

	private boolean necessitaRepintar = true;
	private Handler handler = new Handler();

	/**
	 * Starts the refresh loop only if it is not already running, so repeated calls do not stack
	 * more runnables.
	 */
	public void necessitaRepintar() {
		necessitaRepintar = true;
		if (!threatFuncionant) {
			handler.postDelayed(refrescPantallaRunnable, 0);
			threatFuncionant = true;
		}
	}

	private boolean actualEsHuma() {
		return tauler != null && tauler.getControlador() != null
				&& !(tauler.getControlador().getJugadorActual() instanceof JugadorAutomatic);
	}

	private boolean fentVibrarDau() {
		return prefs.getBoolean("op_vibracio_dau", true)
				&& tauler.getControlador().getFaseActual() == Controlador.Fases.esperantDaus
				&& !tauler.getControlador().getJugadorActual().getDaus().isEmpty()
				&& !tauler.getControlador().getJugadorActual().getDaus().get(0).isRodant();
	}

	private boolean fentPampallugues() {
		return prefs.getBoolean("op_pampallugues", true)
				&& tauler.getControlador().getFaseActual() == Controlador.Fases.esperantMoure
				&& fitxaSeleccio.getFitxa() == null && fitxaAnimacio.getFitxa() == null;
	}

	private boolean threatFuncionant = false, fentZoom = false;
	private PointF midPantalla = new PointF(), midTauler = new PointF();
	private float oldDist, zoomInicial = 1, zoomActual = 1;
	private float xOrigen = 0, yOrigen = 0, xDown = -1, yDown = -1;
	private float velocityX, velocityY;
	private boolean marcantCreus = false;
	private Runnable queFerDespres = null;

	/**
	 * Repaints on demand or while animations, die shaking or blinking are active. It reschedules
	 * itself until the controller is paused, and then clears threatFuncionant so necessitaRepintar
	 * can start it again.
	 */
	private Runnable refrescPantallaRunnable = new Runnable() {
		@Override
		public void run() {
			threatFuncionant = true;
			if (!necessitaRepintar) {
				if ((fitxaAnimacio != null && fitxaAnimacio.getFitxa() != null)
						|| (fitxaMorta != null && fitxaMorta.getFitxa() != null)) {
					// estem en una animació de moviment o una animació de
					// mort, necessitem repintar
					necessitaRepintar = true;
				}
				if (actualEsHuma()) {
					if (fentVibrarDau() || fentPampallugues()) {
						// dau vibrant o fitxes fent pampallugues, necessitem repintar
						necessitaRepintar = true;
					}
				}
			}
			if (necessitaRepintar) {
				necessitaRepintar = false;
				invalidate();
			}
			if (!tauler.getControlador().isPausat()) {
				handler.postDelayed(refrescPantallaRunnable,
						Options.getTempsRefresc());
			} else {
				threatFuncionant = false;
			}
		};
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bit;

		// fons tauler
		canvas.translate(xOrigen, yOrigen);
		canvas.scale(escalatPngsZoomActual, escalatPngsZoomActual);

		if (bitmapTauler != null) {
			canvas.drawBitmap(bitmapTauler, 0, 0, mPaint);
		}

		if (tauler != null) {
			// fitxes
			for (FitxaWraper fitxa : fitxaWrapers.values()) {
				// dibuixem si la fitxa no esta animada
				if ((fitxaAnimacio.getFitxa() == null || fitxa.getFitxa() != fitxaAnimacio
						.getFitxa())
						&& (fitxaMorta.getFitxa() == null || fitxa.getFitxa() != fitxaMorta
								.getFitxa())) {

					// pampallugues
					if (iniciPampalluguesFitxes != 0 && fitxesPampallugues.contains(fitxa)) {
						bit = fitxa.getBitmapPampallugues();
						Bitmap bit2 = fitxa.getBitmapOmbra();
						if (bit != null && bit2 != null) {
							int alphaAntic = mPaint.getAlpha();

							float alphaAra = interpolar(iniciPampalluguesFitxes,
									tempsPampalluges, true);
							mPaint.setAlpha((int) (255 * alphaAra));
							canvas.drawBitmap(bit, fitxa.getPosicio().x
									- bit.getWidth() / 2, fitxa.getPosicio().y
									- bit.getHeight() / 2, mPaint);
							mPaint.setAlpha((int) (255 * (1 - alphaAra)));
							canvas.drawBitmap(bit2, fitxa.getPosicio().x
									- bit2.getWidth() / 2, fitxa.getPosicio().y
									- bit2.getHeight() / 2, mPaint);

							mPaint.setAlpha(alphaAntic);
						}
						continue;
					}

					// dibuix normal fitxa
					bit = fitxa.getBitmap();
					if (bit != null) {
						canvas.drawBitmap(bit,
								fitxa.getPosicio().x - bit.getWidth() / 2,
								fitxa.getPosicio().y - bit.getHeight() / 2,
								mPaint);
					}
				}
			}

			// fitxa seleccionada als destins
			if (fitxaSeleccio.getFitxa() != null) {
				bit = fitxaSeleccio.getBitmap();
				if (bit != null) {
					// pintem una per cada posicio
					for (PointF p : fitxaSeleccio.getPosicions()) {
						canvas.drawBitmap(bit, p.x - bit.getWidth() / 2,
								p.y - bit.getHeight() / 2, mPaint);
					}
				}
			}

			// fitxa en animació
			if (fitxaAnimacio.getFitxa() != null) {
				bit = fitxaAnimacio.getBitmap();
				if (bit != null) {
					canvas.drawBitmap(bit, fitxaAnimacio.getPosicioActual().x
							- bit.getWidth() / 2, fitxaAnimacio
							.getPosicioActual().y - bit.getHeight() / 2, mPaint);
				}
			}

			// daus
			int alphaNormal = mPaint.getAlpha();
			for (DauWrapper dau : daus) {
				// Dice already used are drawn at half the current alpha.
				if (dau.marcarComUtilitzat()) {
					mPaint.setAlpha(alphaNormal / 2);
				} else {
					mPaint.setAlpha(alphaNormal);
				}
				int num = dau.getUltimNumero();
				// Clamps the die number into 1..7 so the bitmapDaus index stays within range.
				if (num > bitmapDaus.length) {
					num = bitmapDaus.length;
				}
				if (num < 1) {
					num = 1;
				}
				bit = bitmapDaus[num - 1];
				if (bit != null) {
					boolean esHuma = actualEsHuma()
							&& fentVibrarDau()
							&& dau.teJugador(tauler.getControlador()
									.getJugadorActual());
					Point p = dau.getPunt(esHuma);

					canvas.drawBitmap(bit, p.x - bit.getWidth() / 2, p.y
							- bit.getHeight() / 2, mPaint);
				}
			}
			mPaint.setAlpha(alphaNormal);

			// fitxa presa
			if (fitxaMorta.getFitxa() != null) {
				bit = fitxaMorta.getBitmap();
				if (bit != null) {
					canvas.drawBitmap(bit, fitxaMorta.getPosicioActual().x
							- bit.getWidth() / 2, fitxaMorta.getPosicioActual().y
							- bit.getHeight() / 2, mPaint);
				}
			}
		}
	}

	@Override
	public void onFitxaMorta(Fitxa fitxa, Runnable queFerDespres) {
		SoundManager.playSound(5);
		fitxaMorta.setFitxa(fitxa);
		// The dying piece moves from its square to the prison point, and the follow-up runs once
		// the same duration has passed.
		fitxaMorta.inicia(casellaWrapers.get(fitxa.getCasella()).getPunt(),
				fitxaMorta.getPreso(), Options.getTempsMorint(), 0);
		if (queFerDespres != null) {
			handler.postDelayed(queFerDespres, Options.getTempsMorint());
		}
	}

	@Override
	public void onFitxaSaltCasella(Fitxa fitxa, Casella casellaOrigen) {
		SoundManager.playSound(5);
		fitxaMorta.setFitxa(fitxa);
		fitxaMorta.inicia(casellaWrapers.get(casellaOrigen).getPunt(),
				casellaWrapers.get(fitxa.getCasella()).getPunt(),
				Options.getTempsMorint(), 0);
	}

	@Override
	public void onMovimentIniciat(Moviment moviment) {
		fitxaAnimacio.setFitxa(moviment.getFitxaAMoure());
		fitxaAnimacio.iniciaAnimacio(moviment);
	}

	@Override
	public void onDauRodantCanviat(boolean rodant, Dau dau) {
		for (DauWrapper dauw : daus) {
			if (dauw.getDaus().values().contains(dau)) {
				dauw.dauRodantCanviat(rodant, !(tauler.getControlador()
						.getJugadorActual() instanceof JugadorAutomatic));
				break;
			}
		}

	}

	/**
	 * Clears crosses from every piece and runs the pending action once; the field is nulled before
	 * the call so a re-entrant call cannot repeat it.
	 */
	private Runnable retornaEstat = new Runnable() {

		@Override
		public void run() {
			for (FitxaWraper fit : fitxaWrapers.values()) {
				fit.setEstat(FitxaWraper.Estats.normal);
			}
			marcantCreus = false;
			if (queFerDespres != null) {
				Runnable runAux = queFerDespres;
				queFerDespres = null;
				runAux.run();
			}
		}
	};

	@Override
	public void onNoPotMoureCap(int torn, Runnable queFerDespres) {
		marcantCreus = true;
		for (Fitxa fitxa : tauler.getJugador(torn).getFitxes()) {
			FitxaWraper fit = fitxaWrapers.get(fitxa);
			if (fit.getFitxa().getJugador().getTorn() == torn) {
				fit.setEstat(FitxaWraper.Estats.creu);
			}
		}
		SoundManager.playSound(4);
		long temps = Options.getTempsCreus();
		// The crosses are kept on screen three times longer unless the current player is the
		// tirar-per-tirar AI.
		if (!(tauler.getControlador().getJugadorActual() instanceof JugadorAiTirarPerTirar)) {
			// si no és la IA de tirar per tirar, les creus es mostren més temps
			temps = temps * 3;
		}
		this.queFerDespres = queFerDespres;
		handler.postDelayed(retornaEstat, temps);
	}

	/**
	 * Ends the cross display at once; the delayed retornaEstat will still run later, but by then
	 * queFerDespres is null.
	 */
	public void finalitzarAccionsRetrassades() {
		if (marcantCreus) {
			retornaEstat.run();
		}
	}

	// ZOOM

	private void setZoom(float zoom) {
		this.zoomActual = zoom;
		float zoomMaximMinim = 1.4f;
		float zoomMaxim = 1f / escalatPngsSenseZoom;
		if (zoomMaxim < zoomMaximMinim) {
			zoomMaxim = zoomMaximMinim;
		}
		if (zoomActual > zoomMaxim) {
			zoomActual = zoomMaxim;
		}
		if (zoomActual < 1) {
			zoomActual = 1;
		}

		escalatPngsZoomActual = escalatPngsSenseZoom * zoomActual;
		// Keeps the board point midTauler under the screen point midPantalla after rescaling;
		// setxOrigen and setyOrigen then clamp it so no empty space shows.
		setxOrigen(midPantalla.x - (midTauler.x * escalatPngsZoomActual));
		setyOrigen(midPantalla.y - (midTauler.y * escalatPngsZoomActual));
		actualitzarDistanciesPrecisio();

		necessitaRepintar();
	}

	/**
	 * @param xOrigen
	 *            the xOrigen to set
	 */
	private void setxOrigen(float xOrigen) {
		// The origin is never positive and never less than view size minus scaled board size, so
		// the board always covers the view. This needs bitmapTauler already built in
		// onSizeChanged.
		if (xOrigen > 0){
			xOrigen = 0;
		}
		this.xOrigen = xOrigen < getWidth() - (bitmapTauler.getWidth() * escalatPngsZoomActual) ? 
				getWidth() - (bitmapTauler.getWidth() * escalatPngsZoomActual) : xOrigen;
	}

	/**
	 * @param yOrigen
	 *            the yOrigen to set
	 */
	private void setyOrigen(float yOrigen) {
		if (yOrigen > 0){
			yOrigen = 0;
		}
		this.yOrigen = yOrigen < getHeight() - (bitmapTauler.getHeight() * escalatPngsZoomActual) ? 
				getHeight() - (bitmapTauler.getHeight() * escalatPngsZoomActual) : yOrigen;
	}

	/**
	 * Converts view coordinates into unscaled board coordinates, the inverse of xPantalla.
	 */
	private float xTauler(float xPantalla) {
		return (-xOrigen + xPantalla) / escalatPngsZoomActual;
	}

	private float yTauler(float yPantalla) {
		return (-yOrigen + yPantalla) / escalatPngsZoomActual;
	}

	private float xPantalla(float xTauler) {
		return xTauler * escalatPngsZoomActual + xOrigen;
	}

	private float yPantalla(float yTauler) {
		return yTauler * escalatPngsZoomActual + yOrigen;
	}

	private void puntsMigs(PointF midPantalla, PointF midTauler, MotionEvent event) {
		// Both midpoints are taken from the first two pointers: one in board space and one in
		// screen space, so pinching zooms around the point between the fingers.
		float x = xTauler(getX(event, 0)) + xTauler(getX(event, 1));
        float y = yTauler(getY(event, 0)) + yTauler(getY(event, 1));
        midTauler.set(x / 2, y / 2);
        x = getX(event, 0) + getX(event, 1);
        y = getY(event, 0) + getY(event, 1);
        midPantalla.set(x / 2, y / 2);
	}

	private float espaiat(MotionEvent event) {
		float x = getX(event, 0) - getX(event, 1);
        float y = getY(event, 0) - getY(event, 1);
        // Distance between the first two pointers; the pinch ratio novaDist/oldDist is measured
        // against it.
        return FloatMath.sqrt(x * x + y * y);
	}

	private double calculaAngle(PointF origen, PointF fi) {
		float delta_x = fi.x - origen.x;
	    float delta_y = fi.y - origen.y;
	    return Math.atan2(delta_y, delta_x);
	}

	/**
	 * Distància entre les posicions de dues fitxes.
	 * 
	 * @param fw1
	 * @param fw2
	 * @return
	 */
	private float distancia(FitxaWraper fw1, FitxaWraper fw2) {
		return (float) Math.sqrt(Math.pow(fw1.getPosicio().x
				- fw2.getPosicio().x, 2)
				+ Math.pow(fw1.getPosicio().y - fw2.getPosicio().y, 2));
	}

	private float distancia(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}

	private Fitxa fitxaMovibleAmbProperaMovible(Jugador jugador) {
		float distanciaMinima = Float.MAX_VALUE;
		Fitxa fit = null;
		// The last piece is never examined because of the size()-1 bound. Returns the movable
		// piece nearest another movable piece, or null if none qualifies.
		for (int i = 0; i < jugador.getFitxes().size() - 1; i++) {
			if (jugador.getFitxes().get(i).potMoures()) {
				if (fit == null) {
					fit = jugador.getFitxes().get(i);
				}
				float dist = distanciaMinimaAltreFitxaMovible(jugador
						.getFitxes().get(i));
				if (dist < distanciaMinima || fit == null) {
					distanciaMinima = dist;
					fit = jugador.getFitxes().get(i);
				}
			}
		}
		return fit;
	}

	float distanciaMinimaAltreFitxaMovible(FitxaWraper fitxaOriginal,
			boolean mirarPropiaCasella) {
		float distanciaMinima = Float.MAX_VALUE;
		for (Fitxa altraFitxa : fitxaOriginal.getFitxa().getJugador()
				.getFitxes()) {
			// With mirarPropiaCasella false, pieces on the same square are ignored. If nothing
			// qualifies, the result is Float.MAX_VALUE.
			if (altraFitxa != fitxaOriginal.getFitxa()
					&& altraFitxa.potMoures()
					&& (mirarPropiaCasella || fitxaOriginal.getFitxa()
							.getCasella() != altraFitxa.getCasella())) {
				FitxaWraper fwAltreFitxa = fitxaWrapers.get(altraFitxa);
				float dist = distancia(fitxaOriginal, fwAltreFitxa);
				if (dist < distanciaMinima) {
					distanciaMinima = dist;
				}
			}
		}
		return distanciaMinima;
	}

	float distanciaMinimaAltreFitxaMovible(Fitxa fitxaOriginal) {
		return distanciaMinimaAltreFitxaMovible(
				fitxaWrapers.get(fitxaOriginal), false);
	}

	/**
	 * traduirPunts means x,y are screen coordinates; otherwise they are board coordinates. With
	 * assegurarVeureDestins the view centres on the midpoint towards the farthest destination.
	 */
	void ferZoomMaxim(float x, float y, boolean posarElPuntAlCentre,
			boolean traduirPunts, boolean assegurarVeureDestins) {
		float dist = 0;
		if (assegurarVeureDestins) {
			PointF allunyat = null;
			for (PointF p : fitxaSeleccio.getPosicions()) {
				float distAux = distancia(x, y, p.x, p.y);
				if (distAux > dist) {
					dist = distAux;
					allunyat = p;
				}
			}
			if (allunyat != null) {
				x = (allunyat.x + x) / 2;
				y = (allunyat.y + y) / 2;
			}
			posarElPuntAlCentre = true;
		}
		if (posarElPuntAlCentre) {
			midPantalla.set(getWidth()/2, getHeight()/2);
		} else if (!traduirPunts) {
			midPantalla.set(xPantalla(x), yPantalla(y));
		} else {
			midPantalla.set(x, y);
		}
		if (traduirPunts) {
			midTauler.set(xTauler(x), yTauler(y));
		} else {
			midTauler.set(x, y);
		}
		// Zoom 500 is simply clamped to the maximum by setZoom. Otherwise zoom is set so that 1.2
		// times the distance spans the board width.
		if (dist == 0) {
			setZoom(500);
		} else {
			setZoom(bitmapTauler.getWidth() / (1.2f * dist));
		}
	}

	public void ferZoom() {
		if (zoomActual > 1) {
			setZoom(1);
		} else {
			Fitxa fitxa = fitxaMovibleAmbProperaMovible(tauler
					.getControlador().getJugadorActual());
			if (fitxa == null) {
				fitxa = tauler.getControlador().getJugadorActual()
						.getFitxes().get(0);
			}

			PointF puntZoom = fitxaWrapers.get(fitxa).getPosicio();
			ferZoomMaxim(puntZoom.x, puntZoom.y, true, false, false);
		}
	}

	public float getZoomActual() {
		return zoomActual;
	}

	// TOUCH

	private static int distMinFitxa, distMinDau;

	public static float interpolar(long tempsInici, int semiDuracioBucle,
			boolean oscilant) {
		long tempsDesDeIniciBucle;

		if (oscilant) {
			// With oscilant, the loop period is one semiDuracioBucle: the remainder is doubled so
			// the value falls from 1 to 0 and back within that time.
			tempsDesDeIniciBucle = 2 * ((System.currentTimeMillis() - tempsInici) % semiDuracioBucle);
		} else {
			tempsDesDeIniciBucle = System.currentTimeMillis() - tempsInici;
			// Without oscilant the value runs once from 1 to 0 and back to 1 over twice
			// semiDuracioBucle, then stays 0.
			if (tempsDesDeIniciBucle > semiDuracioBucle * 2) {
				return 0;
			}
		}
		return Math.abs((((float) tempsDesDeIniciBucle) / semiDuracioBucle) - 1f);

	}

	private FitxaWraper buscarFitxa(float x, float y) {
		FitxaWraper retorn = null;
		// Only pieces of the current player within distMinFitxa board units are candidates; the
		// nearest one wins.
		double distAux = distMinFitxa;
		for (Fitxa fitxa : tauler.getControlador().getJugadorActual()
				.getFitxes()) {
			FitxaWraper fitW = fitxaWrapers.get(fitxa);
			double dist = Math.sqrt(Math.pow(x - fitW.getPosicio().x, 2)
					+ Math.pow(y - fitW.getPosicio().y, 2));
			if (dist < distMinFitxa && dist < distAux) {
				distAux = dist;
				retorn = fitW;
			}
		}
		return retorn;
	}

	private float distanciaADau(DauWrapper dau, float x, float y) {
		return (float) Math.sqrt(Math.pow(x - dau.getX(), 2)
				+ Math.pow(y - dau.getY(), 2));
	}

	protected void confirmarMoviment(Moviment cas) {
		if (fitxaSeleccio.getFitxa() != null) {
			tauler.getControlador().movimentIndicat(cas);
			fitxaSeleccio.anularTot();
			setZoom(1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// no fem res si juga l'IA o s'acaben de marcar creus
		if (tauler.getControlador().getJugadorActual() instanceof JugadorAutomatic
				|| marcantCreus) {
			// acabem ara les accions retardades
			finalitzarAccionsRetrassades();
		} else {
			float x = xTauler(event.getX());
			float y = yTauler(event.getY());
			if (pucEscoltarAccionsFitxes()) {
				detector.onTouchEvent(event);

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xDown = x;
					yDown = y;
					necessitaRepintar();
					FitxaWraper fitxaPropera = buscarFitxa(x, y);
					if (fitxaPropera != null) {
						fitxaSeleccio.fitxaSenyalada(fitxaPropera);
					} else {
						fitxaSeleccio.anularTotMenysTap();
					}
					break;
				case MotionEvent.ACTION_UP:
					fentZoom = false;
					fitxaSeleccio.actionUp(x, y);
					break;

				case MotionEvent.ACTION_POINTER_2_DOWN:
					oldDist = espaiat(event);
					// Pinches with fingers closer than 10 pixels are ignored, which also keeps
					// oldDist from being near zero in the ratio.
					if (oldDist > 10f) {
						puntsMigs(midPantalla, midTauler, event);
						zoomInicial = zoomActual;
						fentZoom = true;
						fitxaSeleccio.anularTotMenysTap();
					}

					break;
				case MotionEvent.ACTION_MOVE:
					if (fentZoom) {
						// fentZoom
						float novaDist = espaiat(event);
						if (novaDist > 10f) {
							setZoom(zoomInicial * novaDist / oldDist);
						}
					} else {
						// ignorem els moviments petits
						if (Math.abs(x - xDown) >= 15 || Math.abs(y - yDown) >= 15) {
							if (zoomActual > 1 && fitxaSeleccio.potFerPan()) {
								fitxaSeleccio.anularTotMenysTap();
							} else {
								fitxaSeleccio.anularNomesTap();
							}

						}
					}

					break;
				}
			} else {
				// no es poden moure fitxes, mirem els daus
				if(tauler.getControlador().getFaseActual() == Controlador.Fases.esperantDaus && event.getAction() == MotionEvent.ACTION_DOWN){
					Jugador jug = tauler.getControlador().getJugadorActual();
					for (DauWrapper dauw : daus) {
						if (dauw.teJugador(jug) && distanciaADau(dauw, x, y) <= distMinDau) {
							dauw.premer(jug);
							break;
						}
					}
				}
			}
		}
		return true;
	}

	public boolean pucEscoltarAccionsFitxes() {
		return !(tauler.getControlador().getJugadorActual() instanceof JugadorAutomatic)
				&& tauler.getControlador().getFaseActual() == Controlador.Fases.esperantMoure
				&& fitxaAnimacio.getFitxa() == null;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		fitxaSeleccio.tapFet(xTauler(event.getX()), yTauler(event.getY()));
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent eventOrigen, MotionEvent eventFi,
			float distanceX, float distanceY) {
		if (zoomActual > 1 && fitxaSeleccio.potFerPan()) {
			setxOrigen(xOrigen - distanceX);
			setyOrigen(yOrigen - distanceY);
			necessitaRepintar();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// anul·lem només el tap
		fitxaSeleccio.anularNomesTap();
	}

	private Runnable desacceleraPan = new Runnable() {

		@Override
		public void run() {
			// Each tick moves by velocity times the elapsed seconds and then divides the velocity
			// by 1.5. Only the vertical speed decides whether another tick is scheduled.
			float temps = System.currentTimeMillis() - iniciFlingPan;
			iniciFlingPan = System.currentTimeMillis();
			temps = temps / 1000f;
			setxOrigen(xOrigen + velocityX * temps);
			setyOrigen(yOrigen + velocityY * temps);
			necessitaRepintar();
			velocityX = (float) (velocityX / 1.5);
			velocityY = (float) (velocityY / 1.5);
			if (Math.abs(velocityY) > 10)
				handler.postDelayed(desacceleraPan, Options.getTempsRefresc());
		}
	};
	private long iniciFlingPan;

	@Override
	public boolean onFling(MotionEvent eventOrigen, MotionEvent eventFi,
			float velocityX, float velocityY) {
		if (fitxaSeleccio.potFerFling()) {
			// velocitat total del fling
			double hipotenusa = Math.sqrt(Math.pow(velocityX, 2)
					+ Math.pow(velocityY, 2));

			// Flings slower than 400 pixels per second are ignored. The move is confirmed if the
			// fling's direction is within the allowed angle of the next square or of the selected
			// destination.
			if (hipotenusa > 400) {
				// comparem l'angle del fling amb la direcció a la casella
				// següent i amb la direcció al destí
				double angleFling = calculaAngle(new PointF(
						eventOrigen.getX(), eventOrigen.getY()) , 
						new PointF(eventFi.getX(), eventFi.getY()));
				PointF puntOrigen = casellaWrapers.get(
						fitxaSeleccio.getFitxa().getCasella()).getPunt();
				PointF puntDesti = casellaWrapers.get(
						fitxaSeleccio.getFitxa().getCasella().getSeguent(
								tauler.getControlador().getJugadorActual())).getPunt();
				double angleAmbSeguent = calculaAngle(puntOrigen, puntDesti);

				double angleAmbDesti = calculaAngle(fitxaWrapers.get(
						fitxaSeleccio.getFitxa()).getPosicio(),
						fitxaSeleccio.getPosicio());

				if (Math.abs(angleAmbSeguent - angleFling) < Options
						.getAngleLLancarFitxa()) {
					confirmarMoviment(fitxaSeleccio.getUnicMoviment());
				} else if (Math.abs(angleAmbDesti - angleFling) < Options
						.getAngleLLancarFitxa()) {
					confirmarMoviment(fitxaSeleccio.getUnicMoviment());
				}

			}
		} else if (zoomActual > 1 && fitxaSeleccio.potFerPan()) {
			this.velocityX = velocityX;
			this.velocityY = velocityY;
			iniciFlingPan = System.currentTimeMillis();

			handler.postDelayed(desacceleraPan, Options.getTempsRefresc());
			return true;
		}

		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		fitxaSeleccio.tapConfirmat();
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (zoomActual > 1) {
			setZoom(1);
		} else {
			ferZoomMaxim(e.getX(), e.getY(), true, true, false);
		}
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	public void actualitzarDistanciesPrecisio() {

		// Touch radii are divided by the current scale so they stay the same on screen whatever
		// the zoom. They are stored in static fields that all instances share.
		distMinFitxa = (int) (Options.distanciaSelecioFitxa(this.getContext()) / escalatPngsZoomActual);
		FitxaWraperSeleccio.setDistMinDesti((int) (Options
				.distanciaConfirmacioFitxa(this.getContext()) / escalatPngsZoomActual));

		distMinDau = (int) (Options.distanciaSelecioDau(this.getContext()) / escalatPngsZoomActual);
	}

	/**
	 * Actualitza les pampallugues de les fitxes que es poden moure
	 */
	public void canviPampallugues(boolean actualitzarFitxes) {
		if (actualEsHuma() && fentPampallugues()) {
			iniciPampalluguesFitxes = System.currentTimeMillis();
			if (actualitzarFitxes) {
				fitxesPampallugues.clear();
				// per cada moviment possible afegim una fitxa de la casella
				for (Moviment mov : tauler.getControlador()
						.getJugadorActual().movimentsPossibles()) {
					List<Fitxa> fits = mov.getFitxaAMoure().getCasella()
							.getFitxes();
					// l'última fitxa del jugador actual a la casella
					for (int index = fits.size() - 1; index >= 0; index--) {
						if (fits.get(index).getJugador() == tauler
								.getControlador().getJugadorActual()) {
							fitxesPampallugues.add(fitxaWrapers.get(fits
									.get(index)));
							break;
						}
					}
				}
			}

		} else {
			iniciPampalluguesFitxes = 0;
		}
		necessitaRepintar();
	}

	@Override
	public void onPotFerZoomCanviat(boolean potFerZoom) {
		canviPampallugues(true);
	}

}
