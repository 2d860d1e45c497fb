package cat.minkusoft.jocstaulercore.ai;

/**
 * Classe per guardar un boolean que permet parar el cálcul en un altre fil d'execució.
 */

public class PararCalculFlag {

    /**
     * Volatile: the flag is set on the UI thread and read by a calculation on another thread.
     */
    private volatile boolean calParar = false;

    public boolean isCalParar() {
        return calParar;
    }

    public void setCalParar(boolean calParar) {
        this.calParar = calParar;
    }

}
