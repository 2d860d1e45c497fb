/*
 * Six-player board for the two-dice Parxis game. It adds the TaulerParxis6 orange and violet
 * players to the four Parxis ones and gives every seat the same dice entries. TaulerParxis2daus8
 * extends it.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlDefTauler;

public class TaulerParxis2daus6 extends TaulerParxis2daus {

    public TaulerParxis2daus6(IjocsDisponibles pJocs) {
        super(pJocs);
    }

    @Override
    public EnumDrawableTauler idDwTauler() {
        return EnumDrawableTauler.tauler_parxis6;
    }

    @Override
    public EnumXmlDefTauler idXmlDefinicio() {
        return EnumXmlDefTauler.tauler_parxis_6;
    }

    @Override
    public EnumNomsTaulers idStrNomTauler() {
        return EnumNomsTaulers.parchis_6_board_name;
    }

    @Override
    public String nomIdentificatiu() {
        return "tauler_parxis2daus_6";
    }

    @Override
    public AbstractJugador[] jugadors() {
        // The last two entries are the TaulerParxis6 static players, so this class shares those
        // objects with that class.
        return new AbstractJugador[]{jugadorGroc, jugadorBlau, jugadorVerm, jugadorVerd, TaulerParxis6.jugadorTaronja, TaulerParxis6.jugadorVioleta};
    }

    @Override
    public int[] getDausJugador(int pNumJug) {
        // Unlike the parent, this ignores pNumJug and gives every player {10, 20}, so player 4
        // gets the same pair as player 0. TaulerParxis2daus8 inherits this.
        return new int[]{10, 20};
    }


}
