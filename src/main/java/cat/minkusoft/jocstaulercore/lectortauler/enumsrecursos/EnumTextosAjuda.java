/*
 * Keys for help texts. TaulerParxis3 selects help_parxis_3 and TaulerReversi selects help_reversi.
 */
package cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos;

public enum EnumTextosAjuda {
	help_backgammon,
	help_snakes,
	help_barricade,
	help_parxis2,
	help_parxis_3,
	help_reversi,
	help_parxis,
	help_goose,
}
