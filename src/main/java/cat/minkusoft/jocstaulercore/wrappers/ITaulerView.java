/*
 * Contract for the board view that TaulerWraper drives: it reports view and board-picture sizes,
 * says whether coordinates need converting, and takes redraw, zoom and movable-piece updates.
 */
package cat.minkusoft.jocstaulercore.wrappers;

import java.util.List;

public interface ITaulerView {
    void anularTot();
    boolean calCanviarCoordenades();
    void setZoom(float bestScale);
    int getWidthPictureTauler();
    int getHeightPictureTauler();
    int getWidth();
    int getHeight();
    void invalidate();
    void actualitzarMobibles(List<FitxaWraper> fitxesMovibles);
    float getZoomActual();
    void calFerZoom(float zoomActual, PointF midTauler, boolean traduirPunt);
    boolean isMarcadaAutomaticament();

    TaulerWraper getTaulerWraper();
}
