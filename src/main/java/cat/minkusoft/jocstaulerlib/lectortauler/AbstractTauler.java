/*
 * Contract for one board layout: resource ids for its image, XML definition, options, names, help
 * and dice drawables, its players and allowed player types, the dice slots each player uses, and a
 * factory for a new Controlador.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import cat.minkusoft.jocstaulerlib.controlador.Controlador;

public abstract class AbstractTauler {

	public abstract int idDwTauler();
	public abstract int idXmlDefinicio();
	public abstract int idXmlOpcions();
	public abstract int idStrNomTauler();
	public abstract int[] tipusPossiblesJugador();
	public abstract int idStrContingutAjuda();
	public abstract int idDwDauPremi();
	public abstract int[] idsDwDaus();
	public abstract String nomIdentificatiu();
	public abstract int idStrNomJoc();
	public abstract Controlador nouControlador();
	public abstract AbstractJugador[] jugadors();
	public abstract int getNumDaus();
	public abstract int[] getDausJugador(int numJug);
	
}
