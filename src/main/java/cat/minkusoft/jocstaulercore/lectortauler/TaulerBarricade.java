/*
 * Describes the Barricade board for the board framework. It inherits most Parxis behaviour,
 * reusing the four shared Parxis players in its own seat order and the Parxis die images and die
 * count. It overrides the resource ids, the identifier and the controller, so games on it run with
 * a ControladorBarricade. It also supplies neutral piece colours through ITaulerAmbFitxesNeutres
 * and gives every player the same dice entry.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextosAjuda;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlDefTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlOpcions;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.ControladorBarricade;

public class TaulerBarricade extends TaulerParxis implements ITaulerAmbFitxesNeutres{

    public TaulerBarricade(IjocsDisponibles pJocs) {
        super(pJocs);
    }

    @Override
    public EnumDrawableTauler idDwTauler() {
        return EnumDrawableTauler.tauler_barricade;
    }

    @Override
    public EnumXmlDefTauler idXmlDefinicio() {
        return EnumXmlDefTauler.tauler_barricade;
    }

    @Override
    public EnumXmlOpcions idXmlOpcions() {
        // Replaces the inherited Parxis options id with null, so code reading this value must cope
        // with null for Barricade and for TaulerBarricadeSquare.
        return null;
    }

    @Override
    public EnumTextosAjuda idStrContingutAjuda() {
        return EnumTextosAjuda.help_barricade;
    }

    @Override
    public EnumNomsTaulers idStrNomTauler() {
        return EnumNomsTaulers.barricade_classic_board_name;
    }

    @Override
    public EnumNomsJocs idStrNomJoc() {
        return EnumNomsJocs.barricade_game_name;
    }

    @Override
    public String nomIdentificatiu() {
        return "tauler_barricade";
    }

    @Override
    public Controlador nouControladorOverride() {
        return new ControladorBarricade();
    }


    @Override
    public AbstractJugador[] jugadors() {
        // These are the same four shared players as Parxis, in a different order: red, green,
        // yellow, blue. Index 0 is therefore the red player here, not yellow.
        return new AbstractJugador[]{jugadorVerm, jugadorVerd,  jugadorGroc, jugadorBlau};
    }

    @Override
    public int[] getDausJugador(int pNumJug) {
        // Every player gets the single entry 0 whatever pNumJug is, unlike the Parxis parent,
        // which returns the player's own number.
        return new int[]{0};
    }

    @Override
    public int[] colorsNeutres() {
        return new int[]{
                0,  //Neutre del jugador 1
                0,  //Neutre del jugador 2
                };
    }

    @Override
    public float factorDaus() {
        // Replaces the Parxis factor of 1.
        return 0.75f;
    }
}
