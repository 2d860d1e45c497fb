/*
 * Eight-player board for the two-dice Parxis game, built on the six-player class. It changes the
 * board image, definition, name, identifier, player list and dice factor. It inherits the fixed
 * {10, 20} dice entries for every seat.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlDefTauler;

public class TaulerParxis2daus8 extends TaulerParxis2daus6 {

    public TaulerParxis2daus8(IjocsDisponibles pJocs) {
        super(pJocs);
    }

    @Override
    public EnumDrawableTauler idDwTauler() {
        return EnumDrawableTauler.tauler_parxis8;
    }

    @Override
    public EnumXmlDefTauler idXmlDefinicio() {
        return EnumXmlDefTauler.tauler_parxis_8;
    }

    @Override
    public EnumNomsTaulers idStrNomTauler() {
        return EnumNomsTaulers.parchis_8_board_name;
    }

    @Override
    public String nomIdentificatiu() {
        return "tauler_parxis2daus_8";
    }

    @Override
    public AbstractJugador[] jugadors() {
        // Keeps the six-player order and adds TaulerParxis8.jugadorBlauClar and
        // TaulerParxis8.jugadorVerdFosc as seats 6 and 7.
        return new AbstractJugador[]{jugadorGroc, jugadorBlau, jugadorVerm, jugadorVerd, TaulerParxis6.jugadorTaronja, TaulerParxis6.jugadorVioleta, TaulerParxis8.jugadorBlauClar, TaulerParxis8.jugadorVerdFosc};
    }

    @Override
    public float factorDaus() {
        // Restores the TaulerParxis value of 1, replacing the 0.6 inherited from
        // TaulerParxis2daus.
        return 1f;
    }

}
