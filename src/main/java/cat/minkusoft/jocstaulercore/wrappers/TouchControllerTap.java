/*
 * Implements tap-based play. A first tap marks the nearest own piece and stores its destination
 * points; a confirmed tap arms destination choice; a later tap near one of those points plays the
 * matching move, and a tap elsewhere reselects. Optional preferences add automatic zoom when
 * pieces or destinations are crowded, a one-tap mode that plays a move outright when only one
 * exists, and automatic selection of a movable piece with an optional two-tap confirmation. The
 * selection, the armed flag, the destination points and the pending move make up the state, and
 * anular resets all of it.
 */
package cat.minkusoft.jocstaulercore.wrappers;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.util.factories.PreferencesFactory;

import java.util.ArrayList;
import java.util.List;

public class TouchControllerTap {

	private TouchController tc;
	
	/**
	 * Current tap selection; TouchController.anularMov reads it to restore the marker after a
	 * drag.
	 */
	protected FitxaWraperSeleccio fitxaSenyaladaAmbTap = null;
	
	private boolean primerTapConfirmat = false;
	
	/**
	 * tapFet maps a tapped point to a move by its index here, assuming index i matches move i of
	 * lazyMoviments, and checks the index is in range first.
	 */
	private List<PointF> puntsDestiTap = null;
	
	/**
	 * Move chosen by the first of two confirmations; compared by identity on the next tap.
	 */
	private Moviment movimentDobleConfirmacioMarcat = null;
	/** amb fitxa marcada automàticament, cal confirmar dues vegades el moviment */
	private boolean dobleConfirmacio = false;
	
	protected TouchControllerTap(TouchController parent){
		this.tc = parent;
	}
	
	/**
	 * Once a piece is selected, tap handling stays on even when the tap-tap preference is off.
	 */
	private boolean opTapTap(){
		return fitxaSenyaladaAmbTap != null || PreferencesFactory.getSingleton().opTapTap();
	}	

	private boolean opZoomAutoSeleccionar(){
		return PreferencesFactory.getSingleton().opZoomAutoSeleccionar();
	}

	private boolean opZoomAutoConfirmar(){
		return PreferencesFactory.getSingleton().opZoomAutoConfirmar();
	}
	
	/**
	 * Counts moves over the current player's pieces, counting each square once, and returns false
	 * as soon as the total passes one; e.g. two pieces on one square with one move each give a
	 * total of 1 and true, while any piece with two moves gives false. No moves at all also gives
	 * true.
	 */
	private boolean op1Tap(){
		if (PreferencesFactory.getSingleton().op1Tap()) {
			int movs=0;
			List<Casella> destins = new ArrayList<Casella>();
			int movsF;
			for(Fitxa fit : tc.tw.getTauler().getControlador().getJugadorActual().getFitxes()) {
				if (!destins.contains(fit.getCasella())) {
					movsF = fit.lazyMoviments().size();
					movs+=movsF;
					if (movsF > 0) destins.add(fit.getCasella());
					if (movs > 1) return false;
				}
			}
			return true;
		} else return false;
	}
	
	/**
	 * Zooms only from zoom 1, for a selected piece that can move and whose nearest other movable
	 * piece is closer than distMinAutoZoom.
	 */
	private boolean calZoomSeleccionar(float x, float y) {
		return opZoomAutoSeleccionar() && tc.taulerView.getZoomActual() ==1 && fitxaSenyaladaAmbTap!=null && 
			fitxaSenyaladaAmbTap.getFitxa()!=null && fitxaSenyaladaAmbTap.getFitxa().potMoures() && 
			(tc.tw.distanciaMinimaAltreFitxaMovible(fitxaSenyaladaAmbTap.getFitxa()) < tc.distMinAutoZoom); 
	}

	/**
	 * Zooms when another movable piece is near, or when more than one destination lies within
	 * distMinAutoZoom of the tap; e.g. destinations at 10 and 25 with a threshold of 31 give
	 * trobades 2 and a zoom.
	 */
	private boolean calZoomConfirmar(float x, float y) {
		if (opZoomAutoConfirmar() && tc.taulerView.getZoomActual() ==1) {
			if (tc.tw.distanciaMinimaAltreFitxaMovible(fitxaSenyaladaAmbTap,false)<tc.distMinAutoZoom) return true;
			else{
				// casella de desti
				int trobades = 0;
				for(PointF punt : puntsDestiTap){
					if (tc.distancia(punt, x, y) < tc.distMinAutoZoom) trobades++;
				}
				if(trobades<=1) return false; // Només un destí a prop, no cal zoom
				else return true;
			}
		} else return false;
	}

	/**
	 * Null for an empty list; on a tie the first point wins.
	 */
	private PointF puntMesProper(List<PointF> punts, float x, float y) {
		float distMin = Float.MAX_VALUE;
		PointF proper=null;
		float dist;
		for(PointF punt : punts){
			dist = tc.distancia(punt, x, y);
			if(dist<distMin){
				distMin = dist;
				proper = punt;
			}
		}
		return proper;
	}
	
	/**
	 * Arms destination choice; in one-tap mode, if the marked piece has exactly one move, it plays
	 * that move at once.
	 */
	void tapConfirmat(){
		if (fitxaSenyaladaAmbTap != null) {
			primerTapConfirmat = true;
				if (op1Tap() && tc.tw.getFitxaDesti().getMovimentList()!=null && tc.tw.getFitxaDesti().getMovimentList().size()==1) {
					tc.setFitxaPintarDesti(fitxaSenyaladaAmbTap);
					tc.confirmarMoviment(tc.tw.getFitxaDesti().getMovimentList().get(0));
				}
		}
	}
	
	private void buscarMovibles(float x, float y) {
		FitxaWraper fitxa = tc.fitxaProperaApunt(x, y); 
		seleccionarFitxa(fitxa);
		if (calZoomSeleccionar(x,y)) tc.tw.ferZoomMaxim(fitxaSenyaladaAmbTap.getPosicioOrigen().x, fitxaSenyaladaAmbTap.getPosicioOrigen().y,false,false,true);
	}
	
	/**
	 * Always replaces the selection object. A tap that hits no piece calls anularTot, which nulls
	 * the selection again; a hit marks the piece and takes its destination points.
	 */
	private void seleccionarFitxa(FitxaWraper fitxa){
    	fitxaSenyaladaAmbTap = new FitxaWraperSeleccio(tc.tw);
		if (fitxa==null) fitxaSenyaladaAmbTap.setFitxa(null);
		else fitxaSenyaladaAmbTap.setFitxa(fitxa.getFitxa());
		
		if (fitxaSenyaladaAmbTap.getFitxa()==null) tc.anularTot();
		else {
			tc.setFitxaPintarDesti(fitxaSenyaladaAmbTap);
			puntsDestiTap = tc.tw.getFitxaDesti().getPosicions();
		}
	}

	
	/**
	 * Before the first tap is confirmed, a second tap on the selected piece does nothing.
	 */
	void tapFet(float x, float y) {
		
		if (opTapTap() || tc.marcadaAutomaticament){		
			if(fitxaSenyaladaAmbTap == null || fitxaSenyaladaAmbTap.getFitxa() == null){
				// 1r
				// marquem totes les pròpies a prop
				buscarMovibles(x, y);
			} else {
			
				if(primerTapConfirmat){
					// 2n 
					// marquem la que mes s'acosta si està dins el marge.
					PointF proper = puntMesProper(puntsDestiTap, x, y);
					// The size check keeps the index inside the move list.
					if (tc.propPunt(proper, x, y) && fitxaSenyaladaAmbTap.getFitxa().lazyMoviments().size() > puntsDestiTap.indexOf(proper)){
						Moviment movimentMarcat = fitxaSenyaladaAmbTap.getFitxa().lazyMoviments().get(puntsDestiTap.indexOf(proper));
						// When crowded, zooms on the destination and hides the destinations
						// instead of confirming; in automatic mode the move is kept as pending.
						if(calZoomConfirmar(x,y)){
							tc.tw.ferZoomMaxim(proper.x,proper.y,false,false,false);
							tc.anularMov(); // que torni a no mostrar destins.
							// marcar el moviment amb desti proper, 
							if(tc.marcadaAutomaticament) 
								setMovimentDobleConfirmacioMarcat(movimentMarcat); 
						}else{
							tc.setFitxaPintarDesti(fitxaSenyaladaAmbTap);
							//confirmar desti proper (si marcant fitxa automàticament exigim dues confirmacions marquem el moviment)
							if(tc.marcadaAutomaticament){
								if(!dobleConfirmacio)
								  tc.confirmarMoviment(movimentMarcat);
								else
								{
									// A second tap on the same destination plays it; a different
									// destination replaces the pending move.
									if (movimentDobleConfirmacioMarcat == movimentMarcat){
										tc.confirmarMoviment(movimentMarcat);
									} else {
										setMovimentDobleConfirmacioMarcat(movimentMarcat);
									}
								}
							} else tc.confirmarMoviment(movimentMarcat);
						}
					} else {
						// 3r 
						// el re-senyalem (canviem de fitxa)
						buscarMovibles(x, y);
					}
				} // else tap confirmat (no fem res)
			}
		} // else si no estem al "tapar" o "automatic" no fem res.
		
	}
	
	private void setMovimentDobleConfirmacioMarcat(Moviment movimentMarcat) {
		movimentDobleConfirmacioMarcat = movimentMarcat;
		tc.tw.necessitaRepintar();
		
		// Tutorial is told only for a non-null move that has a destination square.
		if(movimentMarcat != null && movimentMarcat.getCasellaDesti() != null && tc.tw.getTauler().getControlador().getTutorialListener() != null){
			tc.tw.getTauler().getControlador().getTutorialListener().movimentNecessitaConfirmarMarcat(movimentMarcat);
		}
	}

	public Moviment getMovimentDobleConfirmacioMarcat() {
		return movimentDobleConfirmacioMarcat;
	}


	/** OnSingleTapListener ***********************************************************************/

	public boolean onSingleTapUp(float x, float y) {
		tapFet(x,y);
		return true;
	}

	public boolean onSingleTapConfirmed() {
		tapConfirmat();
		return false;
	}	

	
	/**
	 * Clears the automatic flag first. When the controller selects pieces automatically and the
	 * list is not empty, the first piece is selected and marked as already confirmed, so the next
	 * tap chooses a destination.
	 */
	public void actualitzarMobibles(List<FitxaWraper> fitxesMovibles) {
		tc.marcadaAutomaticament = false;
		// hem d'actualitzar les fitxes que podem haver senyalat
			if(tc.tw.getTauler().getControlador().seleccionarFitxaAutomaticament() && !fitxesMovibles.isEmpty()){
				// TODO: que si hi ha diversos moviments possibles, porti a una altre fitxa, no aquesta
				seleccionarFitxa(tc.tw.getFitxaWrapers().get(fitxesMovibles.get(0).getFitxa()));
				if(fitxaSenyaladaAmbTap!=null && fitxaSenyaladaAmbTap.getFitxa()!=null){
					tc.marcadaAutomaticament = true;
					primerTapConfirmat = true;
					if(!tc.tw.getTauler().getControlador().dobleConfirmacioFitxaMarcadaAutomaticament()) dobleConfirmacio = false;
					else dobleConfirmacio = true;
				}
			}		
	}
	

	public void anular() {
		// Empties the point list in place before the selection reference is dropped.
		if(puntsDestiTap != null) puntsDestiTap.clear(); 
		movimentDobleConfirmacioMarcat = null;
		fitxaSenyaladaAmbTap = null;
		primerTapConfirmat = false;
	}

}
