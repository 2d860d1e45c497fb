/*
 * Uncaught-exception handler that first tries to save the current game through
 * TaulerActivity.guardarTauler(), logging success or failure. It then always passes the exception
 * on to the handler that was the default when it was constructed, so it must be created before it
 * is installed as the default.
 */
package cat.minkusoft.jocstauler;

import android.util.Log;

class GuardarUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultUEH;
	TaulerActivity taulerActivity;

	public GuardarUncaughtExceptionHandler(TaulerActivity taulerActivity) {
		this.taulerActivity = taulerActivity;
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	public Thread.UncaughtExceptionHandler getDefaultUEH() {
		return defaultUEH;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// try to save the game before handing over to the default handler
		try {
			taulerActivity.guardarTauler();
			Log.d(this.getClass().getSimpleName(), "Partida guardada");
		} catch (Throwable t1) {
			Log.e(this.getClass().getSimpleName(), "No s'ha pogut guardar", t1);
		}
		defaultUEH.uncaughtException(t, e);
	}
}
