/*
 * Contract for cells that save, restore and reset string data per piece.
 */
package cat.minkusoft.jocstaulercore.model;

public interface IcasellaAmbDades {

    String getDadesGuardables(Fitxa fitxa);

    void addDadesGuardades(Fitxa fit, String dades);

    void reiniciarDades();

}
