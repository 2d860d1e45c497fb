/*
 * Callback receiving the new zoom-allowed flag when it changes.
 */
package cat.minkusoft.jocstauler.controlador;

public interface IpotFerZoomListener {
	public void onPotFerZoomCanviat(boolean potFerZoom);
}
