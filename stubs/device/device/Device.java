// Stand-in for the phone: runs the program under Robolectric and applies the steps given in -Dsteps (README: Start the program).
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.List;

/**
 * Stand-in for the phone: under Robolectric it starts the manifest's Application and launcher
 * screen, applies the steps given in -Dsteps (separated by ';'), follows each screen the program
 * opens (handing results back to the screen that asked) and, after each step, prints the screen's
 * visible texts and saves a PNG of it in target/screens.
 * Steps: tap:ID (a view's id name), tap:"Text" (a view, dialog button or item of an open spinner list
 * showing that text on screen; a spinner's shown text opens its list), tap:ID@x,y (a touch at those
 * view coordinates), back, menu:ID, wait:MS (let time pass), open:CLASS (a screen of
 * cat.minkusoft.jocstaulerlib opened for a result as the start screen opens the game chooser).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

	private final List<ActivityController<? extends Activity>> pila = new ArrayList<>();
	private final Set<ActivityController<? extends Activity>> aturades = new HashSet<>();
	/** The request code each screen was started with (-1: no result asked). */
	private final Map<ActivityController<? extends Activity>, Integer> codis = new HashMap<>();
	private int captura = 0;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent inici = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		obrir(inici, -1);
		mostrar("start");
		String steps = System.getProperty("steps", "");
		for (String pas : steps.split(";")) {
			pas = pas.trim();
			if (pas.isEmpty()) {
				continue;
			}
			fer(pas);
			passarTemps(300);
			seguirPantalles();
			mostrar(pas);
		}
	}

	/** Opens the activity of the intent over the current one, which stays visible under a translucent or floating (dialog) one. */
	private void obrir(Intent intent, int codi) throws Exception {
		ActivityController<? extends Activity> tapada = null;
		if (!pila.isEmpty()) {
			if (actual().get().isResumed()) {
				actual().pause();
			}
			ActivityInfo info = actual().get().getPackageManager().getActivityInfo(intent.getComponent(), 0);
			TypedArray tema = actual().get().getTheme().getResources().newTheme().obtainStyledAttributes(
					info.getThemeResource(), new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
			if (!tema.getBoolean(0, false) && !tema.getBoolean(1, false) && aturades.add(actual())) {
				tapada = actual();
			}
			tema.recycle();
		}
		Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		pila.add(Robolectric.buildActivity(classe, intent).setup());
		codis.put(actual(), codi);
		// As the phone, the covered screen stops once the new one shows.
		if (tapada != null) {
			tapada.stop();
		}
	}

	private ActivityController<? extends Activity> actual() {
		return pila.get(pila.size() - 1);
	}

	/**
	 * Follows screens the program started, and screens it finished, in the phone's order: a finishing
	 * screen leaves the stack before the screen it started is followed, and the screen under it comes
	 * back only when nothing was started.
	 */
	private void seguirPantalles() throws Exception {
		boolean canvi = true;
		while (canvi && !pila.isEmpty()) {
			canvi = false;
			IntentForResult iniciada = shadowOf(actual().get()).getNextStartedActivityForResult();
			// Each started screen gets its own copy of the intent, taken when it was started.
			Intent intent = iniciada == null ? null : new Intent(iniciada.intent);
			ActivityController<? extends Activity> acabada = null;
			if (actual().get().isFinishing()) {
				acabada = pila.remove(pila.size() - 1);
				if (acabada.get().isResumed()) {
					acabada.pause();
				}
			}
			if (intent != null && intent.getComponent() == null) {
				System.out.println("   (outside the program: " + intent + ")");
				intent = null;
			}
			if (intent != null) {
				obrir(intent, iniciada.requestCode);
			} else if (acabada != null && !pila.isEmpty()) {
				tornar(acabada);
			}
			if (acabada != null) {
				if (!aturades.remove(acabada)) {
					acabada.stop();
				}
				acabada.destroy();
			}
			canvi = iniciada != null || acabada != null;
			passarTemps(50);
		}
	}

	/** Brings back the screen under a finished one: onRestart, onStart, its result if it asked for one, onResume. */
	private void tornar(ActivityController<? extends Activity> acabada) {
		ActivityController<? extends Activity> sota = actual();
		if (aturades.contains(sota)) {
			// As the phone, a screen that finishes in onRestart is not started.
			ReflectionHelpers.callInstanceMethod(sota.get(), "performRestart", ClassParameter.from(boolean.class, false));
			if (!sota.get().isFinishing()) {
				aturades.remove(sota);
				sota.start();
			}
		}
		int codi = codis.remove(acabada);
		if (codi >= 0) {
			shadowOf(sota.get()).internalCallDispatchActivityResult(null, codi,
					shadowOf(acabada.get()).getResultCode(), shadowOf(acabada.get()).getResultIntent());
		}
		if (!sota.get().isFinishing()) {
			sota.resume();
		}
	}

	private void fer(String pas) throws Exception {
		Activity act = actual().get();
		if (pas.equals("back")) {
			Dialog dialeg = dialegObert();
			if (dialeg != null) {
				dialeg.onBackPressed();
			} else {
				act.onBackPressed();
			}
		} else if (pas.startsWith("wait:")) {
			passarTemps(Long.parseLong(pas.substring(5)));
		} else if (pas.startsWith("open:")) {
			// As the start screen opens a screen (request code 1) once the licence is granted.
			act.startActivityForResult(new Intent(act, Class.forName("cat.minkusoft.jocstaulerlib." + pas.substring(5))), 1);
		} else if (pas.startsWith("menu:")) {
			shadowOf(act).clickMenuItem(id(pas.substring(5)));
		} else if (pas.startsWith("tap:")) {
			String objectiu = pas.substring(4);
			String punt = null;
			if (objectiu.contains("@")) {
				punt = objectiu.substring(objectiu.indexOf('@') + 1);
				objectiu = objectiu.substring(0, objectiu.indexOf('@'));
			}
			View view = trobar(objectiu);
			if (view == null) {
				throw new IllegalArgumentException("No view for " + pas);
			}
			if (punt == null && view.getParent() instanceof ListView) {
				ListView llista = (ListView) view.getParent();
				int pos = llista.getPositionForView(view);
				llista.performItemClick(view, pos, llista.getItemIdAtPosition(pos));
			} else if (punt == null) {
				// The tap goes to the view under it that takes taps, as the spinner under its shown text.
				while (!view.isClickable() && view.getParent() instanceof View) {
					view = (View) view.getParent();
				}
				view.performClick();
			} else {
				String[] xy = punt.split(",");
				tocar(view, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			}
		} else {
			throw new IllegalArgumentException("Unknown step " + pas);
		}
	}

	private void tocar(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The touch goes straight to this view, so its parent views get no chance to intercept it
		// as they would on a phone, and x,y are in this view's own coordinates; both events share
		// one down time, and the up event's time is set 50 ms ahead of the clock, which is not
		// moved.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private int id(String nom) {
		Activity act = actual().get();
		int id = act.getResources().getIdentifier(nom, "id", act.getPackageName());
		if (id == 0) {
			id = act.getResources().getIdentifier(nom, "id", "cat.minkusoft.jocstaulerlib");
		}
		return id;
	}

	/** Finds a view by id name, or by its text on screen when quoted; an open spinner list, then an open dialog, are searched first. */
	private View trobar(String objectiu) {
		List<View> arrels = new ArrayList<>();
		ListPopupWindow llista = ShadowListPopupWindow.getLatestListPopupWindow();
		if (llista != null && llista.isShowing()) {
			arrels.add(llista.getListView());
		}
		Dialog dialeg = dialegObert();
		if (dialeg != null) {
			arrels.add(dialeg.getWindow().getDecorView());
		}
		arrels.add(actual().get().getWindow().getDecorView());
		for (View arrel : arrels) {
			View v;
			if (objectiu.startsWith("\"")) {
				v = perText(arrel, objectiu.replace("\"", ""));
			} else {
				v = arrel.findViewById(id(objectiu));
			}
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private View perText(View v, String text) {
		if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect())
				&& text.equalsIgnoreCase(((TextView) v).getText().toString().trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View trobat = perText(g.getChildAt(i), text);
				if (trobat != null) {
					return trobat;
				}
			}
		}
		return null;
	}

	private Dialog dialegObert() {
		Dialog dialeg = ShadowDialog.getLatestDialog();
		return dialeg != null && dialeg.isShowing() ? dialeg : null;
	}

	/** Lets the main looper's clock run, giving background threads real time to post back. */
	private void passarTemps(long ms) throws InterruptedException {
		// Unlike a phone, looper time runs in 50 ms steps with only 2 ms of real sleep each, and a
		// partial step rounds up: wait:120 runs three steps, 150 ms of looper time, but background
		// threads get about 6 ms of real time.
		for (long fet = 0; fet < ms; fet += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(2);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void mostrar(String pas) throws Exception {
		if (pila.isEmpty()) {
			System.out.println("== " + pas + ": the program has closed");
			return;
		}
		Activity act = actual().get();
		System.out.println("== " + pas + ": " + act.getClass().getSimpleName());
		List<String> textos = new ArrayList<>();
		View arrel = act.getWindow().getDecorView();
		textos(arrel, textos);
		Dialog dialeg = dialegObert();
		if (dialeg != null) {
			textos.add("[dialog]");
			arrel = dialeg.getWindow().getDecorView();
			textos(arrel, textos);
		}
		ListPopupWindow llista = ShadowListPopupWindow.getLatestListPopupWindow();
		if (llista != null && llista.isShowing()) {
			textos.add("[list]");
			textos(llista.getListView(), textos);
		}
		for (String t : textos) {
			System.out.println("   " + t);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		View pantalla = act.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, pantalla.getWidth()), Math.max(1, pantalla.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		horaDibuix(pantalla);
		pantalla.draw(canvas);
		if (llista != null && llista.isShowing()) {
			View vl = llista.getListView().getRootView();
			WindowManager.LayoutParams lloc = (WindowManager.LayoutParams) vl.getLayoutParams();
			canvas.save();
			canvas.translate(lloc.x, lloc.y);
			horaDibuix(vl);
			vl.draw(canvas);
			canvas.restore();
		}
		if (dialeg != null) {
			View vd = dialeg.getWindow().getDecorView();
			// The dialog is always drawn centred over the screen here, whatever gravity or offset
			// its window would apply on a phone.
			canvas.translate((pantalla.getWidth() - vd.getWidth()) / 2f, (pantalla.getHeight() - vd.getHeight()) / 2f);
			horaDibuix(vd);
			vd.draw(canvas);
		}
		File png = new File(dir, String.format("%02d-%s.png", captura++, pas.replaceAll("[^A-Za-z0-9_]", "_")));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   (screenshot " + png.getPath() + ")");
	}

	/** The phone draws at the current time; nothing draws here, so the views' animations need the clock. */
	private void horaDibuix(View arrel) {
		Object info = ReflectionHelpers.getField(arrel, "mAttachInfo");
		if (info != null) {
			ReflectionHelpers.setField(info, "mDrawingTime", SystemClock.uptimeMillis());
		}
	}

	private void textos(View v, List<String> textos) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			if (!t.isEmpty()) {
				textos.add(t);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				textos(g.getChildAt(i), textos);
			}
		}
	}
}
