/*
 * Goose board built on TaulerParxis. It keeps the Parxis die images and null colour lookups, and
 * replaces the resource ids and the controller. Five static players are derived from the shared
 * Parxis and TaulerParxis6 players with new default player types. jugadors() lists them after the
 * unchanged Parxis yellow player. TaulerEscales and its subclass inherit this player set and type
 * list.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextosAjuda;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlDefTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlOpcions;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.ControladorOca;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;

public class TaulerOca extends TaulerParxis {
    /**
     * These static fields read TaulerParxis fields. Because TaulerParxis is the superclass, Java
     * initializes it first, so jugadorBlau and jugadorVerm are already set when these run. The
     * extra true argument is passed only for the blue and red entries.
     */
    static final AbstractJugador jugadorBlauOca = new AbstractJugador(jugadorBlau, PlayerType.TYPE_AUTOMATIC, true);
    static final AbstractJugador jugadorVermOca = new AbstractJugador(jugadorVerm, PlayerType.TYPE_AUTOMATIC, true);
    static final AbstractJugador jugadorVerdOca = new AbstractJugador(jugadorVerd, PlayerType.TYPE_AUTOMATIC);
    /**
     * Orange and violet come from TaulerParxis6 and are given TYPE_DONT_PLAY as their default
     * type.
     */
    static final AbstractJugador jugadorTaronjaOca = new AbstractJugador(TaulerParxis6.jugadorTaronja, PlayerType.TYPE_DONT_PLAY);
    static final AbstractJugador jugadorVioletaOca = new AbstractJugador(TaulerParxis6.jugadorVioleta, PlayerType.TYPE_DONT_PLAY);

    public TaulerOca(IjocsDisponibles pJocs) {
        super(pJocs);
    }

    @Override
    public EnumDrawableTauler idDwTauler() {
        return EnumDrawableTauler.tauler_oca;
    }

    @Override
    public EnumXmlDefTauler idXmlDefinicio() {
        return EnumXmlDefTauler.tauler_oca;
    }

    @Override
    public EnumXmlOpcions idXmlOpcions() {
        return EnumXmlOpcions.preferences_oca;
    }

    @Override
    public EnumTextosAjuda idStrContingutAjuda() {
        return EnumTextosAjuda.help_goose;
    }

    @Override
    public EnumNomsTaulers idStrNomTauler() {
        return EnumNomsTaulers.goose_board_name;
    }

    @Override
    public EnumNomsJocs idStrNomJoc() {
        return EnumNomsJocs.goose_game_name;
    }

    @Override
    public String nomIdentificatiu() {
        return "tauler_oca";
    }

    @Override
    public Controlador nouControladorOverride() {
        return new ControladorOca();
    }

    @Override
    public PlayerType[] tipusPossiblesJugador() {
        // Offers automatic play in place of the three Parxis AI levels. Every default type used by
        // the Goose players (human for yellow, automatic, not playing) appears in this list.
        return new PlayerType[]{PlayerType.TYPE_HUMAN, PlayerType.TYPE_AUTOMATIC, PlayerType.TYPE_DONT_PLAY};
    }

    @Override
    public AbstractJugador[] jugadors() {
        // Yellow is the shared Parxis player; the other five are the Goose-specific versions,
        // giving six seats in this order.
        return new AbstractJugador[]{jugadorGroc, jugadorBlauOca, jugadorVermOca, jugadorVerdOca, jugadorTaronjaOca, jugadorVioletaOca};
    }

    @Override
    public int[] getDausJugador(int pNumJug) {
        // Every player gets the single entry 0, unlike Parxis, where the entry is the player's own
        // number.
        return new int[]{0};
    }

}
