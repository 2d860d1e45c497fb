/*
 * Holds the fixed description of one player seat: its name key, the message, spinner and
 * active-spinner piece images, a statistics colour, the piece colours, and the default controller
 * type with an online flag. Boards build these seats once and hand them out. The copy constructors
 * let a board reuse another seat's look while changing only the default type and online flag.
 * Every field is set in a constructor and afterwards only read through getters.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableAuxiliar;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJugadors;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;

public class AbstractJugador {
	private EnumNomsJugadors idStrNom;
	private EnumDrawableAuxiliar idDwFitxaMissatge;
	private EnumDrawableAuxiliar idDwSpinner;
	private EnumDrawableAuxiliar idDwSpinnerOn;
	private int colorEstadistiques;
	/**
	 * The array is stored by reference, so seats made by the copy constructors and every caller of
	 * getColorsFitxes all see the same array.
	 */
	private int[] colorsFitxes;

	private PlayerType tipusDefecte;
	private boolean defecteOnline;

	/**
	 * Shorter form for seats that are not online by default; it delegates with defOnline set to
	 * false.
	 */
	public AbstractJugador(EnumNomsJugadors idStrNom, int[] colorsFit,
						   EnumDrawableAuxiliar idDwFitxaMissatge, EnumDrawableAuxiliar idDwSp,
						   EnumDrawableAuxiliar idDwSpOn, PlayerType tipDef, int colorEst) {
		this(idStrNom, colorsFit, idDwFitxaMissatge, idDwSp, idDwSpOn, tipDef,
				false, colorEst);
	}

	public AbstractJugador(EnumNomsJugadors idStrNom, int[] colorsFit,
						   EnumDrawableAuxiliar idDwFitxaMissatge, EnumDrawableAuxiliar idDwSp,
						   EnumDrawableAuxiliar idDwSpOn, PlayerType tipDef, boolean defOnline, int colorEst) {
		this.idStrNom = idStrNom;
		this.idDwFitxaMissatge = idDwFitxaMissatge;
		this.idDwSpinner = idDwSp;
		this.idDwSpinnerOn = idDwSpOn;
		this.tipusDefecte = tipDef;
		this.defecteOnline = defOnline;
		this.colorEstadistiques = colorEst;
		this.colorsFitxes = colorsFit;
	}

	/**
	 * Copies every field except the type from an existing seat; the online flag is reset to false
	 * rather than copied.
	 */
	public AbstractJugador(AbstractJugador copiarTotMenysTipus, PlayerType tipusDefecte) {
		this(copiarTotMenysTipus, tipusDefecte, false);
	}

	public AbstractJugador(AbstractJugador copiarTotMenysTipus,
						   PlayerType tipusDefecte, boolean defecteOnline) {
		this.idStrNom = copiarTotMenysTipus.idStrNom;
		this.idDwFitxaMissatge = copiarTotMenysTipus.idDwFitxaMissatge;
		this.idDwSpinner = copiarTotMenysTipus.idDwSpinner;
		this.idDwSpinnerOn = copiarTotMenysTipus.idDwSpinnerOn;
		this.colorEstadistiques = copiarTotMenysTipus.colorEstadistiques;
		this.colorsFitxes = copiarTotMenysTipus.colorsFitxes;
		this.tipusDefecte = tipusDefecte;
		this.defecteOnline = defecteOnline;
	}

	public EnumDrawableAuxiliar getIdDwFitxaMissatge() {
		return idDwFitxaMissatge;
	}

	public EnumDrawableAuxiliar getIdDwSpinner() {
		return idDwSpinner;
	}

	public EnumDrawableAuxiliar getIdDwSpinnerOn() {
		return idDwSpinnerOn;
	}

	public EnumNomsJugadors getIdStrNom() {
		return idStrNom;
	}

	public PlayerType getTipusDefecte() {
		return tipusDefecte;
	}

	public int getColorEstadistiques() {
		return colorEstadistiques;
	}

	public int[] getColorsFitxes() {
		return colorsFitxes;
	}

	public boolean isDefecteOnline() {
		return defecteOnline;
	}

}
