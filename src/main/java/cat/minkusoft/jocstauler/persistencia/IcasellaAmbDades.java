/*
 * Contract for a square that saves per-piece data as a string, restores it and can reset it.
 */
package cat.minkusoft.jocstauler.persistencia;

import cat.minkusoft.jocstauler.model.Fitxa;

public interface IcasellaAmbDades {
	public String getDadesGuardables(Fitxa fit);
	public void addDadesGuardades(Fitxa fit, String dades);
	public void reiniciarDades();
}
