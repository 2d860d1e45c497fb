package cat.minkusoft.jocstaulerlib.vista;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.WindowManager;

import cat.minkusoft.jocstaulerlib.AbstractParchisApplication;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.acra.ErrorReporter;

public class Options {

    // Controladors de configuració
    /**
     * Temps que hi ha que esperar abans de llençar els daus i que no mogui la mà per poder premer pamptalluges.
     */
    private static final float tempsAbansTirarDaus = 400;
    /**
     * Tempos que estan les creus dalt la fitxa abans que comenci un moviment.
     */
    private static final float tempsCreus = 700;
    /**
     * Temps que es queda amb la fitxa dalt (sense fer res) abans de llençar el moviment.
     */
    private static final float tempsPensant = 800;
    /**
     * Temps que trigaen les fitxes en moure's d'una casella a l'altre; proporcionalment quan endevinen o maten.
     */
    private static final float tempsMovimentFitxa = 400;
    /**
     * These times are in milliseconds and are scaled by the speed preference through the getters
     * below.
     */
    private static final float tempsMorint = 900;
    private static final float tempsMoventDaus = 1000;
    private static final float tempsMaximDau = 1200;
    private static final int tempsLlegint = 1200;
    private static final int tempsRefresc = 50;
    private static final int refrescDau = 80;

    private static final float proporcioTempsParat = 0.30f; //Proprció del temps no dedicat al moviment o rotacio de la fitxa.

    private static final float angleLLancarFitxa = 1f;

    private static float _velocitat = -1;
    private static float velocitat(){
        if (_velocitat < 0 && app != null){
            try {
                _velocitat = Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(app).getString("op_velocitat", "1"));
            } catch (Exception e){
                ErrorReporter.getInstance().handleSilentException(e);
            }
        }
        // An out-of-range or unreadable speed falls back to 1. The valid range is 0.1 to 5.
        if (_velocitat < 0.1 || _velocitat > 5){
            _velocitat = 1;
        }
        return _velocitat;
    }

    private static float _presicio = -1;
    private static float presicio(){
        // The stored value is reread whenever it is not positive. The reset to -1 in
        // definirContext forces a reread.
        if (_presicio <= 0 && app != null){
            try {
                _presicio = Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(app).getString("op_presicio", "1"));
            } catch (Exception e){
                ErrorReporter.getInstance().handleSilentException(e);
            }
        }
        // An out-of-range or unreadable precision falls back to 1, the same range as the speed.
        if (_presicio < 0.1 || _presicio > 5){
            _presicio = 1;
        }
        return _presicio;
    }

    public static float factorPantalla(Context context){
        float ret = 1;
        final float baseDpi = 320;
        if (context instanceof Activity){
            WindowManager wm = ((Activity)context).getWindowManager();
            if (wm != null){
                //Aqui implementem 'dp' = dpi/baseDpi
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                // The horizontal and vertical dpi are added, not averaged. For example, 160 each
                // gives 320/320, so the factor is 1.0.
                float dpi = (metrics.xdpi + metrics.ydpi);
                ret = (dpi)/baseDpi;
            }
        }
        // Without an Activity or a WindowManager, the factor stays at 1.
        return ret;
    }

    /**
     * Retorna la distancia perque el programa entengui que s'ha seleccionat una fitxa (40dp * pressicio)
     */
    public static float distanciaSelecioFitxa(Context context){
        return 40 * presicio() * factorPantalla(context);
    }

    /**
     * Retorna la distancia que hi ha de separar el lloc a prop de una casella que vols confirmar (es mes precisa) (25dp * pressicio * factorPantalla)
     */
    public static float distanciaConfirmacioFitxa(Context context){
        return 25 * presicio() * factorPantalla(context);
    }

    /**
     * Retorna la distancia perque el programa entengui que s'ha seleccionat un dau (50dp * pressicio)
     */
    public static float distanciaSelecioDau(Context context){
        return 50 * presicio() * factorPantalla(context);
    }



    public static int getTempsAbansTirarDaus(){
        return (int) (tempsAbansTirarDaus*velocitat());
    }

    public static int getTempsMaximDau(){
        return (int) (tempsMaximDau*velocitat());
    }

    public static int getTempsMoventDaus(){
        return (int) (tempsMoventDaus*velocitat());
    }

    public static int getTempsPensant(){
        return (int) (tempsPensant*velocitat());
    }

    public static int getTempsMovimentFitxa() {
        return (int) (tempsMovimentFitxa*velocitat());
    }

    public static int getTempsMorint(){
        return (int) (tempsMorint*velocitat());
    }

    public static int getTempsLlegint(){
        // Reading and cross times scale with the square root of the speed, so a speed of 4 only
        // doubles them.
        return (int) (tempsLlegint*FloatMath.sqrt(velocitat()));
    }

    public static int getTempsCreus(){
        return (int) (tempsCreus*FloatMath.sqrt(velocitat()));
    }

    public static int getTempsRefrescDau(){
        return refrescDau;
    }

    public static int getTempsRefresc() {
        return tempsRefresc;
    }

    public static float getProporcioTempsParat() {
        return proporcioTempsParat;
    }


    public static float getAngleLLancarFitxa() {
        return angleLLancarFitxa;
    }

    private static AbstractParchisApplication app;

    public static void setApplication(AbstractParchisApplication app){
        Options.app = app;
    }

    public static AbstractParchisApplication getApp(){
        return Options.app;
    }

    public static void definirContext(Activity context){
        if (context != null){
            // Per si han canviat la velocitat que es torni a llegir:
            _velocitat = -1;
            _presicio = -1;
            // Valida l'idoma d'aquest contexte
            String languageToLoad  = PreferenceManager.getDefaultSharedPreferences(context).getString("idioma", "sys");
            // "sys" keeps the system language. Any other value also replaces the process-wide
            // default locale.
            if (!languageToLoad.equals("sys")) {
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
        }
    }

    public static String getLocaleText(int key){
        String ret;
        if (app == null || app.getResources() == null){
            ret = "";
        } else {
            ret = app.getResources().getText(key).toString();
            if (ret == null) ret = "";
        }
        return ret;
    }

    public static void invalidateActivity(Activity activity, boolean rotantPantalla){
        if (rotantPantalla){
            // Forcem un canvi d'orientació i tornem a l'anterior
            int anterior = activity.getRequestedOrientation();
            // Switching to landscape, then portrait, then back to the original orientation forces
            // the activity to be recreated without restarting it.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.setRequestedOrientation(anterior);
        } else {
            // Reiniciem l'activitat sense animacions
            Intent intent = activity.getIntent();
            try{
                // Transitions are turned off both before and after finish so that the restart
                // shows no animation, and a failure here does not stop the restart.
                activity.overridePendingTransition(0, 0);
            } catch (Exception ignored){}
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.finish();
            try{
                activity.overridePendingTransition(0, 0);
            } catch (Exception ignored){}
            activity.startActivity(intent);
        }

    }
    // Transforma un array d'enters en un stringJoin amb separador.
    public static String arrayIntToString(int [] a, String separator){

        final StringBuilder result = new StringBuilder();
        // An empty array gives an empty string, and a null array throws.
        if (a.length > 0){
            result.append(String.valueOf(a[0]));
            for (int i=1; i < a.length; i++){
                result.append(separator);
                result.append(String.valueOf(a[i]));
            }
        }

        return result.toString();
    }

    public static Bitmap getBitmap(Resources res, int idTauler, BitmapFactory.Options params){
        return getBitmap(true, res, idTauler, params);
    }

    public static Bitmap getBitmap(Resources res, int idTauler){
        return getBitmap(true, res, idTauler, null);
    }

    private static Bitmap getBitmap(boolean repetirSiFalla, Resources res, int idTauler, BitmapFactory.Options params){
        Bitmap bitmap;
        if (repetirSiFalla){
            try {
                if (params != null){
                    bitmap = BitmapFactory.decodeResource(res, idTauler, params);
                } else {
                    bitmap = BitmapFactory.decodeResource(res, idTauler);
                }
            } catch (Throwable ex){
                System.gc();
                try {
                    Thread.sleep(100); //Dorm el thread esperant que canviï
                } catch (InterruptedException ex1) {
                    Logger.getLogger(Options.class.getName()).log(Level.SEVERE, null, ex1);
                }
                bitmap = getBitmap(false, res, idTauler, params);
            }
        } else {
            if (params != null){
                bitmap = BitmapFactory.decodeResource(res, idTauler, params);
            } else {
                bitmap = BitmapFactory.decodeResource(res, idTauler);
            }
        }
        return bitmap;
    }
}
