/*
 * Variant of the snakes board that differs from TaulerEscales only in its board image, XML
 * definition, board name and identifier. Players, options, help, controller and dice all come from
 * TaulerEscales.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlDefTauler;

public class TaulerEscales90 extends TaulerEscales {

    public TaulerEscales90(IjocsDisponibles pJocs) {
        super(pJocs);
    }

    @Override
    public EnumDrawableTauler idDwTauler() {
        return EnumDrawableTauler.tauler_escales90;
    }

    @Override
    public EnumXmlDefTauler idXmlDefinicio() {
        return EnumXmlDefTauler.tauler_escales_90;
    }

    @Override
    public EnumNomsTaulers idStrNomTauler() {
        return EnumNomsTaulers.snakes_90_board_name;
    }

    @Override
    public String nomIdentificatiu() {
        return "tauler_escales_90";
    }

}
