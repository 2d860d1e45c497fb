package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.Dau;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base square of a board path. Each square knows its successor and predecessor, and subclasses may
 * return a different successor depending on the player.
 */
abstract public class Casella {
	protected Casella seguent;
	protected Tauler tauler;
	protected List<Fitxa> fitxes = new ArrayList<Fitxa>();
	protected Casella anterior = null;
	/**
	 * Cache of distance to the end, per turn. It is filled lazily and never cleared, so relinking
	 * squares after the first query leaves stale values.
	 */
	private HashMap<Integer, Integer> quantesFalten= new HashMap<Integer, Integer>();
	
	public Casella getSeguent(Jugador jugador){
		return seguent;
	}
	public final Casella getSeguent(int torn){
		return getSeguent(tauler.getJugador(torn));
	}
	/**
	 * estableix la casella seguent, només s'hauria de fer servir en casellas normals. Segons el jugador la casella
	 * pot ser una altre
	 * @param cas
	 */
	public void setSeguent(Casella cas){
		this.seguent = cas;
	}
	public List<Fitxa> getFitxes(){
		return fitxes;
	}
	
	protected void setFitxes(List<Fitxa> fitxes){
		this.fitxes = fitxes;
	}
	
	public Tauler getTauler() {
		return tauler;
	}
	public void setTauler(Tauler tauler) {
		this.tauler = tauler;
		inicialitzar();
	}

	/**
	 * d'aquesta manera es pot personalitzar el comportament de la casella segons el tauler a que se li hagi posat el tauler
	 * la casella no saps el tauler fins que li han posat perquè s'afegixen des del tauler
	 */
	protected void inicialitzar(){
	}
	
	public final int quantesFalten(Jugador jug){
		return quantesFalten(jug.getTorn());
	}
	/**
	 * Recursive: the distance is the next square's distance plus one. It relies on an end square
	 * that overrides this method and stops the chain; a cycle without one would recurse without
	 * end.
	 */
	public int quantesFalten(int torn){
		if(!quantesFalten.containsKey(torn)){
			int quantes = getSeguent(torn).quantesFalten(torn)+1;
			quantesFalten.put(torn, quantes);
		}
		return quantesFalten.get(torn);
	}
	/**
	 * afegix una fitxa a aquesta casella i l'elimina de la seva casella original
	 * @param fitxa
	 */
	public final void addFitxa(Fitxa fitxa){
		addFitxa(fitxa,jugant());
	}
	/**
	 * When not in play (setup, pause, no controller), the move is forced: potQuedarse and the
	 * events are skipped.
	 */
	public final void addFitxa(Fitxa fitxa, boolean jugant){
		if(jugant){
			if(!potQuedarse(fitxa)){
				// Rejected moves fail loudly instead of being ignored, so callers must check
				// potQuedarse first.
				throw new RuntimeException("Jugant el " + getTauler().getControlador().getJugadorActual().getNom() + "\n La fitxa no pot anar a parar a aquesta casella: " + getClass().toString() + "\n " + fitxa.getClass().toString() + " ve de: " + fitxa.getCasella().getClass().toString());
			}else{
				// onFitxaAdding runs before the piece is unlinked from its old square, so
				// overrides can still move pieces sitting here (for example, capturing them).
				onFitxaAdding(fitxa);
			}				
		}
		if(fitxa.getCasella()!=null){
			// Removing from the old square first keeps a piece on exactly one square's list.
			fitxa.getCasella().removeFitxa(fitxa);
		}
		fitxa.setCasella(this);
		fitxes.add(fitxa);
		if(jugant){
			if(fitxa.getJugador()!=null) fitxa.getJugador().setUltimaFitxaMoguda(fitxa);
			onFitxaAdded(fitxa);
		}
	}
	/**
	 * treure una fitxa d'aquesta casella
	 * @param fitxa
	 */
	public final void removeFitxa(Fitxa fitxa) {
		if(getFitxes().remove(fitxa)) onFitxaRemoved(fitxa);
	}

	/**
	 * indica si la partida està en joc: hi ha controlador, no som a la fase inicial i no està pausada.
	 * Només en joc es criden els events d'afegir una fitxa a la casella
	 * @return
	 */
	private boolean jugant(){
		return  tauler!=null && tauler.getControlador()!=null && tauler.getControlador().getFaseActual()!= Controlador.Fases.inici && !tauler.getControlador().isPausat();
	}
	/**
	 * es crida quan s'afegix una fitxa i amb ella ja dins de la casella
	 * @param fitxa
	 */
	public void onFitxaAdded(Fitxa fitxa){
		
	}
	/**
	 * es crida quan s'afegix una fitxa però abans que aquesta ho estiguí a la casella
	 * @param fitxa
	 */
	public void onFitxaAdding(Fitxa fitxa){
		
	}
	/**
	 * s'ha tret una fitxa d'aquesta casella
	 * @param fitxa
	 */
	public void onFitxaRemoved(Fitxa fitxa) {
		
	}
	
	abstract public boolean potQuedarse(Fitxa fitxa);
	abstract public boolean potMartxar(Fitxa fitxa);
	abstract public boolean potPassar(Fitxa fitxa);
	abstract public PuntuacioCasella getPuntuacio(Jugador jug, boolean esOrigen);
	/**
	 * indica si les fitxes d'aquesta casella han de moure en la tirada
	 * @param fitxa
	 * @param numDau
	 * @return
	 */
	abstract public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> numDau);
	abstract public boolean podenMatar(Fitxa fitxa);

	/**
	 * avalua amb quines caselles hi pot enllaçar aquesta casella. Aquest funt no s'ha d'heretar, s'hereta el protected de sota; es fa servir des de la casella origen
	 * @param fit
	 */
	public final void addMoviments(MovimentFitxaList llistaMoviments, int numero, Fitxa fit){
		addMoviments(llistaMoviments, new ArrayList<Casella>(), numero, fit,true);
	}
	/**
	 * Depth-first walk of numero steps. deQuinesVinc accumulates the path and ends with the
	 * destination square.
	 */
	protected void addMoviments(MovimentFitxaList llistaMoviments,List<Casella> deQuinesVinc, int numero, Fitxa fit, boolean aquestaEsCasellaOrigen){
		if(llistaMoviments==null) throw new RuntimeException("No es pot omplir una llista null");
		// Only the origin square is asked whether the piece may leave; intermediate squares only
		// check potPassar.
		if(aquestaEsCasellaOrigen && !potMartxar(fit)){
			llistaMoviments.add(new Moviment(fit,EnumTextMissatge.msg_cant_leave));
			return;
		}
		if(numero==0){
			if(potQuedarse(fit)){
				deQuinesVinc.add(this);
				llistaMoviments.add(new Moviment(fit, deQuinesVinc));
				return;
				
			}else{	
				llistaMoviments.informCantStay(this);
				llistaMoviments.add(new Moviment(fit,EnumTextMissatge.msg_cant_stay));
			}
		}else if(!aquestaEsCasellaOrigen && !potPassar(fit)){
			llistaMoviments.informBlocade(fit,this);
		}else{
			Casella[] segs = contaUn(deQuinesVinc, fit);
			deQuinesVinc.add(this);
			// Branch 0 reuses the path list. Later branches copy only the prefix up to this
			// square, since branch 0 may have appended to the shared list.
			int totalPerClonar = deQuinesVinc.size();
			for(int i=0;i<segs.length;i++){
				Casella seg = segs[i];
				if(seg!=null){
					if(i!=0){
						List<Casella> clonDeQuinesVinc = new ArrayList<Casella>(totalPerClonar);
						for(int n=0;n<totalPerClonar;n++){
							clonDeQuinesVinc.add(deQuinesVinc.get(n));
						}
						deQuinesVinc=clonDeQuinesVinc;
					}
					seg.addMoviments(llistaMoviments, deQuinesVinc, numero - 1, fit,false);						
				}
			}
		}
	}
	/**
	 * Walks quants successors with no rule checks. A null successor before quants reaches 0 throws
	 * a NullPointerException.
	 */
	public Casella contaRudimentari(int quants, Jugador jug){
		if(quants!=0){
			return getSeguent(jug).contaRudimentari(quants-1, jug);
		}else{
			return this;
		}
	}
	/**
	 * avança una casella des d'aquesta, sense tornar a la casella d'on es ve
	 * @param deQuinesVinc
	 * @param fit
	 * @return
	 */
	protected Casella[] contaUn(List<Casella> deQuinesVinc, Fitxa fit){
		Casella seg = getSeguent(fit.getJugador());
		//blindatge per no fer marxa enrere
		if(!deQuinesVinc.isEmpty()){
			// If the successor is the square just left, it goes the other way, so walks do not
			// step straight back.
			if(seg==deQuinesVinc.get(deQuinesVinc.size()-1)) seg = getAnterior(fit.getJugador());
		}
		return new Casella[]{seg};				
	}
	/**
	 * Found by scanning every square once and cached. Exceptions from a getSeguent are swallowed
	 * so unusual squares do not stop the search. The cache ignores the player, so the first
	 * caller's answer is used for all.
	 */
	public Casella getAnterior(Jugador jugador){
		if(anterior==null){
			//busca la casella que té aquesta com a seguent
			for(Casella cas:tauler.getCaselles()){
				Casella casSeg=null;
				try{
					casSeg = cas.getSeguent(jugador);
				}catch (RuntimeException e) {
				}
				if(casSeg==this) {
					anterior = cas;
					break;
				}
			}
		}
		return anterior;
	}
	public final Casella getAnterior(int torn){
		return getAnterior(tauler.getJugador(torn));
	}
	
	/**
	 * indica si per aquest tipus de casella sempre es deurien filtrar els moviments al que no torna a passar per una casella igual dues vegades
	 * si això pot no complir alguna regla hauria de retornar false
	 * @return
	 */
	public boolean calAnalitzarMoviments(){
		return true;
	}
	
	private int id = -1;
	
	/**
	 * The index in tauler.caselles is cached on first use. It returns -1 while there is no board
	 * or list, and the index is not recomputed if the list changes.
	 */
	public int getId() {
		int i = -1;
		if(tauler!=null &&tauler.caselles!=null){
			if(id==-1) id = tauler.caselles.indexOf(this);
			i=id;
		}
		return i;
	}

	/**
	 * Compares by board index, not identity, so squares from different boards with the same
	 * position count as equivalent.
	 */
	public boolean equivalent(Casella casella) {
		return casella.getTauler() != null && getTauler() != null && getId()!=-1 && casella.getId()==getId();
	}
}
