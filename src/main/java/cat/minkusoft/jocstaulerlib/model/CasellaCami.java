package cat.minkusoft.jocstaulerlib.model;

/**
 * Casella segura del camí propi d'un torn.
 */
public class CasellaCami extends CasellaSeguro {

	/**
	 * Turn whose own path this square belongs to.
	 */
	int torn;

	public CasellaCami(int torn) {
		super();
		this.torn = torn;
	}

}
