/*
 * Immutable bundle of one player's Android resource ids, a default type and a colour. The ids
 * cover a name string, drawables for a piece in its normal, pressed, grey, cross and message
 * states, and two spinner drawables.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

public class AbstractJugador {

	private int idStrNom;
	private int idDwFitxaNormals;
	private int idDwFitxaApretades;
	private int idDwFitxaGris;
	private int idDwFitxaCreu;
	private int idDwFitxaMissatge;
	private int idDwSpinner;
	private int idDwSpinnerOn;
	private int color;
	/**
	 * Default player type; the boards shown use values 0 to 3.
	 */
	private int tipusDefecte;

	/**
	 * Argument order differs from field order: tipusDefecte comes before color, which is last, and
	 * callers pass a Color.rgb value there.
	 */
	public AbstractJugador(int idStrNom, int idDwFitxaNormals,
			int idDwFitxaApretades, int idDwFitxaGris, int idDwFitxaCreu,
			int idDwFitxaMissatge,
			int idDwSpinner, int idDwSpinnerOn, int tipusDefecte, int color) {
		this.idStrNom=idStrNom;
		this.idDwFitxaNormals=idDwFitxaNormals;
		this.idDwFitxaApretades=idDwFitxaApretades;
		this.idDwFitxaGris=idDwFitxaGris;
		this.idDwFitxaCreu=idDwFitxaCreu;
		this.idDwFitxaMissatge=idDwFitxaMissatge;
		this.idDwSpinner=idDwSpinner;
		this.idDwSpinnerOn=idDwSpinnerOn;
		this.tipusDefecte=tipusDefecte;
		this.color=color;
	}

	public int getIdDwFitxaApretades() {
		return idDwFitxaApretades;
	}

	public int getIdDwFitxaCreu() {
		return idDwFitxaCreu;
	}

	public int getIdDwFitxaGris() {
		return idDwFitxaGris;
	}

	public int getIdDwFitxaMissatge() {
		return idDwFitxaMissatge;
	}

	public int getIdDwFitxaNormals() {
		return idDwFitxaNormals;
	}

	public int getIdDwSpinner() {
		return idDwSpinner;
	}

	public int getIdDwSpinnerOn() {
		return idDwSpinnerOn;
	}

	public int getIdStrNom() {
		return idStrNom;
	}

	public int getTipusDefecte() {
		return tipusDefecte;
	}

	public int getColor() {
		return color;
	}

}
