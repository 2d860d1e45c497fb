/*
 * Routes board touch input to two helpers: down, move, up and fling events go to
 * TouchControllerMov, and taps go to TouchControllerTap. Both helpers call back here for hit tests
 * and for confirming a move. The state they share is the wrapper's destination marker from
 * getFitxaDesti, which holds the marked piece and its moves, plus the static distance thresholds.
 * Those thresholds stay zero until actualitzarDistanciesPrecisio is called, so it must run before
 * hit tests give useful results. Confirming a move reports it to the game controller and clears
 * the state of both helpers.
 */
package cat.minkusoft.jocstaulercore.wrappers;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.util.Options;

import java.util.List;

public class TouchController {

	private TouchControllerTap tcTap; // Comú, amb moure
	private TouchControllerMov tcMov; // Comú.
	
	protected ITaulerView taulerView;
	
	protected TaulerWraper tw;

	protected boolean marcadaAutomaticament = false;
	
	
	/**
	 * Thresholds in board coordinates, shared by every instance; distMinMov2 holds a squared
	 * distance so it can be compared with squared deltas without taking a root.
	 */
	protected static int distMinDesti;
	protected static int distMinAutoZoom;
	protected static int distMinFitxa;
	protected static int distMinDau;
	protected static int distMinMov2;
	
	public TouchController(ITaulerView taulerView, TaulerWraper tw){
		this.tw = tw;
		this.taulerView = taulerView;
		tcTap = new TouchControllerTap(this);
		this.tcMov = new TouchControllerMov(this);
		// Scales distMinFitxa when searching for the piece nearest to a touch.
		this.touchPiecesFactor = tw.getTauler().getControlador().getScreenTouchFactorForSelectPieces();
	}
	
	private float touchPiecesFactor;
	

	/**
	 * Divides each configured distance by the current image scale, so a larger scale gives smaller
	 * board radii; e.g. a confirmation distance of 40 at scale 2 gives distMinDesti 20 and
	 * distMinAutoZoom (int)(20*1.55) = 31, since each cast truncates.
	 */
	public static void actualitzarDistanciesPrecisio(float escalatPngsZoomActual){
		distMinDesti = (int) (Options.distanciaConfirmacioFitxa()/escalatPngsZoomActual);
		distMinAutoZoom = (int) (distMinDesti * 1.55);
		distMinFitxa = (int) (Options.distanciaSelecioFitxa()/escalatPngsZoomActual);
		distMinDau = (int) (Options.distanciaSelecioDau()/escalatPngsZoomActual);
		distMinMov2 = (int) (Options.distanciaMinMov()/escalatPngsZoomActual);
		distMinMov2*=distMinMov2;
	}
	
	
	/**
	 * Null clears the marker. A different piece replaces it and notifies the tutorial listener if
	 * one is set. Passing the piece already marked changes nothing, so the listener is not told
	 * twice.
	 */
	protected void setFitxaPintarDesti(FitxaWraper fitxaW){
		if(fitxaW == null){
			tw.getFitxaDesti().setFitxa(null);
		} else {
			if(fitxaW.getFitxa() != tw.getFitxaDesti().getFitxa()){
				tw.getFitxaDesti().setFitxa(fitxaW.getFitxa());
				if(fitxaW.getFitxa() != null && tw.getTauler().getControlador().getTutorialListener() != null){
					tw.getTauler().getControlador().getTutorialListener().fitxaMarcada(fitxaW);
				}
			}
		}
	}
	

	/**
	 * Does nothing unless a piece is marked. After a move is reported, all tap and drag state is
	 * reset and zoom returns to 1; no piece is marked again until the move ends.
	 */
	protected void confirmarMoviment(Moviment mov) {
		if(tw.getFitxaDesti().getFitxa()!=null){
			tw.getTauler().getControlador().movimentIndicat(mov);
			marcadaAutomaticament = false;
			tcTap.anular();
			tcMov.anular();
			setFitxaPintarDesti(null);
			taulerView.setZoom(1);
		}
	}

	/** Propinquitat de punt a punt */
	
	protected boolean propPunt(PointF punt, float x, float y) {
		// A null point counts as not near.
		if(punt != null){
		float dist = distancia(punt.x,punt.y, x, y);
		if (dist <= distMinDesti) return true;
		}
		return false;
	}
	
	protected boolean propDesti(float x, float y, Casella cas) {
		if(tw.getFitxaDesti().getMovimentList()==null) return false;
		else
		return propPunt(tw.getFitxaDesti().getPosicio(cas), x, y);
	}

	/**
	 * Scans the marked piece's destination squares and keeps the strictly closest, so on a tie the
	 * first one wins; returns null when nothing is marked or there are no destinations.
	 */
	protected Casella destiMesProper(float x, float y) {
		float distMin = Float.MAX_VALUE;
		float dist;
		Casella casella=null;
		if(tw.getFitxaDesti() != null && tw.getFitxaDesti().getMovimentList()!= null){
			List<Casella> caselles = tw.getFitxaDesti().getMovimentList().caselles();
			for(Casella cas : caselles){
				dist = distancia(tw.getFitxaDesti().getPosicio(cas), x, y);
				if(dist<distMin){
					distMin = dist;
					casella = cas;
				}
			}
		} 
		return casella;
	}

	protected float distancia(PointF punt, float x2, float y2) {
		return distancia(punt.x, punt.y, x2, y2);
	}

	
	protected float distancia(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}
	
	
	/**
	 * Only the current player's pieces are candidates. The search radius starts at
	 * distMinFitxa*touchPiecesFactor and shrinks to each closer hit, so the result is the nearest
	 * piece inside that radius, or null; e.g. with radius 30 and pieces at 25 and 10, the one at
	 * 10 wins.
	 */
	protected FitxaWraper fitxaProperaApunt(float x, float y){
		FitxaWraper retorn=null;
		FitxaWraper fitW;
		double distAux = distMinFitxa*touchPiecesFactor;
		double dist;
		
		for(Fitxa fitxa : tw.getTauler().getControlador().getJugadorActual().getFitxes()){
			fitW = tw.getFitxaWrapers().get(fitxa);
			dist = Math.sqrt(Math.pow(x - fitW.getPosicio().x, 2) + Math.pow(y - fitW.getPosicio().y, 2));
			if(dist<distAux){
				distAux = dist;
				retorn = fitW;
			}
		}
		return retorn;
	}

	public void anularTot() {
		tcTap.anular(); 
		tcMov.anular();
		setFitxaPintarDesti(null);
		tw.actualitzarMobibles();
	}
	
	/**
	 * Ends a drag but puts the marker back on the piece chosen by tap, so a tap selection survives
	 * a cancelled drag.
	 */
	public void anularMov() {
		this.tcMov.anular();
		this.setFitxaPintarDesti(tcTap.fitxaSenyaladaAmbTap);
		tw.actualitzarMobibles();
	}
	
	/**
	 * Only clears the marker when desmarcar is true; otherwise the marked piece stays shown.
	 */
	public void anularTap(boolean desmarcar) {
		tcTap.anular();
		if(desmarcar){
			setFitxaPintarDesti(null);
		}
		tw.actualitzarMobibles();
	}
	
	
	
	public boolean onTouchEvent(int actionCode, float xTauler, float yTauler) {
		return tcMov.onTouchEvent(actionCode,xTauler,yTauler);		
	}
	


	
	/**
	 * A single tap cancels any drag in progress before the tap logic runs.
	 */
	public boolean onSingleTapUp(float xTauler, float yTauler) {
		tcMov.anular();
		return tcTap.onSingleTapUp(xTauler, yTauler);
	}
	
	/**
	 * Drops the tap selection but leaves the marker as it is.
	 */
	public void onLongPress() {
		tcTap.anular();
	}
	
	
	public boolean onFling(float xInici, float yInici, float xFi, float yFi, float velocidadX, float velocidadY) {
		return tcMov.onFling(xInici,yInici,xFi,yFi,velocidadX,velocidadY);
	}

	public boolean onSingleTapConfirmed() {
		return tcTap.onSingleTapConfirmed();
	}

	public void actualitzarMobibles(List<FitxaWraper> fitxesMovibles) {
		 tcTap.actualitzarMobibles(fitxesMovibles);
	}
	
	public boolean potFerPan(){
		return tcMov.potFerPan();
	}

	public boolean isMarcadaAutomaticament() {
		return marcadaAutomaticament;
	}

	public Moviment getMovimentDobleConfirmacioMarcat() {
		return tcTap.getMovimentDobleConfirmacioMarcat();
	}
	
}
