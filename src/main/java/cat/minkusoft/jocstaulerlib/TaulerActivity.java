/*
 * Hosts one board game on screen. onCreate either builds a new game from the players passed in the
 * launching intent or restores a saved one, offline from the local database or online through
 * TaulerActivityOnlineWrapper. gameCreated then wires ads, listeners, the title and any tutorial
 * to the board's controller. onResume starts play only after gameCreated has run, when no tip
 * screen is being opened and the online side is not still waiting. The controller calls back when
 * the current player changes, when a player finishes and when the game ends; these callbacks
 * redraw the board, save it every fourth human turn and show end dialogs that lead to
 * PartidaAcabadaActivity, whose result is handled with the options and player selection results in
 * onActivityResult.
 */
package cat.minkusoft.jocstaulerlib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cat.minkusoft.jocstaulercore.lectortauler.AbstractJoc;
import cat.minkusoft.jocstaulercore.lectortauler.AbstractTauler;
import cat.minkusoft.jocstaulercore.lectortauler.JocBackgammon;
import cat.minkusoft.jocstaulercore.lectortauler.JocBarricade;
import cat.minkusoft.jocstaulercore.lectortauler.JocEscales;
import cat.minkusoft.jocstaulercore.lectortauler.JocOca;
import cat.minkusoft.jocstaulercore.lectortauler.JocParxis;
import cat.minkusoft.jocstaulercore.lectortauler.JocParxis2daus;
import cat.minkusoft.jocstaulercore.lectortauler.JocReversi;
import cat.minkusoft.jocstaulercore.lectortauler.JocsFactory;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador.Fases;
import cat.minkusoft.jocstaulercore.model.controlador.IfaseActualCanviatListener;
import cat.minkusoft.jocstaulercore.model.controlador.IjugadorAcabatListener;
import cat.minkusoft.jocstaulercore.model.controlador.IjugadorActualCanviatListener;
import cat.minkusoft.jocstaulercore.model.controlador.JugadorVirtual;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.tutorial.TutorialListener;
import cat.minkusoft.jocstaulercore.util.factories.PreferencesFactory;
import cat.minkusoft.jocstaulercore.util.factories.SoundFactory;
import cat.minkusoft.jocstaulercore.util.factories.SoundFactory.So;
import cat.minkusoft.jocstaulercore.wrappers.TaulerWraper;
import cat.minkusoft.jocstaulerlib.androidresources.AndroidXml;
import cat.minkusoft.jocstaulerlib.androidresources.AsyncSoundManager;
import cat.minkusoft.jocstaulerlib.online.CustomLocaleBaseGameActivity;
import cat.minkusoft.jocstaulerlib.online.TaulerActivityOnlineWrapper;
import cat.minkusoft.jocstaulerlib.persistencia.PartidaInfoBdd;
import cat.minkusoft.jocstaulerlib.persistencia.TaulerDataHelper;
import cat.minkusoft.jocstaulerlib.util.AndroidUtil;
import cat.minkusoft.jocstaulerlib.vista.MissatgesView;
import cat.minkusoft.jocstaulerlib.vista.TaulerView;
import cat.minkusoft.jocstaulerlib.vista.TitolEstadistiquesView;
import cat.minkusoft.jocstaulerlib.vista.TitolView;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.games.Games;

import java.util.LinkedHashMap;

/**
 * Activity per jugar al joc. Conté un TaulerView que és la part geàmetrica i un TaulerWrapper que actua de pont entre el tauler i les activitats del joc.
 * Per casos de multijugador s'afegeix un objecte TaulerActivityOnlineWrapper, que s'encarrega de la part onLine del joc.
 *
 */
public class TaulerActivity extends CustomLocaleBaseGameActivity implements IjugadorAcabatListener, IjugadorActualCanviatListener, IfaseActualCanviatListener{

	/**
	 * Crashlytics key under which onCreate records whether the game was new or restored, online or
	 * offline, together with its board id, so a crash report carries the last game opened.
	 */
	private static final String LAST_GAME_CRASHLYTICS_KEY = "lastGame";

	/**
	 * Default shared preferences, read in onCreate and used for the full screen option, the daily
	 * tip time and the interstitial time.
	 */
	private SharedPreferences	prefs;

	/**
	 * The dialog this activity last created; each new dialog replaces the reference, and onPause
	 * finishes the activity when it finds this dialog still showing.
	 */
	private AlertDialog			alertDialog;

	private TaulerView			taulerView;

	/**
	 * @return the gameCreated
	 */
	public boolean isGameCreated(){
		return gameCreated;
	}

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; RC_HELP
	 * starts the help screen but has no case there, so its result falls to default.
	 */
	public static final int		RC_PARTIDA_ACABADA		= 1;
	public static final int		RC_OPCIONS				= 2;
	public static final int		RC_HELP					= 3;
	public static final int		RC_SELECT_PLAYERS		= 5;
	/**
	 * Intent extra holding the database id of a saved game to restore; -1 or no extra means a new
	 * game. After creating a new game, onCreate stores the new board's id in its own intent under
	 * this key.
	 */
	public static final String	EXTRA_ID_RESTAURAR		= EscollirJugadorsActivity.EXTRA_PREFIX + ".extraRestaurar";
	public static final String	EXTRA_ONLINE			= EscollirJugadorsActivity.EXTRA_PREFIX + ".extraOnline";
	/**
	 * Preference key for the time in milliseconds an interstitial was last shown; onBackPressed
	 * writes it and loadInterstitial reads it to allow at most one load per day.
	 */
	public static final String	PREFS_HORA_ULTIM_INTERSTITIAL		= "horaUltimInterstitial";

	protected TaulerWraper		taulerWrapper			= null;
	public MissatgesView		missatgesView			= null;
	private String				idTauler;
	private TaulerDataHelper	taulerDH				= null;

	private boolean				diePlusInitialized		= false;
	/**
	 * True when the launching intent sets EXTRA_ONLINE; it decides whether onlineWrapper exists,
	 * hides undo, and changes how games are saved, counted and ended.
	 */
	private boolean				onlinePlaying			= false;
	/**
	 * True only when no id to restore was given and the online side, if any, reports a new game;
	 * it selects the creation branch of onCreate and gates the daily tip.
	 */
	protected boolean				partidaNova				= false;
	/**
	 * Set by gameCreated; onResume does not start play before it is true.
	 */
	private boolean				gameCreated				= false;
	/**
	 * Set when PartidaAcabadaActivity returns; until then startPlayingGame reshows the end dialog
	 * for a game already in the finished phase.
	 */
	private boolean				dialegFinalMostrat;
	/** The end and the win of this game are already in the global statistics (a restored game with a finished player). */
	private boolean				finalComptat;
	/**
	 * Banner ad view added in gameCreated, or null; it is paused, resumed and destroyed along with
	 * the activity.
	 */
	private View 						ad;

	/**
	 * Counts non-virtual player turns from 0 up to 4 between the periodic saves in
	 * onJugadorCanviat.
	 */
	private int					modTorns				= 0;
	private TaulerActivityOnlineWrapper	onlineWrapper;
	/**
	 * True while unJugadorHaAcabat builds and shows its dialog, so a partidaAcabada call arriving
	 * meanwhile shows no second dialog.
	 */
	private boolean fentunJugadorHaAcabat = false;
	/**
	 * Handler set as the thread default by gameCreated; onDestroy puts back the handler it returns
	 * from getDefaultUEH.
	 */
	private GuardarUncaughtExceptionHandler guardarHandler;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);

		// Resets the shared PreferencesFactory singleton before the controller reads preferences
		// through setPreferences later in this method.
		PreferencesFactory.getSingleton().reset();

		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		if(prefs != null){
			// Full screen is opt-in and stays off when the option has never been saved.
			if(prefs.getBoolean("op_full_screen", false))
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.tauler_layout);
		taulerView = (TaulerView) findViewById(R.id.taulerView);
		missatgesView = (MissatgesView) findViewById(R.id.missatgesView);
		if(taulerDH == null)
			taulerDH = TaulerDataHelper.getInstance(this);

		// Online games never read EXTRA_ID_RESTAURAR, so idRestaurar stays -1 and the online
		// wrapper alone decides whether the game is new.
		onlinePlaying = getIntent().getBooleanExtra(EXTRA_ONLINE, false);
		long idRestaurar = -1;
		if(onlinePlaying){
			onlineWrapper = new TaulerActivityOnlineWrapper(this, (ProgressBar) findViewById(R.id.pbWaiting));
		} else {
			 idRestaurar = getIntent().getLongExtra(EXTRA_ID_RESTAURAR, -1);
		}

		// Example: offline with no restore extra gives -1 and a null onlineWrapper, so partidaNova
		// is true; offline with an id of 7 gives false; online the result depends only on
		// isPartidaNova.
		partidaNova = idRestaurar == -1 && (onlineWrapper == null || onlineWrapper.isPartidaNova());

		if(partidaNova){
			idTauler = getIntent().getStringExtra(EscollirJugadorsActivity.NOM_TAULER);

			if(onlinePlaying){
				EasyTracker.getTracker().sendEvent("partides", "inici_nova_online", idTauler, (long) 0);
				Crashlytics.setString(LAST_GAME_CRASHLYTICS_KEY, "new online: " + idTauler);
			} else {
				EasyTracker.getTracker().sendEvent("partides", "inici_nova", idTauler, (long) 0);
				Crashlytics.setString(LAST_GAME_CRASHLYTICS_KEY, "new: " + idTauler);
			}
			// Global statistics count the game as started before any player exists.
			taulerDH.guardarEstadistiquesGlobalsPartidaIniciada(idTauler);
	
			taulerWrapper = taulerView.createTaulerWraper(idTauler);
	
			Jugador jugAux;
			LinkedHashMap<Integer, Jugador> jugadors = new LinkedHashMap<Integer, Jugador>();
			// Seats run from 0 to TOTAL_JUGS minus one; each seat's type and name come from extras
			// keyed by the seat index, and a missing type reads as 0.
			for(int i = 0; i < (getIntent().getIntExtra(EscollirJugadorsActivity.TOTAL_JUGS, 0)); i++){
				// el jugador el crea el controlador segons el seu tipus
				int tipus = getIntent().getIntExtra(EscollirJugadorsActivity.TIPUS_JUG + i, 0);
				// Seats marked TYPE_DONT_PLAY create no player, so the keys of jugadors can have
				// gaps, for example seats 0 and 2 only; the LinkedHashMap keeps seat order.
				if(tipus != PlayerType.TYPE_DONT_PLAY.getId()){
					jugAux = taulerWrapper.getTauler().getControlador().nouJugador(PlayerType.getFromId(tipus), i, getIntent().getStringExtra(EscollirJugadorsActivity.NOM_JUG + i), onlinePlaying);
					jugadors.put(i, jugAux);
				}
	
				// Online seats are registered with the wrapper by index; the check runs for every
				// seat, whether it plays or not.
				if(onlinePlaying && tipus == PlayerType.TYPE_ONLINE.getId())
					onlineWrapper.addOnlinePlayersTurns(i);
	
			}
	
			// With no playing seat, which includes a missing TOTAL_JUGS extra, the activity closes
			// before gameCreated runs.
			if(jugadors.size() == 0){
				this.finish();
				return;
			}
	
			// Preferences reach the controller before the players are set and the match statistics
			// are created.
			taulerWrapper.getTauler().getControlador().setPreferences();
			taulerWrapper.getTauler().setJugadors(jugadors);
	
			taulerWrapper.getTauler().getControlador().crearEstadistiquesPartida();
	
			// Si no jugamos online necesitamos guardar el tablero ahora
			if(!onlinePlaying){
				// Offline games are stored at once, before the board's database id is copied into
				// the intent; online games skip this save.
				taulerDH.guardaTauler(taulerWrapper.getTauler(), onlinePlaying, -1);
			}
			getIntent().putExtra(EXTRA_ID_RESTAURAR, taulerWrapper.getTauler().getIdBdd());
		} else {
			// Restore path: the saved game's board id and database id come from the online wrapper
			// or from the offline saved game.
			PartidaInfoBdd info;
			if(onlinePlaying){
				info = onlineWrapper.getPartidaInfo(taulerDH);
				idTauler = info.idTauler;
				EasyTracker.getTracker().sendEvent("partides", "continuar_guardada_online", idTauler, (long) 0);
				Crashlytics.setString(LAST_GAME_CRASHLYTICS_KEY, "restore online: " + idTauler);
			} else {
				info = taulerDH.infoPartidaGuardadaNotOnline();
				idTauler = info.idTauler;
				EasyTracker.getTracker().sendEvent("partides", "continuar_guardada", idTauler, (long) 0);
				Crashlytics.setString(LAST_GAME_CRASHLYTICS_KEY, "restore: " + idTauler);
			}

			taulerWrapper = taulerView.createTaulerWraper(idTauler);
			// A negative idBdd leaves the freshly created board as it is. Online only the id is
			// set on the board; offline the whole board is read back from the database.
			if(info.idBdd >= 0){
				if(onlinePlaying)
					taulerWrapper.getTauler().setIdBdd(info.idBdd);
				else
					taulerDH.recuperaTauler(taulerWrapper.getTauler(), info.idBdd, false);
				// A restored offline game that already has a finished player has had its first
				// place counted in global statistics, so unJugadorHaAcabat must not count it
				// again.
				finalComptat = !onlinePlaying && !taulerWrapper.getTauler().getJugadorsHaAcabat().isEmpty();
			}
		}
		// Online, gameCreated is not called here; until it runs, gameCreated stays false and
		// onResume does not start play.
		if(!onlinePlaying){
			gameCreated();
		} else {
			onlineWrapper.setTauler(taulerWrapper.getTauler());
		}

	}

	/**
	 * Finishes setup once the board and players exist: marks the game created, installs the crash
	 * handler, adds ads, registers this activity with the controller, sets the title and attaches
	 * any tutorial. Offline it runs at the end of onCreate.
	 */
	public void gameCreated(){
		gameCreated = true;
		guardarHandler = new GuardarUncaughtExceptionHandler(this);
		// From here an uncaught exception on any thread goes to GuardarUncaughtExceptionHandler;
		// onDestroy undoes this global change.
		Thread.setDefaultUncaughtExceptionHandler(guardarHandler);

		if(onlineWrapper != null){
			onlineWrapper.gameCreated(taulerWrapper.getTauler());
		}

		final ViewGroup adViewLayout = (ViewGroup) findViewById(R.id.adViewLayout);
		if(adViewLayout != null){
			View houseAd = AbstractApp.getApp().createHouseAdView(this);
			if(houseAd != null)
				adViewLayout.addView(houseAd);

			// The goose board gets no banner, only the house ad when one is returned.
			if(!"tauler_oca".equals(idTauler)){
				ad = AbstractApp.getApp().createAdViewBanner(this, true, (String) adViewLayout.getTag());
				if(ad != null)
					adViewLayout.addView(ad);
			}

		}


		missatgesView.setTaulerView(taulerView);
		// A single finished listener is set on the controller, while this activity is added to its
		// current player listeners.
		taulerWrapper.getTauler().getControlador().setJugadorHaAcabatListener(this);
		taulerWrapper.getTauler().getControlador().addJugadorActualCanviatListener(this);
		TitolView titol = (TitolView) findViewById(R.id.layoutTextTauler);
		if(titol != null){
			titol.setTitol(taulerWrapper.getTauler().getNom());
			// A statistics title gets the controller and opens the match statistics on tap, but in
			// online games a tap does nothing.
			if (titol instanceof TitolEstadistiquesView) {
				((TitolEstadistiquesView) titol).setControlador(taulerWrapper.getTauler().getControlador());
				((TitolEstadistiquesView) titol).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!onlinePlaying)
							obrirEstadistiques();
					}
				});
			}
		}

		// Not every board has a tutorial; when the listener is null the controller gets none.
		TutorialListener tutorial = JocsFactory.getTauler(idTauler).createTutorialListener();
		if(tutorial != null){
			tutorial.init(taulerView, (FrameLayout) findViewById(R.id.tutorialFrameLayout), onlinePlaying);
			taulerWrapper.getTauler().getControlador().setTutorialListener(tutorial);
		}
	}

	@Override
	/** Atura el joc, tanca el diàleg obert (i l'activitat) i guarda la partida si ja ha començat. */
	protected void onPause(){
		// When a dialog is showing, pausing dismisses it and finishes the activity; the steps
		// below still run, including the save.
		AbstractApp.getApp().pauseAd(ad);
		if(alertDialog != null && alertDialog.isShowing()){
			alertDialog.dismiss();
			this.finish();
		}

		// The game on the wrapper is stopped before the board is saved below.
		taulerWrapper.parar();

		// Sound is switched off here and switched back on from preferences in onResume.
		AsyncSoundManager.setSoActivat(false);

		if(diePlusInitialized){
			faseCanviada(null, taulerWrapper.getTauler().getControlador().getFaseActual());
		}

		if(onlinePlaying && onlineWrapper != null){
			// The online wrapper gets its own pause before the board is saved.
			onlineWrapper.onPause();
		}

		// guardem la partida per si l'activitat es mata
		if(taulerWrapper.getTauler().getControlador().getFaseActual() != Fases.inici)
			guardarTauler(true);

		super.onPause();
	}

	@Override
	/**
	 * En tornar a l'activitat després d'estar aturada, la invalidem perquè es torni a dibuixar.
	 */
	protected void onRestart(){
		super.onRestart();
		Crashlytics.log("onRestart TaulerActivity");
		EasyTracker.getTracker().sendEvent("partides", "onRestart_gir_pantalla_etc", idTauler, (long) 0);
		// Returning from Options also relaunches in onActivityResult; whichever comes first relaunches once.
		if(!isFinishing())
			AndroidUtil.invalidateActivity(this, false);
	}

	/**
	 * Loads an interstitial with a one in two chance, and only if more than DAY_IN_MILLIS has
	 * passed since the time onBackPressed last stored; with no stored time the default of 0 lets
	 * it load. It is called only after a human wins online.
	 */
	private void loadInterstitial(){
		if (Math.random() >= 0.5) {
			// com a màxim un cop al dia
			long ultimInterstitial = prefs.getLong(PREFS_HORA_ULTIM_INTERSTITIAL, 0);
			if(System.currentTimeMillis() - ultimInterstitial > DateUtils.DAY_IN_MILLIS){
				AbstractApp.getApp().loadInterstitial(this);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Only an interstitial that is actually shown records the time; leaving without one keeps
		// the old time.
		if(AbstractApp.getApp().tryShowInterstitial()){
			Editor editor = prefs.edit();
			editor.putLong(PREFS_HORA_ULTIM_INTERSTITIAL, System.currentTimeMillis());
			editor.commit();
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume(){
		super.onResume();
		AbstractApp.getApp().resumeAd(ad);

		// Sound, switched off in onPause, is restored according to the preferences.
		SoundFactory.setSoActivatByPrefs();

		// no el començarem fins que estigui tot inicialitzat
		if(gameCreated && !mostrarTip() && (onlineWrapper == null || !onlineWrapper.isWaitingForGameCreation()))
			startPlayingGame();

	}
	
	/**
	 * Starts or resumes play 300 ms later on the board view's thread. Then, if the game is already
	 * in the finished phase and the final screen has not been handled, it reruns the finished
	 * player handling so the end dialog appears again, for example for a restored game that had
	 * ended.
	 */
	public void startPlayingGame() {
		taulerView.postDelayed(new Runnable() {

			@Override
			public void run() {
				taulerWrapper.inicialitzarIcomencar();
				// si la partida ja ha acabat i no s'ha mostrat el diàleg final, el mostrem
				if(!dialegFinalMostrat && taulerWrapper.getTauler().getControlador().getFaseActual() == Fases.haAcabat){
					unJugadorHaAcabat(taulerWrapper.getTauler().getControlador().getJugadorActual());
				}
			}
		}, 300);
	}

	/**
	 * Releases the ad, the dialog, the crash handler, the wrapper and the tutorial drawables.
	 */
	public void onDestroy(){
		if(ad != null)
			AbstractApp.getApp().destroyAd(ad);

		super.onDestroy();
		if(alertDialog != null)
			alertDialog.dismiss();
		if(guardarHandler != null)
			Thread.setDefaultUncaughtExceptionHandler(guardarHandler.getDefaultUEH());
		taulerWrapper.destroy();
		// Only the tutorial frame's view tree is unbound here.
		unbindDrawables(findViewById(R.id.tutorialFrameLayout));

		System.gc();
	}

	/**
	 * Allibera recursivament els drawables de la vista i dels seus fills.
	 * @param view
	 */
	private void unbindDrawables(View view){
		// Clearing the callbacks keeps the drawables from holding references to their views.
		if(view.getBackground() != null){
			view.getBackground().setCallback(null);
		}
		if(view instanceof ImageView && ((ImageView) view).getDrawable() != null){
			((ImageView) view).getDrawable().setCallback(null);
		}
		// Children are unbound depth first before their parent is emptied.
		if(view instanceof ViewGroup){
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++){
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// AdapterView throws on removeAllViews, so its children are unbound but left in place.
			if(!(view instanceof AdapterView))
				((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Mostra el consell del dia si és una partida nova no online i ha passat més d'un dia des del darrer.
	 * En cas que s'hagi de mostrar torna TRUE.
	 * 
	 * @return
	 */
	protected boolean mostrarTip(){
		// The tip option is on by default; a tip is only considered for new offline games.
		if(partidaNova && !onlinePlaying && prefs.getBoolean("op_tip_of_the_day", true)){
			try{
				long ultimTip = prefs.getLong("hora_ultim_tip", 0);

				// 86400000 ms is 24 hours; for example, a tip last shown 25 hours ago opens
				// TipActivity 100 ms later and returns true, so this onResume does not start play.
				// Any exception while reading the stored time is ignored and counts as no tip.
				if(System.currentTimeMillis() - ultimTip > 86400000){
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run(){
							Intent tip = new Intent(TaulerActivity.this, TipActivity.class);
							startActivity(tip);
						}
					}, 100);
					return true;
				}
			} catch (Exception e){

			}
		}
		return false;
	}
	
	/**
	 * Guarda el tauler i tanca l'accés a la BDD.
	 * 
	 */
	protected synchronized void guardarTauler(boolean finalitzarAccionsRetrassades){
		// With finalitzarAccionsRetrassades true, the wrapper finishes pending delayed actions
		// before saving; the periodic save passes false. Online games also save up to which player
		// turn has been reproduced, while offline games pass -1. The data helper is closed after
		// each save.
		if(taulerWrapper.getTauler() != null){
			if (finalitzarAccionsRetrassades) {
				taulerWrapper.finalitzarAccionsRetrassades();
			}
			taulerDH.guardaTauler(taulerWrapper.getTauler(), onlinePlaying, onlineWrapper != null ? onlineWrapper.getReproducedUpToPlayerTurn() : -1);
			taulerDH.close();
		}
	}

	/*
	 * Event que es produeix quan podem haver canviat de landscape a portrait o viceversa.
	 * Guardem el tauler, redefinim el context i restablim el zoom.
	 * 
	 * (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// The board is saved first; then the stored context is refreshed and the zoom is reset to
		// 1 for the new layout.
		guardarTauler(true);
		AndroidUtil.definirContext(this);
		taulerView.setZoom(1);
	}

	/**
	 * Interficie per quan hem acabat un torn i avancem el jugador actual. Cada 4 torns de jugadors no virtuals desem el tauler.
	 * 
	 * @see cat.minkusoft.jocstaulercore.model.controlador.IjugadorActualCanviatListener#onJugadorCanviat()
	 */
	@Override
	public void onJugadorCanviat(Controlador ctrl, Jugador jugadorActual, Jugador jugadorAnterior){
		// Every player change redraws the whole board.
		taulerView.anularTot();
		// Only turns of non-virtual players count. Every fourth one, e.g. the 4th, 8th and so on,
		// saves the board without finishing delayed actions, and any error in that save is
		// ignored. The save runs once the turn change is over, so it holds the new turn's phase.
		if(!(jugadorActual instanceof JugadorVirtual)){
			modTorns++;
			if(modTorns >= 4){
				modTorns = 0;
				taulerView.post(new Runnable() {
					@Override
					public void run(){
						try{
							guardarTauler(false);
						} catch (Throwable e){
							;
						}
					}
				});
			}
		}
	}

	/**
	 * Interficie per quan tota la partida ha acabat. Mostra el diàleg de final de partida.
	 */
	@Override
	public void partidaAcabada(){
		
		// potser 2 jugadors han acabat "alhora"
		if (!fentunJugadorHaAcabat && (alertDialog == null || !alertDialog.isShowing())) {
			// Online, the wrapper is told the game ended with position 0, the value
			// unJugadorHaAcabat uses for a tie.
			if (onlineWrapper != null){
				onlineWrapper.partidaAcabada(0);
			}
			alertDialog = new AlertDialog.Builder(TaulerActivity.this).create();
			alertDialog.setTitle(getResources().getText(R.string.game_over_text));
			// OK forces the finished phase if it is not already set and opens the end screen with
			// no win flagged.
			alertDialog.setButton(getResources().getText(R.string.general_ok), new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which){
					if(taulerWrapper.getTauler().getControlador().getFaseActual() != Fases.haAcabat)
						taulerWrapper.getTauler().getControlador().setFaseActual(Fases.haAcabat);
					TaulerActivity.this.accionsFinalPartida(false);
				}
			});
			// The dialog is built even while the activity is finishing, but it is only shown when
			// it is not.
			if (!isFinishing()) {
				alertDialog.show();
			}
		}
	}

	@Override
	public void unJugadorHaAcabat(Jugador jug){
		
		// An online AI that finishes shows no dialog: the turn passes to the next player and play
		// goes on.
		if(onlinePlaying && onlineWrapper.getPlayerDefinition(jug.getTorn()).isAI()){
			// si el jugador és una AI online, passem al següent jugador
			taulerWrapper.getTauler().getControlador().seguentJugador();
			taulerWrapper.getTauler().getControlador().comencar_continuar();
		} else {
			fentunJugadorHaAcabat = true;
			boolean haGuanyat = false;
			
			// si quan guanya un s'acaba la partida, el jugador a mostrar és el que ha quedat primer
			if(taulerWrapper.getTauler().getControlador().quanGuanyaUnAcaba()){
				for (Jugador j : taulerWrapper.getTauler().getJugadors().values()) {
					if(taulerWrapper.getTauler().getControlador().posicioJugadorAraAcaba(j) == 1) {
						jug = j;
						break;
					}
				}
			}
			
			// The sound follows the reported player: a virtual player plays the losing sound, and
			// any other player plays the winning one.
			if(jug instanceof JugadorVirtual){
				SoundFactory.getSingleton().playSound(So.PERD);
			} else {
				SoundFactory.getSingleton().playSound(So.GUANYA);
			}
			alertDialog = new AlertDialog.Builder(TaulerActivity.this).create();
	
			// Position of the reported player: 0 means a tie, 1 first place, and any higher number
			// that place, as in a title such as finished 3rd.
			int posicio = taulerWrapper.getTauler().getControlador().posicioJugadorAraAcaba(jug);
			if(onlineWrapper != null){
				onlineWrapper.partidaAcabada(posicio);
			}
			
			if(posicio == 0){
				EasyTracker.getTracker().sendEvent("partides", "finalitza_empat", taulerWrapper.getTauler().getId(), (long) 0);
				alertDialog.setTitle(getResources().getString(R.string.tie));
			} else if(posicio == 1){
				// Global statistics record only a first place finish, once a game.
				if(!finalComptat)
					taulerDH.guardarEstadistiquesGlobalsPartidaAcabada(taulerWrapper.getTauler().getControlador(), jug);
				// Set even when it is already true, so later calls in this game skip the global
				// count until a restart clears it in onActivityResult.
				finalComptat = true;
				if(jug instanceof JugadorVirtual){
					EasyTracker.getTracker().sendEvent("partides", "finalitza_primer_auto", taulerWrapper.getTauler().getId(), (long) taulerWrapper.getTauler().getControlador().getTipusJugador(jug).getId());
					alertDialog.setTitle(String.format(getResources().getString(R.string.another_win_title), jug.getNom()));
				} else {
					EasyTracker.getTracker().sendEvent("partides", "finalitza_primer_huma", taulerWrapper.getTauler().getId(), (long) 0);
					alertDialog.setTitle(getResources().getText(R.string.you_win_title));
					// Only a non-virtual player in first place counts as a win for the end screen
					// and the online rewards.
					haGuanyat = true;
				}
			} else {
				if(jug instanceof JugadorVirtual){
					alertDialog.setTitle(String.format(getResources().getString(R.string.another_finished_title), jug.getNom(), posicio));
				} else {
					alertDialog.setTitle(String.format(getResources().getString(R.string.you_finished_title), posicio));
				}
			}
	
			// The interstitial and Play Games achievements follow only a human first place in an
			// online game. Each board family unlocks its winner achievement and adds one step to
			// its champion and expert achievements; boards of other families get none.
			if (haGuanyat && onlinePlaying) {
				loadInterstitial();
				AbstractJoc aj = JocsFactory.getJocFromIdTauler(idTauler);
				if(aj instanceof JocParxis || aj instanceof JocParxis2daus){
					Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_parchis_winner));
					Games.Achievements.increment(getApiClient(), getResources().getString(R.string.achievement_parchis_champion), 1);
					Games.Achievements.increment(getApiClient(), getResources().getString(R.string.achievement_parchis_expert), 1);
				} else if(aj instanceof JocEscales){
					Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_snakes_and_ladders_winner));
					Games.Achievements.increment(getApiClient(), getResources().getString(R.string.achievement_snakes__ladders_champion), 1);
					Games.Achievements.increment(getApiClient(), getResources().getString(R.string.achievement_snakes__ladders_expert), 1);
				} else if(aj instanceof JocBackgammon){
					Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_backgammon_winner));
					Games.Achievements.increment(getApiClient(), getResources().getString(R.string.achievement_backgammon_champion), 1);
					Games.Achievements.increment(getApiClient(), getResources().getString(R.string.achievement_backgammon_expert), 1);
				} else if(aj instanceof JocBarricade){
					Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_minkubarricade_winner));
					Games.Achievements.increment(getApiClient(), getResources().getString(R.string.achievement_minkubarricade_champion), 1);
					Games.Achievements.increment(getApiClient(), getResources().getString(R.string.achievement_minkubarricade_expert), 1);
				} else if(aj instanceof JocReversi){
					Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_minkureversi_winner));
					Games.Achievements.increment(getApiClient(), getResources().getString(R.string.achievement_minkureversi_champion), 1);
					Games.Achievements.increment(getApiClient(), getResources().getString(R.string.achievement_minkureversi_expert), 1);
				} else if(aj instanceof JocOca){
					Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_goose_winner));
					Games.Achievements.increment(getApiClient(), getResources().getString(R.string.achievement_goose_champion), 1);
					Games.Achievements.increment(getApiClient(), getResources().getString(R.string.achievement_goose_expert), 1);
				}
				
			}
			final boolean haGuanyatFinal = haGuanyat;
	
			// The dialog cannot be cancelled, so the player must choose one of its buttons.
			alertDialog.setCancelable(false);
			// Offline, when the game does not end at the first finisher and someone can still
			// move, the player may continue: yes passes to the next player and resumes, no ends
			// the game. In every other case the phase is set to finished at once and a single OK
			// button opens the end screen.
			if(!onlinePlaying && !taulerWrapper.getTauler().getControlador().quanGuanyaUnAcaba() && taulerWrapper.getTauler().getControlador().alguPodraMoureAlgunDia()){
				alertDialog.setMessage(getResources().getText(R.string.want_continue_text));
				alertDialog.setButton(getResources().getText(R.string.general_yes), new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which){
						taulerWrapper.getTauler().getControlador().seguentJugador();
						taulerWrapper.getTauler().getControlador().comencar_continuar();
					}
				});
				alertDialog.setButton2(getResources().getText(R.string.general_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which){
						taulerWrapper.getTauler().getControlador().setFaseActual(Fases.haAcabat);
						accionsFinalPartida(haGuanyatFinal);
					}
				});
			} else {
				taulerWrapper.getTauler().getControlador().setFaseActual(Fases.haAcabat);
				alertDialog.setMessage(getResources().getText(R.string.game_over_text));
				alertDialog.setButton(getResources().getText(R.string.general_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which){
						taulerWrapper.getTauler().getControlador().setFaseActual(Fases.haAcabat);
						accionsFinalPartida(haGuanyatFinal);
					}
	
				});
			}
			if (!isFinishing()) {
				// Any exception from show is ignored, and the dialog is then not displayed.
				try{
					alertDialog.show();
				} catch (Exception e){
				}
			}
			// Cleared only after the dialog has been shown, so partidaAcabada calls made during
			// this method stay suppressed.
			fentunJugadorHaAcabat = false;
		}
	}

	/**
	 * Opens PartidaAcabadaActivity with whether the local human won and, online, whether a rematch
	 * is possible; its answer comes back as RC_PARTIDA_ACABADA. Any exception while starting it is
	 * ignored.
	 */
	private void accionsFinalPartida(boolean haGuanyat){
		try {
			Intent segIntent = new Intent(this, PartidaAcabadaActivity.class);
			segIntent.putExtra("ha_guanyat", haGuanyat);
			if(onlinePlaying)
				segIntent.putExtra("showRepetir", onlineWrapper.canRematch());
			startActivityForResult(segIntent, RC_PARTIDA_ACABADA);
		} catch (Exception e) {
		}
	}

	/**
	 * Crea el menú principal
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tauler_menu, menu);

		// The icons are set in code from platform drawables.
		menu.findItem(R.id.menu_title_help).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_help));
		menu.findItem(R.id.menu_title_options).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_preferences));
		menu.findItem(R.id.menu_title_zoom).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_zoom));
		menu.findItem(R.id.tauler_menu_undo).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));
		menu.findItem(R.id.tauler_menu_estadistiques).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_recent_history));

		return true;
	}

	/**
	 * Mentre el menú és obert l'AI no atura el dau; onPanelClosed ho torna a permetre. (The action
	 * bar prepares the menu when the screen opens, so this is not done in onPrepareOptionsMenu.)
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu){
		taulerWrapper.getTauler().getControlador().setPermetrePararDauAi(false);
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu){
		taulerWrapper.getTauler().getControlador().setPermetrePararDauAi(true);
		super.onPanelClosed(featureId, menu);
	}

	/**
	 * Abans de mostrar el menú ajusta les opcions disponibles
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Zoom is enabled only while the wrapper accepts piece actions; undo is hidden online, and
		// variants are hidden for boards with no options XML.
		menu.findItem(R.id.menu_title_zoom).setEnabled(taulerWrapper.pucEscoltarAccionsFitxes());
		if(onlinePlaying)
			menu.findItem(R.id.tauler_menu_undo).setVisible(false);
		AbstractTauler at = JocsFactory.getTauler(idTauler);
		if (at.idXmlOpcions() == null) {
			menu.findItem(R.id.tauler_menu_variants).setVisible(false);
		}
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu){
		// Closing the options menu allows the AI to stop the die again, as onPanelClosed does.
		taulerWrapper.getTauler().getControlador().setPermetrePararDauAi(true);
	}

	/**
	 * Gestiona les opcions del menú.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){

		// Handle item selection
		if(item.getItemId() == R.id.menu_title_zoom){
			taulerWrapper.ferZoomDesDeBoto();
		} else if(item.getItemId() == R.id.menu_title_options){
			Intent intentOptions = new Intent(this, OpcionsActivity.class);
			// Options during a game use the in-game preference screen; the result makes
			// onActivityResult redraw the activity.
			intentOptions.putExtra(OpcionsActivity.EXTRA_ID_PREFS, R.xml.preferences_durant_joc);
			startActivityForResult(intentOptions, RC_OPCIONS);
		} else if(item.getItemId() == R.id.menu_title_help){
			// The help screen reads the board id and online flag, which are set statically before
			// it starts.
			HelpActivity.setNomIdentificatiuTauler(taulerWrapper.getTauler().getId(), onlinePlaying);
			Intent intentHelp = new Intent(this, HelpActivity.class);
			startActivityForResult(intentHelp, RC_HELP);
		} else if(item.getItemId() == R.id.tauler_menu_undo){
			if(taulerWrapper.getTauler().getControlador().canUndo()){

				// An animating piece is cleared before the undo; after it, the movable pieces are
				// recomputed and the board is redrawn.
				if(taulerWrapper.getFitxaAnimacio().getFitxa() != null){
					taulerWrapper.getFitxaAnimacio().setFitxa(null);
				}
				taulerWrapper.getTauler().getControlador().undo();
				taulerWrapper.actualitzarMobibles();
				taulerView.anularTot();
			} else{
				// When there is nothing to undo, a dialog says so; its OK only closes it.
				alertDialog = new AlertDialog.Builder(TaulerActivity.this).create();
				alertDialog.setTitle(R.string.undo_title);
				alertDialog.setMessage(getResources().getText(R.string.undo_dialog));
				alertDialog.setButton(getResources().getText(R.string.general_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which){
						return;
					}

				});
				alertDialog.show();
			}
		} else if(item.getItemId() == R.id.tauler_menu_estadistiques){
			obrirEstadistiques();
		} else if(item.getItemId() == R.id.tauler_menu_variants){
			// Variants show the board's options XML read-only, and no result is expected.
			AbstractTauler at = JocsFactory.getTauler(idTauler);
			Intent intentVariants = new Intent(this, OpcionsActivity.class);
			intentVariants.putExtra(OpcionsActivity.EXTRA_ID_PREFS, AndroidXml.getIdXmlOpcions(at.idXmlOpcions()));
			intentVariants.putExtra(OpcionsActivity.EXTRA_READONLY, true);
			startActivity(intentVariants);
		} else{
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Opens the statistics for this match, not the global ones, using the board's database id.
	 */
	private void obrirEstadistiques(){
		EasyTracker.getTracker().sendEvent("estadistiques", "mostrar_durant_partida", taulerWrapper.getTauler().getId(), (long) 0);
		Intent segIntent = new Intent(this, EstadistiquesActivity.class);
		segIntent.putExtra("GLOBALS", false);
		segIntent.putExtra("extraIdBdd", taulerWrapper.getTauler().getIdBdd());
		startActivity(segIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		switch(requestCode){

		case RC_PARTIDA_ACABADA: // El dialegc que demana si es vol jugar una altra partida o no.
			// Any result, cancel included, marks the final screen as handled, so startPlayingGame
			// does not show the end dialog again.
			dialegFinalMostrat = true;
			if(resultCode == RESULT_OK){
				// Repeat: online asks the other players for a rematch; offline resets the same
				// board, counts a new start and allows the next first place to be counted.
				if(data.getBooleanExtra("repetir", false)){
					if(onlinePlaying){
						onlineWrapper.askForRematch();
					} else{
						taulerWrapper.getTauler().reiniciarPartida();
						taulerDH.guardarEstadistiquesGlobalsPartidaIniciada(taulerWrapper.getTauler().getId());
						finalComptat = false;
					}
				} else if(data.getBooleanExtra("estadis", false)){
					// Statistics opens the match statistics and closes the game.
					obrirEstadistiques();
					finish();
				}
			}

			break;
		case RC_OPCIONS: // Les preferences poden haver canviat, s'ha d'invalidar.
			if(!isFinishing())
				AndroidUtil.invalidateActivity(this, false);
			break;
		case RC_SELECT_PLAYERS: // Selecció de jugadors per a la partida online.
			if(resultCode == RESULT_OK){
				onlineWrapper.playersSelectedResult(data);
			} else{
				// Si cancel·lem la pantalla de selecció, sortim.
				finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Event per quan s'ha produït un error al intentar loguejar a google services.
	 * 
	 * @see com.google.example.games.basegameutils.BaseGameActivity#onSignInFailed()
	 */
	@Override
	public void onSignInFailed(){
		// Only online games close on a sign-in failure; offline games ignore it.
		if (onlineWrapper != null && !isFinishing()) {
			Toast.makeText(this, R.string.gamehelper_sign_in_failed, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Event per quan el signin online ha anat magnificament.
	 * 
	 * @see com.google.example.games.basegameutils.BaseGameActivity#onSignInSucceeded()
	 */
	@Override
	public void onSignInSucceeded(){
		if(onlineWrapper != null){
			// Sign-in success matters only to the online wrapper.
			onlineWrapper.onSignInSucceeded();
		}
	}

	/**
	 * Quan canvia la fase es torna a dibuixar el tauler.
	 */
	@Override
	public void faseCanviada(Fases faseNova, Fases faseAnterior){
		// The whole board is redrawn, whatever the phases are; onPause also calls this with a null
		// new phase.
		taulerView.anularTot();
	}

}
