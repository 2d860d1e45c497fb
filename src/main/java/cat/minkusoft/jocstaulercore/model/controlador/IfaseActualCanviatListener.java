/*
 * Called on a phase change with the previous and the new phase.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

public interface IfaseActualCanviatListener {
	public void faseCanviada(Controlador.Fases faseAnterior, Controlador.Fases faseActual);

}
