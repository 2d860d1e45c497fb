/*
 * Keys for piece template images: four fitxa_gr states, then the reversi normal and disabled
 * templates, then the five reversi turn frames.
 */
package cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos;

public enum EnumTipusFitxaDrawable {
	fitxa_gr_activa,
	fitxa_gr_normal,
	fitxa_gr_desactiva,
	fitxa_gr_bloquejada, 
	
	fitxa_reversi_bl_normal,
	fitxa_reversi_bl_desactiva,
	
	/**
	 * TaulerReversi.idsFitxesGir() returns these five constants, from 2 to 6, in declaration
	 * order.
	 */
	fitxa_reversi_bl_2,
	fitxa_reversi_bl_3,
	fitxa_reversi_bl_4,
	fitxa_reversi_bl_5,
	fitxa_reversi_bl_6,
}
