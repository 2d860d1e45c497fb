/*
 * Reports whether zooming is now allowed.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

public interface IpotFerZoomListener {

	public void onPotFerZoomCanviat(boolean potFerZoom);

}
