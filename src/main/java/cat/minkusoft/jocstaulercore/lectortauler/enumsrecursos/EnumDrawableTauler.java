/*
 * Keys for board images, one per board variant. Each board class returns one of them from
 * idDwTauler().
 */
package cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos;

public enum EnumDrawableTauler {
	tauler_backgammon,
	tauler_barricade,
	tauler_barricade_square,
	tauler_escales59,
	tauler_oca,
	tauler_parxis,
	tauler_escales90,
	tauler_parxis3,
	tauler_parxis6,
	tauler_parxis8,
	tauler_reversi,
}
