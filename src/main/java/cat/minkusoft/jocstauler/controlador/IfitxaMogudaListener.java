/*
 * Callback with no arguments, signalled after a piece move.
 */
package cat.minkusoft.jocstauler.controlador;

public interface IfitxaMogudaListener {
	public void fitxaMoguda();
}
