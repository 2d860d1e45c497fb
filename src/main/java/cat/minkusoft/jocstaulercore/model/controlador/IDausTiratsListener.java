/*
 * Callbacks around a dice throw: before with the throw number, after with the values.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

public interface IDausTiratsListener {
	public void dausTirats(int nDaus, int[] daus);

	public void beforeDausTirats(Controlador estat, int nTirada);

}
