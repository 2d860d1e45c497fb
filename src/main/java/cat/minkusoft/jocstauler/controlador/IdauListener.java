/*
 * Callback told when a die starts or stops rolling.
 */
package cat.minkusoft.jocstauler.controlador;

public interface IdauListener {
	public void onDauRodantCanviat(boolean rodant, Dau dau);
}
