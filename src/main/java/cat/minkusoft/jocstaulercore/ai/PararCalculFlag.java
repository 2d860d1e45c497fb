package cat.minkusoft.jocstaulercore.ai;

/**
 * Classe per guardar un boolean que permet parar el cálcul en un altre fil d'execució.
 */

public class PararCalculFlag {

    /**
     * Not volatile or synchronized, so a write from one thread has no guaranteed visibility to
     * another.
     */
    private boolean calParar = false;

    public boolean isCalParar() {
        return calParar;
    }

    public void setCalParar(boolean calParar) {
        this.calParar = calParar;
    }

}
