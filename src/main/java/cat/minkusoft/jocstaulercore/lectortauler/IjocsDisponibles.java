/*
 * Decides whether a board can be offered; AbstractTauler asks once, during construction.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

public interface IjocsDisponibles {
	boolean jocDisponible(AbstractTauler tauler);
}
