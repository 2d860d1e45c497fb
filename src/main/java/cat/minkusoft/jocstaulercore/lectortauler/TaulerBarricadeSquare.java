/*
 * Square variant of the Barricade board. It keeps the Barricade controller, players, help text,
 * options and neutral colours. It changes only the board image, definition, board name and
 * identifier, plus the per-player dice entry and the dice factor.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlDefTauler;

public class TaulerBarricadeSquare extends TaulerBarricade implements ITaulerAmbFitxesNeutres {
    public TaulerBarricadeSquare(IjocsDisponibles pJocs) {
        super(pJocs);
    }

    @Override
    public EnumDrawableTauler idDwTauler() {
        return EnumDrawableTauler.tauler_barricade_square;
    }

    @Override
    public EnumXmlDefTauler idXmlDefinicio() {
        return EnumXmlDefTauler.tauler_barricade_square;
    }

    @Override
    public EnumNomsTaulers idStrNomTauler() {
        return EnumNomsTaulers.barricade_square_board_name;
    }

    @Override
    public String nomIdentificatiu() {
        return "tauler_barricade_square";
    }


    @Override
    public int[] getDausJugador(int pNumJug) {
        // Returns the player's own number, as TaulerParxis does, instead of TaulerBarricade's
        // constant 0; for example, player 3 gets {3}.
        return new int[]{pNumJug};
    }

    @Override
    public float factorDaus() {
        // Slightly below the 0.75 of TaulerBarricade.
        return 0.7f;
    }

}
