/*
 * Static Android helpers: restarting or re-orienting an activity, summing a view's offsets up to
 * an ancestor, applying a stored language preference, and reading localized text through the app
 * singleton. definirContext fills the shared static orientation and factorPantalla fields that
 * getCurrentOrientation and getFactorPantalla return. Until it runs with a non-null activity,
 * those getters return -1 and 1.
 */
package cat.minkusoft.jocstaulerlib.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import cat.minkusoft.jocstaulercore.wrappers.PointF;
import cat.minkusoft.jocstaulerlib.AbstractApp;

import java.util.Locale;

/**
 * Classe auxiliar que encapsula funcionalitats concretes de Android.
 *
 */

public class AndroidUtil {

	/**
	 * Shared by all callers and replaced only by calcularFactorPantalla.
	 */
	private static float factorPantalla = 1;
	/**
	 * Holds the display orientation cached by definirContext, or -1 before that.
	 */
	private static int orientation = -1;
	
	/**
	 * Provoca que la pantalla es recarregui 
	 * @param activity
	 * @param rotantPantalla Si es rota la pantalla o es recarrega tota l'activitat
	 */
	public static void invalidateActivity(Activity activity, boolean rotantPantalla){
		invalidateActivity(activity, rotantPantalla, null, null);
	}


	public static void invalidateActivity(Activity activity, boolean rotantPantalla, String extraKey, Parcelable extraValue){
		if (rotantPantalla){
			// Requests landscape, then portrait, then restores the earlier request, so the final
			// requested orientation is unchanged.
			int anterior = activity.getRequestedOrientation();
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			activity.setRequestedOrientation(anterior);
		}else{
			// Reuses the activity's own intent, so the restarted activity gets the same extras
			// plus any added below.
			Intent intent = activity.getIntent();
			try {
				// Zero transitions around finish suppress the close and open animations, and any
				// exception from this call is ignored.
				activity.overridePendingTransition(0, 0);
			} catch (Exception e) {
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activity.finish();

			try {
				activity.overridePendingTransition(0, 0);
			} catch (Exception e) {
			}
			// The extra is added only when both key and value are non-null.
			if (extraKey != null && extraValue != null){
				intent.putExtra(extraKey, extraValue);
			}
			activity.startActivity(intent);
		}
	}	

	/**
	 * Calcula la posicio x i y relatives dins de grandParent.
	 * @param relativeView Vista
	 */
	public static PointF getUsablePosition(View relativeView, View grandParent) {
		PointF p = new PointF();
		p.x = getRelativeLeft(relativeView,grandParent);
		p.y = getRelativeTop(relativeView,grandParent);
		return p;
	}

	private static int getRelativeLeft(View myView, View grandParent) {
		// Walks up the parent chain, adding getLeft at each level, and stops when the parent is
		// the root view or grandParent. For example, a view at left 10 inside a container at left
		// 30 inside grandParent gives 40. Every intermediate parent must be a View for the cast to
		// work.
		int x;
		if (myView.getParent() == myView.getRootView() || myView.getParent() == grandParent)
			x = myView.getLeft();
		else
			x = myView.getLeft() + getRelativeLeft((View) myView.getParent(), grandParent);
		return x;
	}

	private static int getRelativeTop(View myView, View grandParent) {
		// Same walk as getRelativeLeft, using getTop.
		int y;
		if (myView.getParent() == myView.getRootView() || myView.getParent() == grandParent) {
			y = myView.getTop();
		} else {
			y = myView.getTop() + getRelativeTop((View) myView.getParent(), grandParent);
		}
		return y;
	}

	public static void definirContext(Activity context) {
		if (context != null) {
			orientation = context.getWindowManager().getDefaultDisplay().getOrientation();
			
			// The value "sys" keeps the system locale. Other values such as "ca" or "es-ES" are
			// split at the hyphen into language and country.
			String languageToLoad = PreferenceManager.getDefaultSharedPreferences(context).getString("idioma", "sys");
			if (!languageToLoad.equals("sys")) {
				Locale locale = new Locale(getLanguage(languageToLoad),getCountry(languageToLoad));
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				context.getResources().updateConfiguration(config,
						context.getResources().getDisplayMetrics());
			}

			// Calculem factor pantalla a partir de la densitat de la pantalla
			calcularFactorPantalla(context);
		}
	}

	public static String getLanguage(String value) {
		// "pt-BR" gives "pt", and "ca" gives "ca".
		return value.contains("-") ? value.split("-")[0] : value;
	}

	public static String getCountry(String value) {
		// "pt-BR" gives "BR", and "ca" gives an empty country. Parts after a second hyphen are
		// ignored.
		return value.contains("-") ? value.split("-")[1] : "";
	}

	public static int getCurrentOrientation() {
		return orientation;
	}

	/**
	 * Retorna el text localitzat.
	 */
	public static String getLocaleText(int idRes) {
		String ret = "";
		// Returns "" when the app or its resources are not available.
		if (AbstractApp.getApp() != null && AbstractApp.getApp().getResources() != null ){
			ret = AbstractApp.getApp().getResources().getText(idRes).toString();
			if (ret == null){
				ret = "";
			}
		}
		return ret;
	}
	
	/**
	 * Reculcula el factorPantalla a partir del context.
	 */
	private static void calcularFactorPantalla(Activity context) {
		WindowManager wm = context.getWindowManager();
		// With no window manager, the earlier factor stays.
		if (wm != null){
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			// The factor is the sum of both axis densities divided by 320. So 160 and 160 dpi give
			// 1.0, and 320 and 320 dpi give 2.0.
			factorPantalla = (dm.xdpi + dm.ydpi)/320F;
		}
	}
	
	/**
	 * Obtenir el nou factor pantalla
	 */
	public static float getFactorPantalla() {
		return factorPantalla;
	}
	
	



}
