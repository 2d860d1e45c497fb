/*
 * Acts for a player whose turn is handed over to the server. Rolling dice, generating a move and
 * the can't-move case each call newOnlinePlayerTurn_SendToServer with the player's turn number,
 * then report no roll, no move and no continuation.
 */
package cat.minkusoft.jocstaulercore.online.model;

import cat.minkusoft.jocstaulercore.ai.AbstractComputeMovementDelegate;
import cat.minkusoft.jocstaulercore.model.Moviment;

public class SendToServerMovementDelegate extends AbstractComputeMovementDelegate {
    private GameDefinitionAndTurns gameDefinitionAndTurns;
    public SendToServerMovementDelegate(GameDefinitionAndTurns def) {
        gameDefinitionAndTurns=def;
    }

    @Override
    protected boolean needBackground() {
        return false;
    }

    @Override
    protected boolean onRollDice() {
        sendToServer();
        return false;
    }

    @Override
    protected boolean sendMovementToControlador() {
        return false;
    }

    @Override
    protected Moviment generateMovement() {
        sendToServer();
        return null;
    }

    @Override
    protected boolean tagradenElsDaus() {
        return true;
    }
    private void sendToServer(){
        System.out.println("Send to server*********");
        gameDefinitionAndTurns.newOnlinePlayerTurn_SendToServer(getJugador().getTorn());
    }

    @Override
    public boolean onNoPotMoureCap() {
        sendToServer();
        return false;
    }
}
