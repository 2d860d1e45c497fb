/*
 * Base for a board variant: subclasses answer with resource keys, player seats, dice layout and
 * colours, and this class adds shared defaults and two fixed behaviours. Availability is decided
 * once, in the constructor, by asking the supplied IjocsDisponibles about this board, and
 * isDisponible only reports that stored answer. Controllers are created through the final
 * nouControlador, which always delegates to the subclass hook. Tutorial listeners are looked up by
 * the board's nomIdentificatiu.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableDau;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextosAjuda;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTipusFitxaDrawable;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlDefTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlOpcions;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.tutorial.TutorialListener;
import cat.minkusoft.jocstaulercore.util.factories.TutorialFactory;

public abstract class AbstractTauler {
	private boolean disponible;

	/**
	 * jocDisponible receives this before any subclass constructor body or instance field
	 * initialiser has run, so it should only rely on methods that return constants.
	 */
	public AbstractTauler(IjocsDisponibles jocsDisponibles) {
		disponible = jocsDisponibles.jocDisponible(this );
	}

	protected final Controlador nouControlador() {
		return nouControladorOverride();
	}

	protected abstract Controlador nouControladorOverride();

	public abstract int[] colorsTaulerPlantilla();

	/**
	 * Default pair of template piece colours; ITaulerAmbFitxesNeutres declares the same method, so
	 * boards implementing it inherit this one.
	 */
	public int[] colorsJugadorsPlantillaFitxes() {
		return new int[]{0xFFCD00, 0xD8A400};
	}

	public EnumTipusFitxaDrawable getIdPlantillaFitxaApretada() {
		return EnumTipusFitxaDrawable.fitxa_gr_activa;
	}

	public EnumTipusFitxaDrawable getIdPlantillaFitxaNormal() {
		return EnumTipusFitxaDrawable.fitxa_gr_normal;
	}

	public EnumTipusFitxaDrawable getIdPlantillaFitxaGris() {
		return EnumTipusFitxaDrawable.fitxa_gr_desactiva;
	}

	public EnumTipusFitxaDrawable getIdPlantillaFitxaCreu() {
		return EnumTipusFitxaDrawable.fitxa_gr_bloquejada;
	}

	public abstract EnumXmlDefTauler idXmlDefinicio();

	public abstract EnumXmlOpcions idXmlOpcions();

	public abstract EnumTextosAjuda idStrContingutAjuda();

	public abstract EnumNomsTaulers idStrNomTauler();

	public abstract EnumNomsJocs idStrNomJoc();

	public abstract PlayerType[] tipusPossiblesJugador();

	public abstract AbstractJugador[] jugadors();

	public abstract EnumDrawableDau[] idsDwDaus();

	public final TutorialListener createTutorialListener() {
		return TutorialFactory.getSingleton().createTutorialListener(nomIdentificatiu());
	}

	public abstract String nomIdentificatiu();

	public abstract int getNumDaus();

	public abstract int[] getDausJugador(int numJug);

	public abstract int[] getColorsTauler();

	/**
	 * Returns null unless overridden, so callers get no array from boards that do not supply one.
	 */
	public EnumTipusFitxaDrawable[] idsFitxesGir() {
		return null;
	}

	public boolean isDisponible() {
		return disponible;
	}

	public abstract EnumDrawableDau idDwDauPremi();

	public abstract EnumDrawableTauler idDwTauler();

	public abstract float factorDaus();

}
