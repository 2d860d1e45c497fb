package cat.minkusoft.jocstaulercore.wrappers;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.JugadorVirtual;
import cat.minkusoft.jocstaulercore.util.Options;
import cat.minkusoft.jocstaulercore.util.factories.PreferencesFactory;

/**
 * Follows down, move and up for press-drag-release placement and for flicks, and handles dice
 * presses while no piece actions are accepted.
 */
public class TouchControllerMov {

	private TouchController tc;
	
	private float xDown = -1;
	private float yDown = -1;
	
	/**
	 * Becomes true only once the pointer has travelled beyond distMinMov from the down point.
	 * Until then, an up is treated as a plain tap.
	 */
	private boolean heMogutProuPerConfirmar = false; 
	/** La fitxa sobre la que hem fet el down. No necessàriament "fitxaSenyalada", pot ser la vella en fer drag.
	 Té sentit marcar-la al fer un down, i fent drag (dia de una altre) si no hem desmarcat, entenem que seguim amb aquesta
	 i no amb una altre. */
	private FitxaWraper fitxaSenyaladaSenseDeixar = null;
	
	private FitxaWraperSeleccio fitxaPelFling;
	

	protected TouchControllerMov(TouchController parent){
		this.tc = parent;
		this.fitxaPelFling = new FitxaWraperSeleccio(tc.tw);
	}
	

	private boolean opFling(){
		// Flicking is disabled whenever the marked piece has more than one possible move, since a
		// flick cannot choose between them.
		return tc.tw.getFitxaDesti().getMovimentList()!=null && tc.tw.getFitxaDesti().getMovimentList().size() > 1? false : PreferencesFactory.getSingleton().opFling();
	}
	private boolean opDeixaAlDesti(){
		return PreferencesFactory.getSingleton().opDeixaAlDesti();
	}

	
	void actionUp(float x, float y) {	
		// Placing on release applies only if a piece was under the finger at down and the release
		// lands within distMinDesti of its nearest destination. Otherwise the drag is cancelled.
		if (opDeixaAlDesti() && fitxaSenyaladaSenseDeixar != null) {
			// Si estem a prop d'alguna casella de desti nomes cal moure-nos fins alla i deixar allà la fitxa.
			Casella cas = tc.destiMesProper(x,y);
			if (tc.propDesti(x,y,cas)) {
				tc.confirmarMoviment(tc.tw.getFitxaDesti().getMovimentList().get(cas));
				return;
			}
		}
		tc.anularMov();
	}

	private void fitxaDown(FitxaWraper fitxaW) {
		this.fitxaSenyaladaSenseDeixar = fitxaW;

		if(this.fitxaSenyaladaSenseDeixar == null) {
			this.fitxaPelFling.setFitxa(null);
			tc.anularMov();
		} else {
			fitxaPelFling.setFitxa(fitxaSenyaladaSenseDeixar.getFitxa());
			// Destinations are drawn on down only when a drag or flick option can use them.
			if (opFling() || opDeixaAlDesti()) 
				tc.setFitxaPintarDesti(fitxaSenyaladaSenseDeixar); 
		 }
	}

	
	/*** OPCIONS LLANÇAR FITXES ****************************************************************************************/
	
	boolean potFerFling() {
		return opFling() && fitxaPelFling.getFitxa() != null && fitxaPelFling.getFitxa().potMoures() && fitxaPelFling.getUnicMoviment() != null; 

	}

	public void anular() {
		this.fitxaSenyaladaSenseDeixar = null;
	}

	
	private double calculaAngle(PointF inici, PointF fi){
		float delta_x = fi.x - inici.x;
		float delta_y = fi.y - inici.y;
		return Math.atan2(delta_y, delta_x);
	}
	
	private double difAngle(double a, double b){
		double d = Math.abs(a - b) % (2 * Math.PI);
		return d > Math.PI ? 2 * Math.PI - d : d;
	}
	
	public boolean onFling(float xInici, float yInici, float xFi, float yFi, float velocidadX, float velocidadY) {
		if (potFerFling()){
			// només farem un fling si és endavant, seguint la direcció del moviment.
			// calculo l'angle del vector

			if((float) Math.sqrt(Math.pow(velocidadX, 2)+Math.pow(velocidadY, 2))>400){
				double angleFling = calculaAngle(new PointF(xInici, yInici),new PointF(xFi, yFi));
				
				
				// es compara amb la direcció cap a la casella següent i cap al destí.
				double angleAmbSeguent = calculaAngle(tc.tw.getCasellaWrapers().get(fitxaPelFling.getFitxa().getCasella()).getPunt(),tc.tw.getCasellaWrapers().get(fitxaPelFling.getFitxa().getCasella().getSeguent(tc.tw.getTauler().getControlador().getJugadorActual())).getPunt());
				double angleAmbDesti = calculaAngle(fitxaPelFling.getPosicioOrigen(),fitxaPelFling.getPosicioDesti());
				
				// The flick is accepted if its angle is within the configured tolerance of either
				// the direction to the next square or the direction to the final destination. The
				// angles are compared wrapping at plus or minus pi.
				if (difAngle(angleAmbSeguent, angleFling)<Options.getAngleLLancarFitxa() || difAngle(angleAmbDesti, angleFling)<Options.getAngleLLancarFitxa()){
					tc.setFitxaPintarDesti(fitxaPelFling);
					tc.confirmarMoviment(tc.tw.getFitxaDesti().getUnicMoviment());
				} 
			}
		}
		return false;
	} 
	
	
    public boolean onTouchEvent(int actionCode, float xTauler, float yTauler) {
    	boolean rotula;
    	// Events are not consumed while paused or before the board wrappers exist.
    	if(tc.tw==null || tc.tw.getTauler() == null || tc.tw.getTauler().getControlador().isPausat() || tc.tw.daus==null || tc.tw.getCasellaWrapers()== null || tc.tw.getFitxaWrapers() ==null){
    		rotula = false;
    	} else {
	    	float x = xTauler;
	        float y = yTauler;
    	
    	rotula = true;
	        // During a computer turn or while crosses are being marked, any touch just
	        // fast-forwards the delayed actions.
	        if(tc.tw.getTauler().getControlador().getJugadorActual() instanceof JugadorVirtual || tc.tw.marcantCreus){
	        	tc.tw.finalitzarAccionsRetrassades();
	        } else if(tc.tw.pucEscoltarAccionsFitxes()){
	            switch (actionCode) {      
	                case 0: // down
	                	xDown = x;
	                	yDown = y;  
                		tc.tw.necessitaRepintar();
                		// A touch on a destination of the marked piece grabs no other piece.
                		FitxaWraper fitxaPropera = tc.propDesti(x, y, tc.destiMesProper(x, y)) ? null : tc.fitxaProperaApunt(x,y);
                		fitxaDown(fitxaPropera);
                		heMogutProuPerConfirmar = false;
	        			break;
	        			
	                case 1: // up
	                	if(heMogutProuPerConfirmar){
	                		actionUp(x, y);
	                	}  else {
		                	// sembla que fer un tap seguit d'un moviment i un up es cobreix amb el point up i ja esta. No cal repetir el tap.
		                	tc.anularMov();
	                	}
	                	break;
	        			
	                case 2: // move
	                	if((x - xDown)*(x - xDown)+ (y - yDown)*(y - yDown) < TouchController.distMinMov2){
	                		// continuem marcant
	                	} else {
	                		heMogutProuPerConfirmar = true;
	                		// The tap is kept only when zoomed in and the board can pan. The tap
	                		// selection is dropped only when no piece was grabbed at down.
	                		if ((!(tc.taulerView.getZoomActual()>1 && potFerPan())))
	                			tc.anularTap(fitxaSenyaladaSenseDeixar==null); 
	                	}
				    	break;
				    default: break; 
	          }
	        	
	      } else { // accions pels daus. Consumim tots el events de dauClick
	        	// només escoltem el down.
	        	if(tc.tw.getTauler().getControlador().getFaseActual() == Controlador.Fases.esperantDaus && actionCode == 0){
	        		//hem de dir on hem clicat
	        		Jugador jug = tc.tw.getTauler().getControlador().getJugadorActual();
	        		
	        		for(DauWrapper dauw : tc.tw.daus){
		        		if(dauw.teJugador(jug)){
		        			if(distanciaADau(dauw,x,y)<=TouchController.distMinDau){
		        				dauw.premer(jug);
		    					rotula = true;
		    					break;
		    				} 
		        		}
	        		}
	        	}
	        }
    	}
        return rotula; 
     }
    
	public boolean potFerPan() {
		// Panning is blocked only while the grabbed piece can move, so that dragging moves the
		// piece instead of the board.
		return this.fitxaSenyaladaSenseDeixar == null || !this.fitxaSenyaladaSenseDeixar.getFitxa().potMoures();
	}
	

	private float distanciaADau(DauWrapper dau, float x, float y) {
		return (float) Math.sqrt(Math.pow(x - dau.getX(), 2) + Math.pow(y - dau.getY(), 2));
	}
	
}
