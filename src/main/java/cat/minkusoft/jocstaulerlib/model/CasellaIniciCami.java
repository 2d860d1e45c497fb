/*
 * Pieces of this square's own turn turn off into casellaCami1 here, and every other turn follows
 * the inherited next square.
 */
package cat.minkusoft.jocstaulerlib.model;

/**
 * Casella segura on les fitxes del seu torn entren al camí propi.
 */
public class CasellaIniciCami extends CasellaSeguro {

	private CasellaCami casellaCami1;
	private int torn;

	public CasellaIniciCami(int torn) {
		super();
		this.torn = torn;
	}

	/**
	 * Returns the turn number given to the constructor.
	 */
	public int getColor() {
		return torn;
	}


	public CasellaCami getCasellaCami1() {
		return casellaCami1;
	}

	public void setCasellaCami1(CasellaCami casellaCami1) {
		this.casellaCami1 = casellaCami1;
	}

	@Override
	public Casella getSeguent(Jugador jugador) {
		if (jugador.getTorn()==torn)
			return getCasellaCami1();
		else
			return super.getSeguent(jugador);
	}
	
}
