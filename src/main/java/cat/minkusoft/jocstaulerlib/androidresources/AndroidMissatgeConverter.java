/*
 * Supplies the core game code with localized text. Each message, game, player, board or help enum
 * is translated by a getId switch into an Android string resource id, and the getText overloads
 * pass that id to AndroidUtil.getLocaleText. The class holds no state, so its lookups can be
 * called in any order. Message, player and board lookups return String, while game names and help
 * texts return CharSequence.
 */
package cat.minkusoft.jocstaulerlib.androidresources;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJugadors;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextosAjuda;
import cat.minkusoft.jocstaulercore.util.factories.MissatgeFactory;
import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.util.AndroidUtil;

public class AndroidMissatgeConverter extends MissatgeFactory {
    @Override
    public String getText(EnumTextMissatge value) {
        return AndroidUtil.getLocaleText(getId(value));
    }

    @Override
    public String getFormattedText(EnumTextMissatge idMissatge, String format) {
        return String.format(getText(idMissatge), format);
    }

    @Override
    public CharSequence getText(EnumNomsJocs value) {
        return AndroidUtil.getLocaleText(getId(value));
    }

    @Override
    public CharSequence getText(EnumTextosAjuda value) {
        return AndroidUtil.getLocaleText(getId(value));
    }

    @Override
    public String getText(EnumNomsJugadors value) {
        return AndroidUtil.getLocaleText(getId(value));
    }

    @Override
    public String getText(EnumNomsTaulers value) {
        return AndroidUtil.getLocaleText(getId(value));
    }

    /**
     * Ten player colours, each mapped to the string of the same name; any other constant throws
     * AssertionError carrying its name, and null throws NullPointerException at the switch.
     */
    public int getId(EnumNomsJugadors value) {
        switch (value) {
            case white_player_name       : return R.string.white_player_name;
            case black_player_name       : return R.string.black_player_name;
            case yellow_player_name      : return R.string.yellow_player_name;
            case blue_player_name        : return R.string.blue_player_name;
            case red_player_name         : return R.string.red_player_name;
            case green_player_name       : return R.string.green_player_name;
            case orange_player_name      : return R.string.orange_player_name;
            case violet_player_name      : return R.string.violet_player_name;
            case light_blue_player_name  : return R.string.light_blue_player_name;
            case dark_green_player_name  : return R.string.dark_green_player_name;
        }
        throw new AssertionError(value.name());
    }

    /**
     * Help text for each game variant, keyed by its own enum, so a new game needs a case here as
     * well as in the name lookups.
     */
    public int getId(EnumTextosAjuda value) {
        switch (value) {
            case help_backgammon : return R.string.help_backgammon;
            case help_snakes     : return R.string.help_snakes;
            case help_barricade  : return R.string.help_barricade;
            case help_parxis2    : return R.string.help_parxis2;
            case help_parxis_3   : return R.string.help_parxis_3;
            case help_reversi    : return R.string.help_reversi;
            case help_parxis     : return R.string.help_parxis;
            case help_goose      : return R.string.help_goose;
        }
        throw new AssertionError(value.name());
    }

    /**
     * Game-name constants map one to one onto strings of the same name, which
     * getId(EnumNomsTaulers) also reuses for some boards.
     */
    public int getId(EnumNomsJocs idStrNomJoc) {
        switch (idStrNomJoc ) {
            case backgammon_game_name : return R.string.backgammon_game_name;
            case barricade_game_name  : return R.string.barricade_game_name;
            case snakes_game_name     : return R.string.snakes_game_name;
            case goose_game_name      : return R.string.goose_game_name;
            case parchis_game_name    : return R.string.parchis_game_name;
            case parchis2_game_name   : return R.string.parchis2_game_name;
            case reversi_game_name    : return R.string.reversi_game_name;
        }
        throw new AssertionError(idStrNomJoc.name());
    }

    /**
     * Most boards have their own name string, but the goose, backgammon and reversi boards reuse
     * the game-name strings, so changing one of those game names also changes the board's shown
     * name.
     */
    public int getId(EnumNomsTaulers idStrNomsTaulers) {
        switch (idStrNomsTaulers) {
            case parchis_4_board_name : return R.string.parchis_4_board_name;
            case snakes_59_board_name : return R.string.snakes_59_board_name;
            case snakes_90_board_name : return R.string.snakes_90_board_name;
            case parchis_3_board_name : return R.string.parchis_3_board_name;
            case parchis_6_board_name : return R.string.parchis_6_board_name;
            case parchis_8_board_name : return R.string.parchis_8_board_name;
            case barricade_classic_board_name : return R.string.barricade_classic_board_name;
            case barricade_square_board_name  : return R.string.barricade_square_board_name;
            // Goose and backgammon boards deliberately point at their game-name strings, since no
            // separate board string is used.
            case goose_board_name     : return R.string.goose_game_name;
            case backgammon_board_name: return R.string.backgammon_game_name;
            case reversi_game_name    : return R.string.reversi_game_name;
        }
        throw new AssertionError(idStrNomsTaulers.name());
    }

    /**
     * Each message constant maps to the string resource of the same name, so a constant and its
     * resource must be renamed together; an unlisted constant throws AssertionError.
     */
    public int getId(EnumTextMissatge tmEnum) {
        switch (tmEnum) {
            case msg_alredy_finished       : return R.string.msg_alredy_finished;
            case msg_cant_leave            : return R.string.msg_cant_leave;
            case msg_cant_stay             : return R.string.msg_cant_stay;
            case msg_last_quadrant         : return R.string.msg_last_quadrant;
            case msg_last_or_exact         : return R.string.msg_last_or_exact;
            case msg_exceed_end            : return R.string.msg_exceed_end;
            case msg_only_five             : return R.string.msg_only_five;
            case msg_full                  : return R.string.msg_full;
            case msg_dice_rolling          : return R.string.msg_dice_rolling;
            case msg_must_other            : return R.string.msg_must_other;
            case msg_cant_pass             : return R.string.msg_cant_pass;
            case msg_move_select           : return R.string.msg_move_select;
            case msg_draw_start            : return R.string.msg_draw_start;
            case msg_new_turn              : return R.string.msg_new_turn;
            case msg_new_turn_dau          : return R.string.msg_new_turn_dau;
            case msg_your_turn            : return R.string.msg_your_turn;
            case msg_you_cant_move_any     : return R.string.msg_you_cant_move_any;
            case msg_he_cant_move_any      : return R.string.msg_he_cant_move_any;
            case msg_moving                : return R.string.msg_moving;
            case msg_you_finish            : return R.string.msg_you_finish;
            case msg_he_finish             : return R.string.msg_he_finish;
            case msg_you_award             : return R.string.msg_you_award;
            case msg_he_award              : return R.string.msg_he_award;
            case msg_you_again             : return R.string.msg_you_again;
            case msg_he_again              : return R.string.msg_he_again;
            case msg_you_double            : return R.string.msg_you_double;
            case msg_he_double            : return R.string.msg_he_double;
            case msg_dice_dead_tri_6       : return R.string.msg_dice_dead_tri_6;
            case msg_dice_6_all_out_cpu    : return R.string.msg_dice_6_all_out_cpu;
            case msg_dice_6_all_out        : return R.string.msg_dice_6_all_out;
            case msg_dice_lose_tri_6       : return R.string.msg_dice_lose_tri_6;
            case msg_dice_lose_tri_6_cpu   : return R.string.msg_dice_lose_tri_6_cpu;
            case msg_mandatory_kill        : return R.string.msg_mandatory_kill;
            case msg_start                 : return R.string.msg_start;
            case msg_barricade_confirm     : return R.string.msg_barricade_confirm;
            case msg_move_confirm          : return R.string.msg_move_confirm;
            case msg_waiting_online_take_turn  : return R.string.msg_waiting_online_take_turn;
        }
        throw new AssertionError(tmEnum.name());
    }

}
