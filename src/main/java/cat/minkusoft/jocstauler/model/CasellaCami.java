/*
 * Safe square that also records a player's turn in torn.
 */
package cat.minkusoft.jocstauler.model;

public class CasellaCami extends CasellaSeguro {

	int torn;

	public CasellaCami(int torn) {
		super();

		this.torn = torn;
	}


}
