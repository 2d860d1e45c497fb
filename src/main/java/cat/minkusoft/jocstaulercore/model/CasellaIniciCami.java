/*
 * A safe square where a player's own path begins. For the player whose turn matches the one given
 * at construction, the next square is the first path square. Every other player follows the
 * inherited next square.
 */
package cat.minkusoft.jocstaulercore.model;

public class CasellaIniciCami extends CasellaSeguro {
	private CasellaCami casellaCami1;
	private int torn;
	
	
	public CasellaIniciCami(int torn) {
		super();
		this.torn = torn;
	}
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
		return jugador.getTorn() == torn ? getCasellaCami1() : super.getSeguent(jugador);	
	}
	
}
