/*
 * Keys for XML preference definitions, four constants in declaration order.
 */
package cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos;

public enum EnumXmlOpcions {
	preferences_parxis,
	preferences_escales,
	preferences_oca,
	preferences_parxis_2,
}
