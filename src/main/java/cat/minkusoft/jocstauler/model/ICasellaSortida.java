/*
 * Marks start squares: whether they store a turn's dead pieces and whether they begin its route.
 */
package cat.minkusoft.jocstauler.model;

public interface ICasellaSortida {
	boolean guardaMortes(int torn);
	boolean esSortida(int torn); 
}
