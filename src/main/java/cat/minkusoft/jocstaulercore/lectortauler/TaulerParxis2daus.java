/*
 * Two-dice Parxis variant on the standard four-player board. It keeps the Parxis board image,
 * definition and players. It overrides the options, help text, game name, controller, die count,
 * per-player dice entries and dice factor. The three-, six- and eight-player classes extend it.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableDau;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextosAjuda;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlOpcions;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.ControladorParxis2daus;

public class TaulerParxis2daus extends TaulerParxis {

    public TaulerParxis2daus(IjocsDisponibles pJocs) {
        super(pJocs);
    }


    @Override
    public EnumDrawableDau idDwDauPremi() {
        // Same prize die as TaulerParxis.
        return EnumDrawableDau.dau_extra;
    }

    @Override
    public EnumXmlOpcions idXmlOpcions() {
        return EnumXmlOpcions.preferences_parxis_2;
    }

    @Override
    public EnumTextosAjuda idStrContingutAjuda() {
        return EnumTextosAjuda.help_parxis2;
    }

    @Override
    public EnumNomsJocs idStrNomJoc() {
        return EnumNomsJocs.parchis2_game_name;
    }

    @Override
    public EnumDrawableDau[] idsDwDaus() {
        return new EnumDrawableDau[]{
                EnumDrawableDau.dau_1,
                EnumDrawableDau.dau_2,
                EnumDrawableDau.dau_3,
                EnumDrawableDau.dau_4,
                EnumDrawableDau.dau_5,
                EnumDrawableDau.dau_6
        };
    }

    @Override
    public String nomIdentificatiu() {
        return "tauler_parxis2daus";
    }

    @Override
    public Controlador nouControladorOverride() {
        return new ControladorParxis2daus();
    }

    @Override
    public int getNumDaus() {
        // Must agree with the two entries returned by getDausJugador.
        return 2;
    }

    @Override
    public int[] getDausJugador(int pNumJug) {
        // Returns two entries, one per die. Player 0 gets {10, 20} and player 2 gets {12, 22}, so
        // the two dice of a player always differ by 10.
        return new int[]{pNumJug + 10, pNumJug + 20};
    }

    @Override
    public float factorDaus() {
        // Lower than the single-die value of 1; TaulerParxis2daus8 sets it back to 1.
        return 0.6f;
    }

}
