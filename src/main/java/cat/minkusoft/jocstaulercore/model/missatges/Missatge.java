/*
 * Holds one message text together with the turn number it belongs to. Equality and hashing both
 * use the turn and the text, so two messages match only when both agree, and a null text matches
 * only another null text.
 */
package cat.minkusoft.jocstaulercore.model.missatges;

public class Missatge {
	private int torn;
	private String missatge;
	public Missatge (int torn, String missatge){
		super();
		this.torn= torn;
		this.missatge =missatge;
		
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
	@Override
	public boolean equals(Object obj) {
		boolean ret = false;
        if (obj != null) {
            if (getClass() == obj.getClass())
            {
                Missatge m = (Missatge) obj;
                if (torn == m.torn &&
                        (missatge == m.missatge || (missatge != null && missatge.equals(m.missatge)))
                    ) {
                    ret = true;
                }
            }	
        }
		return ret;
		}
	/**
	 * For turn 2 with a null text: 97*7+2 = 681, then 97*681+0 = 66057.
	 */
	@Override
	public int hashCode() {
        int hash = 7;
        hash = 97 * hash + torn;
        hash = 97 * hash + (missatge != null ? missatge.hashCode() : 0);
        
        return hash;
    }
	

}
