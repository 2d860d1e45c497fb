package cat.minkusoft.jocstaulerlib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import cat.minkusoft.jocstaulerlib.vista.Options;

/**
 * Base application for the board games; subclasses decide licensing, ads and market links, while
 * this class only registers itself with Options at startup.
 */
public abstract class AbstractParchisApplication extends Application {

    // Enumerat per indicar l'estat de la llicencia
    public static enum Llicencia {
        /**
         * Possible licence states returned by comprobarLlicencia(); comprobant marks a check still
         * in progress.
         */
        noComprobat, comprobant, teLlicencia, error, noTeLlicencia
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered after super.onCreate() so Options can reach the application before any
        // activity starts.
        Options.setApplication(this);
    }

    public String nomAplicacio() {
        return getResources().getString(R.string.app_name);
    }

    /**
     * Indica si cal mostrar l'enllaç al mercat
     */
    public abstract boolean mostrarMarket();

    /**
     * Retorna l'estat de la llicencia
     */
    public abstract Llicencia comprobarLlicencia();

    /**
     * Indica si el parxís es juga amb dos daus
     */
    public abstract boolean parxis2daus();

    /**
     * Indica si cal mostrar l'app wall
     */
    public abstract boolean mostrarAppWall();

    /**
     * Destrueix el comprovador de llicències
     */
    public abstract void destruirComprobadorLlicencia();

    /**
     * Crea un AdView amb l'anunci
     */
    public abstract View createAdViewBanner(Activity activity, boolean opcio);

    /**
     * Carrega l'anunci d'un AdView
     */
    public abstract void loadAd(View adView);

    /**
     * Destrueix l'anunci d'un AdView. Cridar en el onDestroy de l'activitat que
     * cpontingui el AdView
     */
    public abstract void destroyAd(View adView);

    /**
     * Crea un anunci de la casa per una activitat
     */
    public abstract View createHouseAdView(Activity act);

    /**
     * Crea un botó per mostrar els anuncis heyzap
     *
     * @return el botó
     */
    public abstract View createHeyzapButton(Context context);
}
