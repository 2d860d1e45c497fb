/*
 * Replays a player's stored turn from the game's turn list instead of computing moves. Each roll
 * request loads the next recorded roll into the player's dice, and each move request rebuilds the
 * next recorded PlayerMovement. movimentFinalitzat advances the move index, and resetTurn clears
 * both indices and the cached turn. While the game is still waiting for an online turn both hooks
 * do nothing; when recorded data runs out they schedule game.playMode(true) after 500 ms.
 */
package cat.minkusoft.jocstaulercore.online.model;

import android.util.Log;

import cat.minkusoft.jocstaulercore.ai.AbstractComputeMovementDelegate;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.util.factories.HandlerFactory;

import com.crashlytics.android.Crashlytics;

public class RepeateMovementDelegate extends AbstractComputeMovementDelegate {
    private boolean sendMovementToControlador;

    @Override
    public boolean onNoPotMoureCap() {
        // humans only continue if a stored turn exists for this player
        if (originalType == PlayerType.TYPE_HUMAN || originalType == PlayerType.TYPE_ONLINE) {
            for (PlayerTurn turn:game.getTurns()){
                if (turn.getPlayerTurn()==getJugador().getTorn())
                    return true;
            }
            return false;
        }
        // Any other type carries on without looking at the stored turns.
        return true;
    }

    private int currentSubRoll = 0;
    private int currentSubMovement = 0;
    private GameDefinitionAndTurns game;
    private PlayerType originalType;
    private PlayerTurn currentTurn;
    HandlerFactory.Ihandler handler = HandlerFactory.getSingleton().getNewHandler();

    public RepeateMovementDelegate(GameDefinitionAndTurns game,PlayerType originalType) {
        this.game = game;
        this.originalType=originalType;
    }

    public PlayerType getOriginalType() {
        return originalType;
    }

    protected void resetTurn() {
        currentSubRoll = 0;
        currentSubMovement = 0;
        currentTurn = null;
    }

    /**
     * Caches the first stored turn whose number matches this player's turn until resetTurn; if
     * none matches, null is returned and the search runs again on the next call.
     */
    private PlayerTurn getCurrentPlayerTurn() {
        if (currentTurn==null)
            for (PlayerTurn turn:game.getTurns()){
                if (turn.getPlayerTurn()==getJugador().getTorn()) {
                    currentTurn = turn;
                    break;
                }
            }
        return currentTurn;
    }

    @Override
    protected boolean needBackground() {
        return false;
    }

    @Override
    protected boolean onRollDice() {
        if (game.isWaitingForOnlineToTakeTurn(true)) {
            return false;
        } else {
            PlayerTurn turn = getCurrentPlayerTurn();
            // With two dice and recorded rolls [[3,5]], the first call sets the dice to 3 and 5
            // and moves currentSubRoll to 1; the next call finds no roll and falls back to play
            // mode.
            int[] roll = currentSubRoll < turn.getRolls().size() ? turn.getRolls().get(currentSubRoll) : null;
            if (roll == null || roll.length < getJugador().getDaus().size()) {
                Crashlytics.log("currentSubRoll>= turn.getRolls().size()");
                Log.d(getJugador().getTauler().getControlador().tag, "currentSubRoll>= turn.getRolls().size()");
                // The mode switch runs later on the handler, after this method has already
                // returned false.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        game.playMode(true);
                    }
                }, 500);
                return false;
            }

            currentSubRoll++;
            Log.d(getJugador().getTauler().getControlador().tag, "roll recuperat del jugador amb torn " + getJugador().getTorn());
            // Only as many values as the player has dice are read; extra values in a roll are
            // ignored.
            for (int i = 0; i < getJugador().getDaus().size(); i++) {
                Log.d(getJugador().getTauler().getControlador().tag, "dau " + i + ": " + roll[i]);
                getJugador().getDaus().get(i).setNumero(roll[i]);
            }
            return true;
        }
    }

    @Override
    protected boolean sendMovementToControlador() {
        return sendMovementToControlador;
    }

    @Override
    protected Moviment generateMovement() {
        Log.d(getJugador().getTauler().getControlador().tag,"RepeateMovement - generateMovement");
        if (game.isWaitingForOnlineToTakeTurn(true)) {
            Log.d(getJugador().getTauler().getControlador().tag,"is waiting");
            sendMovementToControlador = false;
            return null;
        } else {
            // The flag stays true for the can't-move results of a null entry or a failed rebuild,
            // and is false only while waiting or once the recorded moves are used up.
            sendMovementToControlador = true;
            PlayerTurn turn = getCurrentPlayerTurn();
            if (currentSubMovement >= turn.getMovements().size() ) {
                Log.e(getJugador().getTauler().getControlador().tag,"currentSubMovement>= turn.getMovements().size()");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        game.playMode(true);
                    }
                }, 500);
                sendMovementToControlador = false;
                return new Moviment(null,EnumTextMissatge.msg_he_cant_move_any);
            }

            if (turn.getMovements().get(currentSubMovement)==null)
                return new Moviment(null,EnumTextMissatge.msg_he_cant_move_any);
            // currentSubMovement is not advanced here; only movimentFinalitzat moves on, so two
            // calls without a finished move rebuild the same recorded move.
            Moviment mov = turn.getMovements().get(currentSubMovement).generateMovement(getJugador());
            if (mov == null)
                return new Moviment(null,EnumTextMissatge.msg_he_cant_move_any);
            return mov;
        }
    }

    @Override
    public void movimentFinalitzat() {
        currentSubMovement++;
    }

    @Override
    protected boolean tagradenElsDaus() {
        return true;
    }
}
