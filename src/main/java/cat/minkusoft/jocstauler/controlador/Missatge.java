/*
 * Mutable pair of a turn number and its message text, both settable after construction.
 */
package cat.minkusoft.jocstauler.controlador;

public class Missatge {
	private int torn;
	private String missatge;
	
	public Missatge(int torn, String missatge) {
		this.torn = torn;
		this.missatge = missatge;
	}

	public int getTorn() {
		return torn;
	}

	public String getMissatge() {
		return missatge;
	}

	public void setMissatge(String missatge) {
		this.missatge = missatge;
	}

	public void setTorn(int torn) {
		this.torn = torn;
	}
	
	
}
