/*
 * Shows Reversi tutorial tips over the board view as a game goes on, each tip keyed by an
 * ENUM_REVERSI value and started only after calFerTip agrees for that key. Game events arrive
 * through the listener callbacks partidaIniciada, faseCanviada, fitxaMarcada and
 * movimentFinalitzat. Each one picks a board square or screen point, builds a highlight or
 * point-to-point tip view and passes it with a time value to iniciarTip. init must run before any
 * callback, because it sets taulerView and every tip is built on it. The mark radius is computed
 * once from the view height and then cached in radi.
 */
package cat.minkusoft.jocstaulerlib.vista.tips;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.CasellaReversi;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.ControladorReversi;
import cat.minkusoft.jocstaulercore.model.controlador.JugadorVirtual;
import cat.minkusoft.jocstaulercore.tutorial.ItipView;
import cat.minkusoft.jocstaulercore.tutorial.TutorialListener;
import cat.minkusoft.jocstaulercore.wrappers.FitxaWraper;
import cat.minkusoft.jocstaulercore.wrappers.ITaulerView;
import cat.minkusoft.jocstaulercore.wrappers.PointF;
import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.util.AndroidUtil;
import cat.minkusoft.jocstaulerlib.vista.TaulerView;

import java.util.List;

public class TutorialReversi extends TutorialListener<TutorialReversi.ENUM_REVERSI>  {

	public TaulerView taulerView;
	private static final float RADI_MARCA_CASELLA = 0.1f;
	/**
	 * Cached mark radius in pixels; 0 means it has not been computed yet.
	 */
	private int radi;
	/**
	 * Last turn number seen, so the objective tip is only considered when the turn actually
	 * changes.
	 */
	private int tornActual;
	

	@Override
	public void init(ITaulerView tauler, Object mainLayout, boolean online) {
		super.init(tauler, mainLayout, online);
		taulerView = (TaulerView) tauler;
	}
	/**
	 * Computes 10% of the view height on first use, e.g. a height of 800 gives 80. If the view
	 * still has height 0, radi stays 0 and is recomputed on the next call.
	 */
	private int lazyRadi(){
		if (radi == 0 ){
			radi = (int) (RADI_MARCA_CASELLA * taulerView.getHeight());
		}
		return radi;
	}
	public enum ENUM_REVERSI {
		inici_tauler,
		tirar_envoltant,
		objectiu,
		costat_bo,
		cantonada_bona;
		@Override
		public String toString() {
			// Produces keys such as "REVERSI_TIPS_objectiu" from the constant name.
			return "REVERSI_TIPS_"+name();
		}
	}

	@Override
	protected ENUM_REVERSI[] values(){
		return ENUM_REVERSI.values();
	}
	
	@Override
	public void partidaIniciada() {
		if ( calFerTip(ENUM_REVERSI.inici_tauler)){
			PointF centre = new PointF(taulerView.getWidth()/2,taulerView.getHeight()/2);
			// The start tip is centred on the board with a radius of 2.1 times the mark radius,
			// e.g. 80 becomes 168.
			TipViewHighlight tip = new TipViewHighlight(taulerView.getContext(),taulerView, centre,(int)(lazyRadi()*2.1f), AndroidUtil.getLocaleText(R.string.tutorial_reversi_start) );
			iniciarTip(tip, 200, ENUM_REVERSI.inici_tauler);
		}
	}
	
	/**
	 * Travessar torns 
	 * @param fase
	 */
	@Override
	public void faseCanviada(Controlador.Fases fase) {
		Jugador act = getControlador().getJugadorActual();
		// Several phase changes can happen within one turn, so only a new turn number goes on to
		// the objective tip check.
		if (act.getTorn() != tornActual){
			tornActual = act.getTorn();
			if ( ! (act instanceof JugadorVirtual) && calFerTip(ENUM_REVERSI.objectiu)){
				// Anchored at the bottom-left corner with radius 0 and no arrow, so the tip is
				// shown as plain text.
				PointF centre = new PointF(0,taulerView.getHeight());
				TipViewHighlight tip = new TipViewHighlight(taulerView.getContext(),taulerView, centre,0, AndroidUtil.getLocaleText(R.string.tutorial_reversi_objective) );
				tip.setMostrarFletxa(false);
				iniciarTip(tip, 400, ENUM_REVERSI.objectiu);
			}
		}
	}
	
	@Override
	public void movimentNecessitaConfirmarMarcat(Moviment movimentMarcat) {
		
	}
	
	@Override
	public void movimentFinalitzat(Moviment moviment) {    
			// A null move gives nothing to inspect.
			if ( moviment == null) return;
			
			// Si hem entrat en una zona  , sera bona ?
			Jugador act = getControlador().getJugadorActual();
			// Edge and corner tips after a move are only considered when the player now reported
			// as current is a JugadorVirtual.
			if ( act instanceof JugadorVirtual  ){
				
				if ( calFerTip(ENUM_REVERSI.costat_bo )){
					CasellaReversi cas = ((CasellaReversi)moviment.getCasellaDesti());
					if ( cas.getPosicio() == CasellaReversi.PosicioCasellaReversi.costat ){ // hem entrat en un costat..
						// Returning here lets at most one tip start per move, and the edge tip
						// wins over the corner tip.
						iniciarTipCostatBo(cas ,10 );
						return;
					}
				}
				if ( calFerTip(ENUM_REVERSI.cantonada_bona )){
					CasellaReversi cas = ((CasellaReversi)moviment.getCasellaDesti());
					if (  cas.getPosicio() == CasellaReversi.PosicioCasellaReversi.cantonada  ){ // hem entrat en una zona  , sera bona ?
						iniciarTipCantonadaBona(cas ,10 );
					}
				}
			}
	}

	@Override
	public void fitxaMarcada(FitxaWraper fitxaW) {
		Jugador act = getControlador().getJugadorActual();

		// The tips are tried in order: outflanking, then edge, then corner. The method returns as
		// soon as one has been started.
		if ( calFerTip(ENUM_REVERSI.tirar_envoltant)){ // si ja n'hi ha alguna a la linea target...
			List<Moviment> movs = act.lazyMovimentsPossibles();
			if (movs != null && ! movs.isEmpty()){
				// si hi ha alguna peça envoltant una altre no diagonal...
				ControladorReversi cont = ((ControladorReversi)controlador);
				// Defaults to the first possible move. The loop then keeps the last move that has
				// an outflanking end to the east or west, so a horizontal example is preferred.
				Moviment qualsevol = movs.get(0);
				for (Moviment mov :  movs) {				
					if (cont.altreExtremMoviment(mov,ControladorReversi.Direccio.E) != null || cont.altreExtremMoviment(mov,ControladorReversi.Direccio.O) != null ){
						qualsevol = mov;
					}
				}
				CasellaReversi cas = (CasellaReversi) qualsevol.getCasellaDesti();
				System.out.println("cas1  "+cas.getFila()+":"+cas.getColumna());
				// The other end of the chosen move's outflanked line; the tip links the
				// destination square to it.
				CasellaReversi cas2 = (CasellaReversi)cont.altreExtremMoviment(qualsevol );
				System.out.println("cas2  "+cas2.getFila()+":"+cas2.getColumna());
				TipViewPointToPoint tip = new TipViewPointToPoint(taulerView.getContext(),taulerView, taulerWrapper.getPoint(cas), taulerWrapper.getPoint(cas2), lazyRadi()  ,  AndroidUtil.getLocaleText(R.string.tutorial_reversi_bounding));
				iniciarTip( tip , 200, ENUM_REVERSI.tirar_envoltant);
				return;
			}
		}
		if ( calFerTip(ENUM_REVERSI.costat_bo)){
			// si hi ha alguna peça als costats
			Casella destiCostat=null;
			// Takes the first possible move whose destination lies on an edge square.
			for (Moviment m : act.lazyMovimentsPossibles()) {
				CasellaReversi cas = ((CasellaReversi)m.getCasellaDesti());
				if ( cas.getPosicio() ==  CasellaReversi.PosicioCasellaReversi.costat ){
					destiCostat = cas;
					break;
				}
			}
			if( destiCostat !=null){
				iniciarTipCostatBo(destiCostat ,400 );
				return;
			}
		}
		if ( calFerTip(ENUM_REVERSI.cantonada_bona)){
			// si hi ha alguna peça a les cantonades
			Casella destiCantonada=null;
			// Same search as for edges, but for corner squares.
			for (Moviment m : act.lazyMovimentsPossibles()) {
				CasellaReversi cas = ((CasellaReversi)m.getCasellaDesti());
				if ( cas.getPosicio() ==  CasellaReversi.PosicioCasellaReversi.cantonada ){
					destiCantonada = cas;
					break;
				}
			}
			if( destiCantonada !=null){
				iniciarTipCantonadaBona(destiCantonada ,400 );
			}
			return;
		}
	}


	
	/**
	 * Both helpers centre a highlight of the mark radius on the given square and pass the caller's
	 * time value to iniciarTip, 10 after a move and 400 on selection.
	 */
	private void iniciarTipCostatBo(Casella destiCostat, int time) {
		PointF centre = taulerWrapper.getPoint( destiCostat);
		TipViewHighlight tip = new TipViewHighlight(taulerView.getContext(),taulerView, centre, lazyRadi() ,AndroidUtil.getLocaleText(R.string.tutorial_reversi_edges) );
		iniciarTip( tip , time, ENUM_REVERSI.costat_bo);
	}
	private void iniciarTipCantonadaBona(Casella destiCantonada, int time) {
		PointF centre = taulerWrapper.getPoint( destiCantonada);
		TipViewHighlight tip = new TipViewHighlight(taulerView.getContext(),taulerView, centre, lazyRadi() ,AndroidUtil.getLocaleText(R.string.tutorial_reversi_corners) );
		iniciarTip( tip , time, ENUM_REVERSI.cantonada_bona);
	}

	@Override
	public void tipFet(ItipView tipFinalitzat) {
		
	}
	@Override
	public void unaFitxaHaMort(Fitxa morta) {
		
	}
}
