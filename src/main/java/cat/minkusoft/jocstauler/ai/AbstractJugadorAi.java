/*
 * Drives an automatic player's turn through delayed runnables on a Handler. tirarDaus waits a
 * configured time, starts all dice rolling and launches a background task that runs the subclass's
 * calcularMoviment. The dice are then stopped once the controller is unpaused and allows it.
 * moureFitxa makes sure a calculation is running and starts a minimum thinking delay. The move
 * goes to the controller only after both the result and the delay have arrived; whichever comes
 * last triggers it, and both flags are cleared so each move is delivered once.
 */
package cat.minkusoft.jocstauler.ai;

import android.os.AsyncTask;
import android.os.Handler;

import cat.minkusoft.jocstauler.controlador.JugadorAutomatic;
import cat.minkusoft.jocstauler.model.Moviment;
import cat.minkusoft.jocstauler.vista.Options;

public abstract class AbstractJugadorAi extends JugadorAutomatic {
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * this player.
     */
    private Handler mHandler = new Handler();

    private CalcularTiradaTask calcularTiradaTask;

    /**
     * Result of the last background calculation; null means none is ready yet or it has already
     * been delivered.
     */
    private Moviment moviment = null;

    /**
     * Set when the thinking delay from moureFitxa elapses; cleared together with moviment when a
     * move is delivered.
     */
    private boolean tempsPensatHaPassat = false;

    private Runnable engegarDausRunnable = new Runnable() {
        @Override
        public void run() {
            if(!getTauler().getControlador().isPausat()) {
                // A task that has already run or is running is cancelled, so a cancelled task's
                // onPostExecute is skipped; a PENDING task has never been executed.
                if (calcularTiradaTask != null && calcularTiradaTask.getStatus() != AsyncTask.Status.PENDING) {
                    calcularTiradaTask.cancel(true);
                }
                // Drops any earlier result so a move computed before this roll is never delivered.
                moviment = null;
                getDaus().get(0).engegarTots();
                // An AsyncTask can be executed only once, so every calculation needs a new
                // instance.
                calcularTiradaTask = new CalcularTiradaTask();
                calcularTiradaTask.execute(AbstractJugadorAi.this);
                mHandler.postDelayed(pararDausRunnable, Options.getTempsMoventDaus());
            }
        }
    };


    private Runnable pararDausRunnable = new Runnable() {
        @Override
        public void run() {
            // While paused or not yet allowed, it reposts itself after the same interval and keeps
            // retrying until both conditions hold.
            if(!getTauler().getControlador().isPausat() && getTauler().getControlador().getPermetrePararDauAi()) {
                getDaus().get(0).pararTots();
            }
            else{ // Pausa o encara no es permet parar: esperam per parar els daus.
                mHandler.postDelayed(pararDausRunnable, Options.getTempsMoventDaus());
            }
        }
    };

    public AbstractJugadorAi(int torn, String nom, int totalFitxes, int totalDaus) {
        super(torn, nom, totalFitxes, totalDaus);
    }

    @Override
    protected void tirarDaus() {
        // If the controller is paused when the runnable fires, nothing rolls and it is not
        // reposted.
        mHandler.postDelayed(engegarDausRunnable, Options.getTempsAbansTirarDaus());
    }

    @Override
    protected void moureFitxa() {
        // With no result ready, a missing or finished task is replaced, and only a PENDING one is
        // executed, so a task already RUNNING from engegarDausRunnable is left alone.
        if(moviment == null){
            if(calcularTiradaTask == null || calcularTiradaTask.getStatus()  == AsyncTask.Status.FINISHED ){
                calcularTiradaTask = new CalcularTiradaTask();
            }
            if(calcularTiradaTask.getStatus() == AsyncTask.Status.PENDING){
                calcularTiradaTask.execute(AbstractJugadorAi.this);
            }
        }
        mHandler.postDelayed(moureFitxaRunnable, Options.getTempsPensant());
    }

    /**
     * The params argument is unused; onPostExecute runs on the main thread, stores the result and
     * tries to deliver it.
     */
    private class CalcularTiradaTask extends AsyncTask<AbstractJugadorAi, Void, Moviment> {

        @Override
        protected Moviment doInBackground(AbstractJugadorAi... params) {
            Moviment mov = calcularMoviment();
            return mov;
        }

        @Override
        protected void onPostExecute(Moviment result) {
            moviment = result;
            moureFitxaSiCalculatITempsMinim();
        }
    }

    private Runnable moureFitxaRunnable = new Runnable() {
            @Override
            public void run() {
                tempsPensatHaPassat = true;
                moureFitxaSiCalculatITempsMinim();
    }};

    /**
     * Both fields are cleared before the controller call. If the game is paused, nothing is
     * rescheduled here, so delivery waits for a later call.
     */
    private void moureFitxaSiCalculatITempsMinim(){
        if(moviment != null && tempsPensatHaPassat && !getTauler().getControlador().isPausat()){
            Moviment movAux = moviment;
            moviment = null;
            tempsPensatHaPassat = false;
            getTauler().getControlador().movimentIndicat(movAux);
        }
    }
    /**
     * Runs on the background thread; a null result leaves moviment null, so nothing is delivered.
     */
    protected abstract Moviment calcularMoviment();
}
