/*
 * Records one turn of an online game: the state before it, the turn number of the player who took
 * it, each dice roll as an int array with one value per die, and the moves in the order they were
 * made. RepeateMovementDelegate replays these by stepping through the rolls and movements lists by
 * index.
 */
package cat.minkusoft.jocstaulercore.online.model;

import cat.minkusoft.jocstaulercore.model.controlador.Dades;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayerTurn implements Serializable {
    private Dades initialState;
    private int playerTurn;
    private ArrayList<int[]> rolls=new ArrayList<int[]>();
    private ArrayList<PlayerMovement> movements=new ArrayList<PlayerMovement>();


    public Dades getInitialState() {
        return initialState;
    }

    public void setInitialState(Dades initialState) {
        this.initialState = initialState;
    }

    public int getPlayerTurn() {
        return playerTurn;
    }

    public void setPlayerTurn(int playerTurn) {
        this.playerTurn = playerTurn;
    }

    public ArrayList<int[]> getRolls() {
        return rolls;
    }

    public void setRolls(ArrayList<int[]> rolls) {
        this.rolls = rolls;
    }

    public ArrayList<PlayerMovement> getMovements() {
        return movements;
    }

    public void setMovements(ArrayList<PlayerMovement> movements) {
        this.movements = movements;
    }
}
