package cat.minkusoft.jocstaulerlib.persistencia;

import cat.minkusoft.jocstaulerlib.model.Fitxa;

/**
 * 
 * Permet elegir si les dades d'una casella s'han de guardar
 * sobre la casella o sobre les seves fitxes; serveix
 * per a tractar les dades de les caselles a partir de la fitxa.
 *           
 */
public interface IcasellaAmbDades {
	void reiniciarDades();
	void addDadesGuardades(Fitxa f, String dades);
	String getDadesGuardables(Fitxa f);
}
