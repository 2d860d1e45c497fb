/*
 * Keys for board names returned by idStrNomTauler(). The semicolon after the last constant ends an
 * empty enum body and adds nothing.
 */
package cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos;

public enum EnumNomsTaulers {
	parchis_4_board_name,
	goose_board_name,
	snakes_59_board_name,
	snakes_90_board_name,
	parchis_3_board_name,
	parchis_6_board_name,
	parchis_8_board_name,
	backgammon_board_name,
	reversi_game_name,
	barricade_classic_board_name,
	barricade_square_board_name,
	;
}
