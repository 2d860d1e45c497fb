/*
 * Handles a thread's uncaught exception by first trying to save the current board through
 * TaulerActivity, then passing the exception on to the handler that was the default when this
 * object was created.
 */
package cat.minkusoft.jocstaulerlib;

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
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Any failure while saving is caught as Throwable, so the default handler still runs
            // and the crash goes on.
            taulerActivity.guardarTauler(true);
            Log.d(getClass().getSimpleName(), "Partida guardada");
        } catch (Throwable e) {
            Log.e(getClass().getSimpleName(), "No s'ha pogut guardar", e);
        }

        defaultUEH.uncaughtException(thread, ex); // send it to the default handler
    }
}
