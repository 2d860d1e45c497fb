/*
 * Drives a computer player's turn as a chain of runnables posted on a handler. tirarDaus schedules
 * engegarDausRunnable, which starts the dice, schedules pararDausRunnable and starts computing the
 * move while the dice roll. moureFitxa starts the calculation if it has not run yet, and posts the
 * minimum-thinking timer. The computed move is handed to the controller only after both the
 * calculation and the timer have finished; in immediate mode there is no timer and every step runs
 * inline. parar and cancelRunnables clear pending callbacks so that a turn can be abandoned.
 */
package cat.minkusoft.jocstaulercore.ai;

import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.controlador.JugadorVirtual;
import cat.minkusoft.jocstaulercore.util.Options;
import cat.minkusoft.jocstaulercore.util.factories.HandlerFactory;

import java.util.Random;

/**
 * Classe que controla la intel·ligencia artificial
 */

public class JugadorAutomatic extends JugadorVirtual {
    static final int PENDING = 1;
    static final int RUNNING = 2;
    static final int FINISHED = 3;

    /**
     * Controler de la flag que indica si s'ha d'aturar el calcul d'un moviment.
     */
    protected PararCalculFlag pararCalculFlag = new PararCalculFlag();
    /**
     * Generates the move and decides whether a roll goes ahead and whether the move is sent. It
     * must be set before any calculation starts, because iniciarCalcul and calcularRunnable use it
     * without a null check.
     */
    private AbstractComputeMovementDelegate computeMovementDelegate;
    /**
     * True while calcularRunnable is generating a move; parar polls it to wait for a background
     * calculation to end.
     */
    private boolean calculant;
    /**
     * Set once a move is stored and cleared when it is delivered or discarded, so a second
     * calculation in the same turn keeps the stored move.
     */
    private boolean calculFet;
    /**
     * Set by esperarMinimRunnable and cleared on delivery.
     */
    private boolean tempsMinimPensantPassat;
    private boolean immediat;

    private HandlerFactory.Ihandler mHandler = HandlerFactory.getSingleton().getNewHandler();
    private Moviment moviment;
    static final Random rnd = new Random();

    /**
     * Runnable per esperar el temps mínim pensant.
     */
    private final Runnable esperarMinimRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is raised before the delivery check, so whichever of the timer and the
            // calculation finishes last delivers the move.
            tempsMinimPensantPassat = true;
            moureFitxaSiCalculatItempsMinim.run();
        }
    };
    /**
     * En el run cal comprovar dues coses abans de moure la fitxa de verdat si ja s'ha acabat de calcular el moviment i si ja s'ha passat el temps mínim pensant.
     */
    private Runnable moureFitxaSiCalculatItempsMinim = new Runnable() {
        @Override
        public void run() {
            // Delivery needs the calculation to be finished, plus either immediate mode or the
            // minimum thinking time having passed; if either is missing, the other runnable will
            // call this again.
            if ((isImmediat() || tempsMinimPensantPassat)
                    && calculFet) {
                tempsMinimPensantPassat = false;
                calculFet = false;//Preparem pel següent cop
                // The delegate can veto sending, but the stored move is still cleared below.
                if (computeMovementDelegate.sendMovementToControlador()) {
                    // Immediate mode reports the move as finished; otherwise it is only indicated
                    // to the controller.
                    if (isImmediat())
                        getTauler().getControlador().movimentFinalitzat(moviment);
                    else
                        getTauler().getControlador().movimentIndicat(moviment);
                }
                moviment = null;
            }
        }
    };
    /**
     * Engeguem els daus i de una empenta iniciem el càlcul del moviment
     */
    private final Runnable engegarDausRunnable = new Runnable() {
        @Override
        public void run() {
            // While paused, the roll is dropped and not rescheduled.
            if (!getTauler().getControlador().isPausat()) {
                engegarDaus();
                // A missing delegate counts as allowing the roll.
                if (computeMovementDelegate == null || computeMovementDelegate.onRollDice()) {
                    moviment = null;//Només si comencem a tirar daus (no el que hagi de passar)
                    calculFet = false;
                    if (isImmediat()) {
                        //en mode immediat no esperem
                        pararDausRunnable.run();
                    } else {
                        // The dice stop after the moving time while the move is computed in
                        // parallel.
                        mHandler.postDelayed(pararDausRunnable, Options.getTempsMoventDaus());
                        iniciarCalcul();
                    }
                    System.out.println("engegar daus");
                }
            }
        }
    };
    private Runnable pararDausRunnable = new Runnable() {
        @Override
        public void run() {
            // If the game is paused or the controller does not yet let the AI stop the dice, this
            // runnable re-posts itself with the same delay and keeps retrying.
            if (!getTauler().getControlador().isPausat() && getTauler().getControlador().getPermetrePararDauAi()) {
                pararDaus();
            } else {
                mHandler.postDelayed(pararDausRunnable, Options.getTempsMoventDaus());
            }
        }
    };
    /**
     * Calcula el moviment, en el background si cal.
     */
    private final Runnable calcularRunnable = new Runnable() {
        // Synchronized on this runnable, so calls from the background thread and the handler
        // thread run one at a time.
        synchronized public void run() {
            if (!getTauler().getControlador().isPausat()) {
                if (calculant) {
                    parar();
                } else {
                    calculant = true;
                    // The stop flag is reset so that the delegate, which can read it during
                    // generateMovement, starts unstopped.
                    pararCalculFlag.setCalParar(false);
                    if (!calculFet) {
                        moviment = computeMovementDelegate.generateMovement();
                    }
                    calculant = false;
                    calculFet = true;
                    if (isImmediat()) {
                        moureFitxaSiCalculatItempsMinim.run();
                    } else {
                        // Delivery is posted to the handler's thread because this code may be
                        // running on a background thread.
                        mHandler.runOnThread(moureFitxaSiCalculatItempsMinim);
                    }
                }
            }
        }
    };

    public JugadorAutomatic(int torn, String nom, int totalDaus) {
        super(torn, nom, totalDaus);
    }

    public AbstractComputeMovementDelegate getComputeMovementDelegate() {
        return computeMovementDelegate;
    }

    public void setComputeMovementDelegate(AbstractComputeMovementDelegate computeMovementDelegate) {
        this.computeMovementDelegate = computeMovementDelegate;
        // Links the delegate back to this player.
        computeMovementDelegate.setJugador(this);
    }

    /**
     * Si hi ha el càlcul en el background, espera <xx> milisegons a que s'acabi. Mai mésde 2s.
     */
    public void parar() {
        // Removes every pending callback, signals the calculation to stop, then waits up to 10 ×
        // 200 ms = 2 s for calculant to clear before discarding any move.
        mHandler.removeCallbacksAndMessages(null);
        pararCalculFlag.setCalParar(true);
        int intents = 0;
        while (calculant && intents < 10) {
            HandlerFactory.getSingleton().sleep(200);
            intents++;
        }
        calculFet = false;//Preparem pel següent cop
        moviment = null;
    }

    @Override
    protected void tirarDaus() {
        if (isImmediat()) {
            engegarDausRunnable.run();
        } else {
            // Removing both runnables first leaves at most one pending roll per turn.
            mHandler.removeCallbacks(engegarDausRunnable);
            mHandler.removeCallbacks(pararDausRunnable);
            mHandler.postDelayed(engegarDausRunnable, Options.getTempsAbansTirarDaus());
        }
    }

    public boolean tagradenElsDaus() {
        return true;
    }

    @Override
    protected void moureFitxa() {
        // The calculation starts only if none is running or done; when the roll already started
        // it, this only posts the timer.
        if (!calculant && !calculFet) {
            System.out.println("moure fitxa");
            iniciarCalcul();
        }
        if (!isImmediat()) {
            mHandler.postDelayed(esperarMinimRunnable, Options.getTempsPensant());
        }
    }

    private void iniciarCalcul() {
        System.out.println("inici calcul de: " + computeMovementDelegate.getClass().getSimpleName());
        // A new thread is used only outside immediate mode and only when the delegate asks for it.
        if (!isImmediat() && computeMovementDelegate.needBackground()) {
            HandlerFactory.getSingleton().runOnNewThread(calcularRunnable);
        } else {
            calcularRunnable.run();
        }
    }

    private boolean isImmediat() {
        return immediat;
    }

    public void setImmediat(boolean immediat) {
        this.immediat = immediat;
    }

    /**
     * Unlike parar, this leaves the flags and any running calculation untouched.
     */
    public void cancelRunnables() {
        mHandler.removeCallbacks(engegarDausRunnable);
        mHandler.removeCallbacks(esperarMinimRunnable);
        mHandler.removeCallbacks(pararDausRunnable);
        mHandler.removeCallbacks(calcularRunnable);
        mHandler.removeCallbacks(moureFitxaSiCalculatItempsMinim);
    }
}
