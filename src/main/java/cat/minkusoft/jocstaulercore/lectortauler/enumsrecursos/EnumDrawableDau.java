/*
 * Keys for dice images. dau_extra comes first, so its ordinal is 0 and each dau_n has ordinal n,
 * for example dau_4 has ordinal 4.
 */
package cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos;

public enum EnumDrawableDau {
	dau_extra,
	dau_1,
	dau_2,
	dau_3,
	dau_4,
	dau_5,
	dau_6,
}
