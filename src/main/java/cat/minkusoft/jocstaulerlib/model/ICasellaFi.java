package cat.minkusoft.jocstaulerlib.model;

/**
 * Marks a finishing square; the goose jump falls back to the first square of this type.
 */
public interface ICasellaFi {

	/**
	 * diu si la casella es la casella Fi pel torn indicat
	 * 
	 * @param torn
	 *            a comprovar
	 * @return si es la casella fi (segons el mode de joc)
	 */
	public boolean esFi(int torn);

}
