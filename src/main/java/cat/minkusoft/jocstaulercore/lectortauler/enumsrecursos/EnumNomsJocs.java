/*
 * Keys for game names. TaulerReversi returns reversi_game_name from idStrNomJoc().
 */
package cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos;

public enum EnumNomsJocs {
	backgammon_game_name,
	barricade_game_name,
	snakes_game_name,
	goose_game_name,
	parchis_game_name,
	parchis2_game_name,
	reversi_game_name,
}
