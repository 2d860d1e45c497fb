/*
 * Callback contract for a single boolean saying whether zooming is now possible.
 */
package cat.minkusoft.jocstaulerlib.controlador;

public interface IpotFerZoomListener {
    public void onPotFerZoomCanviat(boolean potFerZoom);
}
