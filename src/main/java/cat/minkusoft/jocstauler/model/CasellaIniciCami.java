/*
 * Safe square where the route forks: the player whose turn matches the stored one turns onto the
 * first path square, while others follow the normal track.
 */
package cat.minkusoft.jocstauler.model;

public class CasellaIniciCami extends CasellaSeguro{
	private int torn;
	private CasellaCami casellaCami1;
	public CasellaIniciCami(int torn) {
		this.torn=torn;
	}
	/**
	 * Returns the turn number the square was built with.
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
