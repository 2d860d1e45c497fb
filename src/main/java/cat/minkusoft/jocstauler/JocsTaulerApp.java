/*
 * Answers the core's application queries for this build. comprobarLlicencia starts one licence
 * check and keeps its outcome in llicencia, dontAllow is the callback that records a refusal, and
 * destruirComprobadorLlicencia releases the checker. Both the read and the refusal are
 * synchronized, so they share the object's lock. The ad and interstitial hooks return false or
 * null or do nothing, while the market option is shown and the app wall is hidden.
 */
package cat.minkusoft.jocstauler;

import android.app.Activity;
import android.view.View;

import cat.minkusoft.jocstaulerlib.AbstractApp;
import cat.minkusoft.jocstaulerlib.R;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * The program's Application: AbstractApp.onCreate registers every core factory. The licence is asked
 * of the licence server; no ad library is used, so the ad methods make no ads.
 */
public class JocsTaulerApp extends AbstractApp implements LicenseCheckerCallback {

	/**
	 * Starts at noComprobat, moves to comprobant when the first check begins, and moves to
	 * noTeLlicencia when a refusal arrives.
	 */
	private Llicencia llicencia = Llicencia.noComprobat;
	private LicenseChecker comprobador;

	@Override
	public synchronized Llicencia comprobarLlicencia() {
		// Only the first call creates a checker and starts a check. Later calls return the stored
		// state without asking again.
		if (llicencia == Llicencia.noComprobat) {
			llicencia = Llicencia.comprobant;
			comprobador = new LicenseChecker(this);
			comprobador.checkAccess(this);
		}
		return llicencia;
	}

	@Override
	public synchronized void dontAllow(int reason) {
		// The reason code is ignored: any refusal gives the same state.
		llicencia = Llicencia.noTeLlicencia;
	}

	@Override
	public void destruirComprobadorLlicencia() {
		// This is null when comprobarLlicencia was never called, and then there is nothing to
		// release.
		if (comprobador != null) {
			comprobador.onDestroy();
		}
	}

	@Override
	public boolean utilitzaDicePlus() {
		return false;
	}

	@Override
	public boolean tryShowInterstitial() {
		return false;
	}

	@Override
	public void loadInterstitial(Activity act) {
	}

	@Override
	public String nomAplicacio() {
		return getString(R.string.app_name);
	}

	@Override
	public boolean mostrarMarket() {
		return true;
	}

	@Override
	public boolean mostrarAppWall() {
		return false;
	}

	@Override
	public View createHouseAdView(Activity activity) {
		return null;
	}

	@Override
	public View createAdViewBanner(Activity activity, boolean mostrarBanner, String cadena) {
		return null;
	}

	@Override
	public void loadAd(View av) {
	}

	@Override
	public void pauseAd(View av) {
	}

	@Override
	public void resumeAd(View av) {
	}

	@Override
	public void destroyAd(View av) {
	}
}
