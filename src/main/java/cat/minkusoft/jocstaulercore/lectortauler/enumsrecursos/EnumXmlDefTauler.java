/*
 * Keys for XML board layouts returned by idXmlDefinicio(). The spellings differ from
 * EnumDrawableTauler, for example tauler_parxis_3 here versus tauler_parxis3 there.
 */
package cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos;

public enum EnumXmlDefTauler {
	tauler_backgammon,
	tauler_barricade,
	tauler_barricade_square,
	tauler_parxis,
	tauler_oca,
	tauler_escales_90,
	tauler_parxis_3,
	tauler_parxis_6,
	tauler_parxis_8,
	tauler_reversi,
	tauler_escales,
}
