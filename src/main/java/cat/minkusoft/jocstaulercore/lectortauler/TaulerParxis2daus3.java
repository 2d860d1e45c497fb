/*
 * Three-player board for the two-dice Parxis game. It takes the two-dice rules, controller and
 * options from TaulerParxis2daus. It changes only the board image, definition, name, identifier
 * and player list.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlDefTauler;

public class TaulerParxis2daus3 extends TaulerParxis2daus {

    public TaulerParxis2daus3(IjocsDisponibles pJocs) {
        super(pJocs);
    }

    @Override
    public EnumDrawableTauler idDwTauler() {
        return EnumDrawableTauler.tauler_parxis3;
    }

    @Override
    public EnumXmlDefTauler idXmlDefinicio() {
        return EnumXmlDefTauler.tauler_parxis_3;
    }

    @Override
    public EnumNomsTaulers idStrNomTauler() {
        return EnumNomsTaulers.parchis_3_board_name;
    }

    @Override
    public String nomIdentificatiu() {
        return "tauler_parxis2daus_3";
    }


    @Override
    public AbstractJugador[] jugadors() {
        // Drops the green player, so seats 0 to 2 are yellow, blue and red, and the inherited dice
        // entries run from {10, 20} for seat 0 to {12, 22} for seat 2.
        return new AbstractJugador[]{jugadorGroc, jugadorBlau, jugadorVerm};
    }
}
