/*
 * Models one cell of an 8 by 8 reversi board, identified by row and column. The constructor places
 * the cell in a ring counted from the border inward; for border cells that are not corners it also
 * records which side they lie on. getPuntuacio turns that ring into a score. Placing a piece flips
 * the surrounded opposing pieces by swapping each one with a piece of the other colour held in the
 * store square. esPodraRecuperaraLaSeguent scans along a side for the first empty cell past a run
 * of own pieces.
 */
package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.model.controlador.ControladorReversi;
import cat.minkusoft.jocstaulercore.model.controlador.Dau;

import java.util.List;

public class CasellaReversi extends Casella {

	private PosicioCasellaReversi posicio;
	private final int fila;
	private final int columna;
	/**
	 * Set only for cells classified as costat; null elsewhere, corners included.
	 */
	private ControladorReversi.Costat costat;
	
	
	public enum PosicioCasellaReversi {
		cantonada, costat, preCantonada, preCostat, cantonadaInterior, costatInterior, centrals };
	
	public CasellaReversi(int fila, int columna){		
		this.fila=fila;
		this.columna=columna;
		calcularPosicio();
		// Corners are already excluded here, so calcularCostat only sees cells with exactly one
		// coordinate on 0 or 7.
		if (posicio==PosicioCasellaReversi.costat){
			calcularCostat();
		}
	}
	
	
	public int getFila() {
		return fila;
	}


	public int getColumna() {
		return columna;
	}

	public PosicioCasellaReversi getPosicio() {
		return posicio;
	}
	
	
	public ControladorReversi.Costat getCostat() {
		return costat;
	}

	public Fitxa getFitxa(){
		// Returns the first piece as the occupant, or null when the list is absent or empty.
		return fitxes!=null && ! fitxes.isEmpty()?fitxes.get(0):null;
	}
	
	@Override
	public boolean potPassar(Fitxa fitxa) {
		return true;
	}

	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		return true;
	}

	
	/**
	 * True only for an empty cell from which the controller allows this piece's player to play in
	 * at least one direction; the store square's contaUn uses it to list legal placements.
	 */
	protected boolean potQuedarsePerContaun(Fitxa fitxa) {
		if (fitxes.size() <= 0) {
			for (ControladorReversi.Direccio d : ControladorReversi.Direccio.values()) {
				if (((ControladorReversi) getTauler().getControlador()).potTirar(this, d, fitxa.getJugador().getTorn())) {
						return true;
				}			
			}
			return false;
		} else {
			return false;
		}
	}
	
	
	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		// The store square at index 0 of the dead-piece squares holds the spare pieces of both
		// colours.
		CasellaReversiGuardades casAux = (CasellaReversiGuardades) tauler.getCasellaMortes(0);
		ControladorReversi controlador = (ControladorReversi) getTauler().getControlador();
		for (ControladorReversi.Direccio d : ControladorReversi.Direccio.values()) {
			List<Fitxa> envoltades = controlador.contrariesEnvoltades(this, d, fitxa.getJugador().getTorn());
			if (envoltades != null) {
				for (Fitxa fit : envoltades) {
					Casella cas = fit.getCasella();
					// Each surrounded piece goes to the store and a piece of a different player
					// comes back to the same cell, so a flip exchanges objects rather than
					// changing a colour. The flipped piece is added to the store first, and
					// getFitxaContrariaA then looks for a turn different from its own, so it
					// cannot hand back that same piece.
					cas.removeFitxa(fit);
					fit.setCasella(casAux);
					casAux.getFitxes().add(fit);
					Fitxa contraria = casAux.getFitxaContrariaA(fit.getJugador());
					casAux.removeFitxa(contraria);
					contraria.setCasella(cas);
					cas.getFitxes().add(contraria);
				}
			}
		}

	}




	
	
	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return false;
	}


	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return false;
	}



	@Override
	public PuntuacioCasella getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		PuntuacioCasella ret;
		// Centre cells fall to the default normal score.
		switch (posicio) {
			case preCantonada: ret= PuntuacioCasella.reversiPreCantonada; break;
			case preCostat: ret= PuntuacioCasella.reversiPreCostat; break;
			case cantonada: ret= PuntuacioCasella.reversiCantonada; break;
			case costat: ret= PuntuacioCasella.reversiCostat; break;
			case cantonadaInterior: ret= PuntuacioCasella.reversiCantonadaInterior; break;
			case costatInterior: ret= PuntuacioCasella.reversiCostatInterior; break;
			default: ret= PuntuacioCasella.normal; break;		
		}
		return ret;
	}

	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> numDau) {
		return false;
	}

	
	
	/**
	 * The ring is chosen by the smallest distance to a border, and a cell is a corner of its ring
	 * when both coordinates lie at that distance. For example, row 0 column 3 is costat, row 1
	 * column 1 is preCantonada, row 2 column 4 is costatInterior and row 3 column 4 is centrals.
	 */
	private void calcularPosicio(){
		// de les vores cap al centre
		if ( columna==0 || columna==7 || fila==0 || fila==7 ){
			if (( columna==0 || columna==7) && ( fila==0 || fila==7)){
				posicio=PosicioCasellaReversi.cantonada;
			}else{
				posicio=PosicioCasellaReversi.costat;
			}
		}else if ( columna==1 || columna==6 || fila==1 || fila==6 ){
			if (( columna==1 || columna==6) && ( fila==1 || fila==6)){
				posicio=PosicioCasellaReversi.preCantonada;
			}else{
				posicio=PosicioCasellaReversi.preCostat;
			}
		}else if ( columna==2 || columna==5 || fila==2 || fila==5 ){
			if (( columna==2 || columna==5) && ( fila==2 || fila==5)){
				posicio=PosicioCasellaReversi.cantonadaInterior;
			}else{
				posicio=PosicioCasellaReversi.costatInterior;
			}
		}else{
			posicio=PosicioCasellaReversi.centrals;
		}		
	}


	@Override
	public boolean calAnalitzarMoviments() {
		return false;
	}
	
	@Override
	public boolean equals(Object o){
		boolean iguals=false;
		if (o!=null && o instanceof CasellaReversi){
			CasellaReversi cas=(CasellaReversi)o;
			if (columna==cas.columna && fila==cas.fila){
				iguals=true;
			}
		}
		return iguals;
	}


	private void calcularCostat() {
		// Columns are tested before rows, so row 0 column 3 gives Superior and row 5 column 7
		// gives Dret.
		if (columna==0)
			costat=ControladorReversi.Costat.Esquerra;
		else if (columna==7)
			costat=ControladorReversi.Costat.Dret;
		else if (fila==0)
			costat=ControladorReversi.Costat.Superior;
		else
			costat=ControladorReversi.Costat.Inferior;
	}


	/**
	 * Returns null for corners and throws for interior cells; for a side cell it returns the last
	 * empty cell found, and only if some direction met an opposing piece.
	 */
	public CasellaReversi esPodraRecuperaraLaSeguent(int tornJugador) {
		CasellaReversi ret=null;
		if (posicio==PosicioCasellaReversi.cantonada){
			return null;	// les cantonades no es poden recuperar de cap de les maneres
		}else if (posicio==PosicioCasellaReversi.costat){
			ControladorReversi controlador = (ControladorReversi) getTauler().getControlador();
			ControladorReversi.Direccio[] dirs;
			// Left and right sides run north-south, top and bottom sides run east-west.
			if (costat==ControladorReversi.Costat.Esquerra || costat==ControladorReversi.Costat.Dret){
				dirs=new ControladorReversi.Direccio[]{ControladorReversi.Direccio.S,ControladorReversi.Direccio.N};
			}else{
				dirs=new ControladorReversi.Direccio[]{ControladorReversi.Direccio.E,ControladorReversi.Direccio.O};
			}
			boolean contrariaTrobada=false;
			// Each direction stops at the first empty cell, which becomes the candidate, or at the
			// first piece of another turn, which sets the flag; an empty cell found in a later
			// direction overwrites an earlier one. Example: for a top-row cell at column 2, east
			// holds own, own, then empty at column 5, and west meets an opponent at column 1, so
			// the column 5 cell is returned.
			for (ControladorReversi.Direccio dir:dirs){
				CasellaReversi analitzada=controlador.seguent(this,dir);
				while (analitzada!=null){
					if (analitzada.getFitxa()==null){
						ret=analitzada;
						break;	//primera buida en aquesta linea, ja podem sortir
					}else if (analitzada.getFitxa().getJugador().getTorn()!=tornJugador){
						contrariaTrobada=true; // trobem una contraria, no serveix, ens acontentem de que n'hi hagi una de contraria
						break;
					}
					analitzada=controlador.seguent(analitzada,dir);
				}
			}
			// Without an opposing piece in either direction nothing is returned, even if an empty
			// cell was found.
			if (!contrariaTrobada){
				ret=null;
			}
		}else{
			throw new RuntimeException("not yet implemented");
		}
		return ret;
	}

	
}
