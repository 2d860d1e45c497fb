/*
 * Mutable holder pairing a turn number with a message text. Both values are set in the constructor
 * and can later be replaced independently through the setters.
 */
package cat.minkusoft.jocstaulerlib.controlador;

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
