/*
 * Callback contract through which implementers receive each added Missatge.
 */
package cat.minkusoft.jocstaulerlib.controlador;

public interface ImissatgeListener {
    public void MissatgeAfegit(Missatge missatge);
}
