/*
 * Called when a die starts or stops rolling; Dau only calls it on a real change.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

public interface IdauListener {

	public void onDauRodantCanviat(boolean rodant, Dau dau);

}
