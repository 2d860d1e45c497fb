/*
 * Declares one boolean query that implementations answer per player turn.
 */
package cat.minkusoft.jocstaulercore.model;

public interface ICasellaFi {
	public boolean esFi(int torn);
}
