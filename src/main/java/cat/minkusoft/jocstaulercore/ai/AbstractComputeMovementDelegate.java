/*
 * Base of the computer players' move generators. A delegate is linked to one JugadorAutomatic,
 * reads the board and possible moves through getJugador(), and answers the player's hooks. The
 * defaults search in the background, take part in each roll, send the move to the controller and
 * use the default handling when no move is possible. Subclasses only have to implement
 * generateMovement.
 */
package cat.minkusoft.jocstaulercore.ai;

import cat.minkusoft.jocstaulercore.model.Moviment;

/**
 * Computer player's brain: works out the move of the JugadorAutomatic it is linked to. The player
 * holds the scheduling (dice, thinking time, background thread); the delegate only answers its hooks.
 */
public abstract class AbstractComputeMovementDelegate {
    /**
     * Set only through the package-private setJugador. Subclasses dereference getJugador()
     * directly, so a delegate must be linked before any hook is called.
     */
    private JugadorAutomatic jugador;

    public JugadorAutomatic getJugador() {
        return jugador;
    }

    void setJugador(JugadorAutomatic jugador) {
        this.jugador = jugador;
    }

    /**
     * @return true to compute the move on a background thread.
     */
    protected boolean needBackground() {
        return true;
    }

    /**
     * Called on each new dice roll; false leaves the roll to someone else.
     */
    protected boolean onRollDice() {
        return true;
    }

    /**
     * @return true to hand the computed move to the controller.
     */
    protected boolean sendMovementToControlador() {
        return true;
    }

    /**
     * Returns null when there are no possible moves. Cancellation comes from
     * getJugador().pararCalculFlag.
     */
    protected abstract Moviment generateMovement();

    protected boolean tagradenElsDaus() {
        return true;
    }

    /**
     * @return true for the controller's default "cannot move" handling.
     */
    public boolean onNoPotMoureCap() {
        return true;
    }

    /**
     * Does nothing by default. It is a hook for subclasses that keep state between moves.
     */
    public void movimentFinalitzat() {
    }
}
