/*
 * A safe path square that keeps the turn number it was built with.
 */
package cat.minkusoft.jocstaulercore.model;

public class CasellaCami extends CasellaSeguro{
	int torn;
	
	
	public CasellaCami(int torn) {
		super();
		this.torn = torn;
	}
	
}
