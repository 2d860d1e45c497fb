/*
 * Marks finish squares; esFi tells whether the square ends the route for a turn.
 */
package cat.minkusoft.jocstauler.model;

public interface ICasellaFi {
	boolean esFi(int torn);
}
