/*
 * Extra contract for boards with neutral pieces; apart from colorsNeutres, its methods match
 * AbstractTauler's defaults, so subclasses inherit them.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTipusFitxaDrawable;

public interface ITaulerAmbFitxesNeutres {
	public int[] colorsNeutres();

	public EnumTipusFitxaDrawable getIdPlantillaFitxaApretada();
	public EnumTipusFitxaDrawable getIdPlantillaFitxaNormal();
	public EnumTipusFitxaDrawable getIdPlantillaFitxaGris();
	public EnumTipusFitxaDrawable getIdPlantillaFitxaCreu();
	public int[] colorsJugadorsPlantillaFitxes();
}
