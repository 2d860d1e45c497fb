/*
 * Acts for a player whose turn can only be waited on: the roll, move and can't-move hooks each run
 * the stored callback, then report no roll, no move and no continuation.
 */
package cat.minkusoft.jocstaulercore.online.model;

import cat.minkusoft.jocstaulercore.ai.AbstractComputeMovementDelegate;
import cat.minkusoft.jocstaulercore.model.Moviment;

public class WaitMovementDelegate extends AbstractComputeMovementDelegate {
    /**
     * Static, so each new instance replaces the callback seen by every instance.
     */
    private static Runnable toDoWhenWaiting;

    public WaitMovementDelegate(Runnable runnable) {
        toDoWhenWaiting=runnable;
    }

    @Override
    protected boolean needBackground() {
        return false;
    }

    @Override
    protected boolean onRollDice() {
        runToDoWhenWaiting();
        return false;
    }

    @Override
    protected boolean sendMovementToControlador() {
        return false;
    }

    @Override
    protected Moviment generateMovement() {
        runToDoWhenWaiting();
        return null;
    }

    @Override
    protected boolean tagradenElsDaus() {
        return true;
    }
    private void runToDoWhenWaiting(){
        if (toDoWhenWaiting!=null){
            // The field is cleared before running, so each callback runs at most once, even if it
            // calls back into one of these hooks.
            Runnable aux=toDoWhenWaiting;
            toDoWhenWaiting=null;
            aux.run();
        }
    }
    @Override
    public boolean onNoPotMoureCap() {
        //l'únic que es pot fer és esperar
        runToDoWhenWaiting();
        return false;
    }
}
