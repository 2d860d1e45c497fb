/*
 * Base Application that records itself as the static instance in onCreate and installs Android
 * implementations into the shared core factories for preferences, messages, tutorials, sound,
 * handlers and board readers. It also registers itself as the game-availability check and then
 * starts Crashlytics. Subclasses supply licensing, ad, store and app-name behaviour through the
 * abstract methods. Code that reads these factory singletons or getApp() depends on onCreate
 * having run first, which Android does before any activity starts.
 */
package cat.minkusoft.jocstaulerlib;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import cat.minkusoft.jocstaulercore.lectortauler.AbstractTauler;
import cat.minkusoft.jocstaulercore.lectortauler.IjocsDisponibles;
import cat.minkusoft.jocstaulercore.lectortauler.JocsFactory;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.util.factories.HandlerFactory;
import cat.minkusoft.jocstaulercore.util.factories.LectorTaulerFactory;
import cat.minkusoft.jocstaulercore.util.factories.MissatgeFactory;
import cat.minkusoft.jocstaulercore.util.factories.PreferencesFactory;
import cat.minkusoft.jocstaulercore.util.factories.SoundFactory;
import cat.minkusoft.jocstaulercore.util.factories.TutorialFactory;
import cat.minkusoft.jocstaulerlib.androidresources.AndroidLectorTaulerFactory;
import cat.minkusoft.jocstaulerlib.androidresources.AndroidMissatgeConverter;
import cat.minkusoft.jocstaulerlib.androidresources.AndroidPreferences;
import cat.minkusoft.jocstaulerlib.androidresources.AndroidTutorialPrefs;
import cat.minkusoft.jocstaulerlib.androidresources.AsyncSoundManager;
import cat.minkusoft.jocstaulerlib.util.HandlerWrapperFactory;

import com.crashlytics.android.Crashlytics;

public abstract class AbstractApp extends Application implements IjocsDisponibles{

	/**
	 * States that comprobarLlicencia can report: not yet checked, checking, a positive or negative
	 * result, or an error.
	 */
	public enum Llicencia {
	    noComprobat, comprobant, teLlicencia, error, noTeLlicencia
	}


	/**
	 * Set in onCreate; getApp returns null until then.
	 */
	private static AbstractApp app;
	/**
	 * Compile-time constant, so any code elsewhere guarded by it is compiled out while it stays
	 * false.
	 */
	public final static boolean creantCapturaTauler = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the factory setup below, so getApp already returns this instance while
		// that setup runs.
		app = this;
		
		PreferencesFactory.setSingleton(new AndroidPreferences());
		MissatgeFactory.setSingleton(new AndroidMissatgeConverter());
		TutorialFactory.setSingleton(new AndroidTutorialPrefs());
        SoundFactory.setSingleton(new AsyncSoundManager());
        HandlerFactory.setSingleton(new HandlerWrapperFactory());
        // The app itself answers which boards are playable, through jocDisponible below.
        JocsFactory.setIjocsDisponibles(this);
        LectorTaulerFactory.setSingleton(new AndroidLectorTaulerFactory());
        
        //Log a Crashlytics
        Crashlytics.start(this);
	}

	public static AbstractApp getApp() {
		return app;
	}
	
	public abstract Llicencia comprobarLlicencia();
	
	public abstract void destruirComprobadorLlicencia();

	public abstract boolean utilitzaDicePlus();
	
    public abstract boolean tryShowInterstitial();
    public abstract void loadInterstitial(Activity act);

	public abstract String nomAplicacio();

	public abstract boolean mostrarMarket(); 
	public abstract boolean mostrarAppWall();
	
	public abstract View createHouseAdView(Activity activity);
	public abstract View createAdViewBanner(Activity activity, boolean mostrarBanner, String cadena);

	public abstract void loadAd(View av);
	public abstract void pauseAd(View av);
    public abstract void resumeAd(View av);
    public abstract void destroyAd(View av);

	/**
	 * A board is unavailable when its game is parchis2_game_name or its board is
	 * barricade_square_board_name; every other board is available.
	 */
	@Override
	public boolean jocDisponible(AbstractTauler tauler) {
		return (!(tauler.idStrNomJoc() == EnumNomsJocs.parchis2_game_name || tauler.idStrNomTauler() == EnumNomsTaulers.barricade_square_board_name)); 
	}


}
