package cat.minkusoft.jocstaulerlib.ai;

import android.os.AsyncTask;
import android.os.Handler;

import cat.minkusoft.jocstaulerlib.controlador.JugadorAutomatic;
import cat.minkusoft.jocstaulerlib.model.Moviment;
import cat.minkusoft.jocstaulerlib.vista.Options;

/**
 * Computer player that works out its move on a background task and only moves once that result
 * exists and the minimum thinking time has elapsed.
 */
public abstract class AbstractJugadorAi extends JugadorAutomatic {
	protected class CalcularTiradaTask extends AsyncTask<AbstractJugadorAi, Void, Moviment> {

		@Override
		protected Moviment doInBackground(AbstractJugadorAi... jugadors) {
			return jugadors[0].calcularMoviment(calcularTiradaTask);
		}

        @Override
        protected void onPostExecute(Moviment result) {
            moviment = result;
            moureFitxaSiCalculatITempsMinim();
        }
		
		
	}
	private CalcularTiradaTask calcularTiradaTask;
    private Handler mHandler = new Handler();
    private Moviment moviment = null;
    private boolean tempsPensatHaPassat = false;
    
    public AbstractJugadorAi(int torn, String nom, int totalDaus) {
        super(torn, nom, totalDaus);
    }
    
    private Runnable engegarDausRunnable = new Runnable() {

        @Override
        public void run() {
            if (!getTauler().getControlador().isPausat()) {
            	// Cancel·lar el calcul en curs i esperar que acabi abans de tirar els daus
				if (calcularTiradaTask != null && calcularTiradaTask.getStatus() == AsyncTask.Status.RUNNING) {
					calcularTiradaTask.cancel(true);
					long iniciEspera = System.currentTimeMillis();
					boolean esperar = true;
					while (esperar && calcularTiradaTask.getStatus() == AsyncTask.Status.RUNNING){
						if (System.currentTimeMillis() - iniciEspera > 3000) {
							esperar = false;
						}
					}	
				}
                moviment = null;
                getDaus().get(0).engegarTots();
                
                calcularTiradaTask = new CalcularTiradaTask();
                calcularTiradaTask.execute(AbstractJugadorAi.this);
                
                // The dice keep rolling until this runnable stops them; while the game is paused
                // or stopping is not allowed it reposts itself.
                mHandler.postDelayed(pararDausRunnable, Options.getTempsMoventDaus());
            }
        }
    };

    private Runnable pararDausRunnable = new Runnable() {

        @Override
        public void run() {
            if (!getTauler().getControlador().isPausat()
                    && getTauler().getControlador().getPermetrePararDauAi()) {
                getDaus().get(0).pararTots();
            } else {
                mHandler.postDelayed(pararDausRunnable, Options.getTempsMoventDaus());
            }
        }

    };
    
    private Runnable moureFitxaRunnable = new Runnable() {

        @Override
        public void run() {
            tempsPensatHaPassat = true;
            moureFitxaSiCalculatITempsMinim();
        }
    };

    @Override
    protected void tirarDaus() {
        mHandler.removeCallbacks(engegarDausRunnable);
        mHandler.removeCallbacks(pararDausRunnable);
        mHandler.postDelayed(engegarDausRunnable, Options.getTempsAbansTirarDaus());
    }

    @Override
    protected void moureFitxa() {
        // A new calculation starts only when there is no usable move whose destination is still on
        // the board; a running task is left to finish.
        if (moviment == null || !moviment.teDesti() || !getTauler().getCaselles().contains(moviment.getCasellaDesti())) {
            // An AsyncTask can run only once, so a finished task is replaced before execute().
            if (calcularTiradaTask == null || calcularTiradaTask.getStatus() == AsyncTask.Status.FINISHED) {
                calcularTiradaTask = new CalcularTiradaTask();
            }
            if (calcularTiradaTask.getStatus() == AsyncTask.Status.PENDING) {
                calcularTiradaTask.execute(this);
            }
        }
        mHandler.postDelayed(moureFitxaRunnable, Options.getTempsPensant());
    }

    protected abstract Moviment calcularMoviment(CalcularTiradaTask task);

    /**
     * Called both when the calculation finishes and when the thinking delay ends; the move happens
     * on whichever arrives second, and the state is reset first so it cannot run twice.
     */
    private void moureFitxaSiCalculatITempsMinim() {
        if (moviment != null && tempsPensatHaPassat && !getTauler().getControlador().isPausat()) {
            final Moviment movAux = moviment;
            moviment = null;
            tempsPensatHaPassat = false;
            calcularTiradaTask = null;
            getTauler().getControlador().movimentIndicat(movAux);
        }
    }

    public void parar() {
        moviment = null;
        // Drops every pending dice and move callback before cancelling the calculation.
        mHandler.removeCallbacksAndMessages(null);
        try {
        	if (calcularTiradaTask != null) {
        		calcularTiradaTask.cancel(true);
        		calcularTiradaTask = null;
        	}
        } catch (Exception e) {
        	System.out.println("error parant ai");
        }
    }

}
