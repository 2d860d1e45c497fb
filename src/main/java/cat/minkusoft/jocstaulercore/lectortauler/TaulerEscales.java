/*
 * Snakes board built on the Goose board. It inherits the six Goose players and the human,
 * automatic and no-play type list from TaulerOca. It swaps in its own drawable, definition,
 * options, help text, names and a ControladorEscales. TaulerEscales90 extends it.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextosAjuda;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlDefTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlOpcions;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.ControladorEscales;

public class TaulerEscales extends TaulerOca {
    public TaulerEscales(IjocsDisponibles pJocs) {
        super(pJocs);
    }

    @Override
    public EnumDrawableTauler idDwTauler() {
        return EnumDrawableTauler.tauler_escales59;
    }

    @Override
    public EnumXmlDefTauler idXmlDefinicio() {
        return EnumXmlDefTauler.tauler_escales;
    }

    @Override
    public EnumXmlOpcions idXmlOpcions() {
        // Has its own options definition, unlike Barricade's null.
        return EnumXmlOpcions.preferences_escales;
    }

    @Override
    public EnumTextosAjuda idStrContingutAjuda() {
        return EnumTextosAjuda.help_snakes;
    }

    @Override
    public EnumNomsTaulers idStrNomTauler() {
        return EnumNomsTaulers.snakes_59_board_name;
    }

    @Override
    public EnumNomsJocs idStrNomJoc() {
        return EnumNomsJocs.snakes_game_name;
    }

    @Override
    public String nomIdentificatiu() {
        return "tauler_escales";
    }

    @Override
    public Controlador nouControladorOverride() {
        // A new controller is created on each call, so a caller that needs one instance throughout
        // a game must keep the returned object.
        return new ControladorEscales();
    }

    @Override
    public int[] getDausJugador(int pNumJug) {
        // Every player gets the single entry 0, the same value TaulerOca returns.
        return new int[]{0};
    }

}
