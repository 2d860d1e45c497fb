package cat.minkusoft.jocstaulerlib.model;

/**
 * Squares that collect dead pieces or act as a player's starting square.
 */
public interface ICasellaSortida {

	/**
	 * @return si aquesta casella guarda les fitxes mortes pel torn de jugador indicat
	 */
	boolean guardaMortes(int torn);

	/**
	 * @param torn
	 *            del jugador en qüestio
	 * @return si la casella es la casella sortida d'un jugador
	 */
	boolean esSortida(int torn);

}
