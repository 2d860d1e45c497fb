/*
 * Base four-player Parxis board and root of the board classes here. It maps the board to its
 * drawables, XML definition, options, help text and names, and creates a ControladorParxis. It
 * also declares four static players that subclasses reuse directly or derive from. Its dice
 * defaults are one die with six face images, one dice entry per player equal to the player number,
 * and a dice factor of 1.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableAuxiliar;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableDau;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJugadors;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextosAjuda;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlDefTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlOpcions;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.ControladorParxis;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.util.Color;

public class TaulerParxis extends AbstractTauler {
    /**
     * Each player holds a name id, a pair of RGB ints, three piece drawables, a default player
     * type and a Color. Every board that lists these static fields returns the same objects.
     */
    static final AbstractJugador jugadorGroc = new AbstractJugador(EnumNomsJugadors.yellow_player_name, new int[]{0xffcc00, 0xD8A400}, EnumDrawableAuxiliar.fitxa_groc_gran, EnumDrawableAuxiliar.fitxa_groc_spinner, EnumDrawableAuxiliar.fitxa_groc_spinner_on, PlayerType.TYPE_HUMAN, Color.rgb(0xc9, 0xa2, 0x01));
    static final AbstractJugador jugadorBlau = new AbstractJugador(EnumNomsJugadors.blue_player_name, new int[]{0x3366cd, 0x1145ac}, EnumDrawableAuxiliar.fitxa_blau_gran, EnumDrawableAuxiliar.fitxa_blau_spinner, EnumDrawableAuxiliar.fitxa_blau_spinner_on, PlayerType.TYPE_IA1, Color.rgb(0x28, 0x4f, 0x9b));
    /**
     * Red is the only one of the four built with the extra boolean argument. Yellow defaults to
     * TYPE_HUMAN and the other three to TYPE_IA1.
     */
    static final AbstractJugador jugadorVerm = new AbstractJugador(EnumNomsJugadors.red_player_name, new int[]{0xCD0000, 0x880000}, EnumDrawableAuxiliar.fitxa_verm_gran, EnumDrawableAuxiliar.fitxa_verm_spinner, EnumDrawableAuxiliar.fitxa_verm_spinner_on, PlayerType.TYPE_IA1, true, Color.rgb(0x98, 00, 01));
    static final AbstractJugador jugadorVerd = new AbstractJugador(EnumNomsJugadors.green_player_name, new int[]{0x669a00, 0x457800}, EnumDrawableAuxiliar.fitxa_verd_gran, EnumDrawableAuxiliar.fitxa_verd_spinner, EnumDrawableAuxiliar.fitxa_verd_spinner_on, PlayerType.TYPE_IA1, Color.rgb(0x54, 0x7b, 02));

    public TaulerParxis(IjocsDisponibles pJocs) {
        super(pJocs);
    }

    @Override
    public EnumDrawableTauler idDwTauler() {
        return EnumDrawableTauler.tauler_parxis;
    }

    @Override
    public EnumDrawableDau idDwDauPremi() {
        // Prize die image, also returned unchanged by TaulerParxis2daus.
        return EnumDrawableDau.dau_extra;
    }

    @Override
    public EnumXmlDefTauler idXmlDefinicio() {
        return EnumXmlDefTauler.tauler_parxis;
    }

    @Override
    public EnumXmlOpcions idXmlOpcions() {
        return EnumXmlOpcions.preferences_parxis;
    }

    @Override
    public EnumTextosAjuda idStrContingutAjuda() {
        return EnumTextosAjuda.help_parxis;
    }

    @Override
    public EnumNomsTaulers idStrNomTauler() {
        return EnumNomsTaulers.parchis_4_board_name;
    }

    @Override
    public EnumNomsJocs idStrNomJoc() {
        return EnumNomsJocs.parchis_game_name;
    }

    @Override
    public EnumDrawableDau[] idsDwDaus() {
        // Six face images in order, dau_1 to dau_6. A fresh array is built on each call, so a
        // caller can change its copy without affecting later calls.
        return new EnumDrawableDau[]{
                EnumDrawableDau.dau_1,
                EnumDrawableDau.dau_2,
                EnumDrawableDau.dau_3,
                EnumDrawableDau.dau_4,
                EnumDrawableDau.dau_5,
                EnumDrawableDau.dau_6};
    }

    @Override
    public String nomIdentificatiu() {
        return "tauler_parxis";
    }

    @Override
    public Controlador nouControladorOverride() {
        return new ControladorParxis();
    }


    @Override
    public PlayerType[] tipusPossiblesJugador() {
        // Player types offered for a seat: human, three AI levels, or not playing.
        return new PlayerType[]{PlayerType.TYPE_HUMAN, PlayerType.TYPE_IA1, PlayerType.TYPE_IA2, PlayerType.TYPE_IA3, PlayerType.TYPE_DONT_PLAY};
    }

    @Override
    public AbstractJugador[] jugadors() {
        // Seat order is yellow, blue, red, green. Subclasses reorder, trim or extend this list.
        return new AbstractJugador[]{jugadorGroc, jugadorBlau, jugadorVerm, jugadorVerd};
    }

    @Override
    public int getNumDaus() {
        // One die; TaulerParxis2daus raises this to 2.
        return 1;
    }

    @Override
    public int[] getDausJugador(int pNumJug) {
        // Returns one entry per die, here the player's own number, so player 2 gets {2}. The
        // two-dice subclasses return two entries instead.
        return new int[]{pNumJug};
    }

    @Override
    public float factorDaus() {
        return 1f;
    }

    @Override
    public int[] colorsTaulerPlantilla() {
        // Both colour lookups return null, and none of the subclasses here override them, so
        // callers must handle null for every board in this group.
        return null;
    }

    @Override
    public int[] getColorsTauler() {
        return null;
    }
}
