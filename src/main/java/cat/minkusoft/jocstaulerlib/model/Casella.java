package cat.minkusoft.jocstaulerlib.model;

import android.util.SparseIntArray;

import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.controlador.Controlador;
import cat.minkusoft.jocstaulerlib.controlador.Dau;
import cat.minkusoft.jocstaulerlib.vista.Options;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.acra.ErrorReporter;

/**
 * A square on the board. It holds its pieces, links to the next square and applies the rules for
 * entering, leaving and passing.
 */
public abstract class Casella  {
	/**
	 * Qui ha de decidir quina és la pròxima casella del tauler
	 * @param jugador
	 * @return
	 */
	public Casella getSeguent(Jugador jugador) {
		return seguent;
	}
	/**
	 * Looks up the player by turn and calls the overridable per-player version.
	 */
	public final Casella getSeguent(int torn) {
		return getSeguent(tauler.getJugador(torn));
	}
	public void setSeguent(Casella seguent) {
		this.seguent = seguent;
	}
	
	public List<Fitxa> getFitxes() {
		return fitxes;
	}
	protected void setFitxes(List<Fitxa> fitxes) {
		this.fitxes= fitxes;
	}
	public Tauler getTauler() {
		return tauler;
	}
	/**
	 * Setting the board triggers inicialitzar(), so subclass setup can rely on tauler being set.
	 */
	public void setTauler(Tauler tauler) {
		this.tauler = tauler;
		inicialitzar();
	}
	protected void inicialitzar() {}

	
	/**
	 * Conta el total de caselles que calen per arribar a la casella final
	 * @param jug jugador que avança
	 * @return
	 * Retorna el valor quantesFalta de la caseseguent +1, a menys que siguis la casella final, que llavors val zero
	 */
	public final int quantesFalten(Jugador jug) {
		return this.quantesFalten(jug.getTorn());
	}
	/**
	 * The result is cached per turn, with -100 marking no entry. The recursion follows getSeguent
	 * until a square returns a fixed count, so the chain must end in such a square. Once cached,
	 * the value never changes, even if the path changes.
	 */
	public int quantesFalten(int torn) {
		if(quantesFalten.get(torn, -100)==-100){
			int quantes = this.getSeguent(torn).quantesFalten(torn)+1;
			quantesFalten.put(torn,quantes);
		}
		return quantesFalten.get(torn);		
	}
	


	/**
	 * Afegeix una fitxa a la caseta. Es posa la fitxa a la casella i la casella a la fitxa. 
	 * S'executen els events previs i posteriors només si s'està jugant una partida
	 * @param fitxa
	 */
	public final void addFitxa(Fitxa fitxa) {
		// Rule checks and events only run during an active game. During setup, pieces are placed
		// without any validation.
		boolean jugant=jugant();
		if(jugant){
			// potQuedarse is checked before onFitxaAdding, so the event only runs for a legal
			// move.
			if(!potQuedarse(fitxa)) throw new RuntimeException("La fitxa no pot anar a parar a aquesta casella: "+this.getClass().toString());
			onFitxaAdding(fitxa);
		}
		// The piece is taken off its old square before being added here, so it is never listed on
		// two squares.
		if (fitxa.getCasella()!=null) fitxa.getCasella().removeFitxa(fitxa);
		fitxa.setCasella(this);
		fitxes.add(fitxa);
		if(jugant){
			if(fitxa.getJugador()!=null) fitxa.getJugador().setUltimaFitxaMoguda(fitxa);
			onFitxaAdded(fitxa);
		}
	}
	/**
	 * Retira una fitxa de la casella. Només s'esborra la fitxa de la llista, però no s'assigna cap altra casella a la fitxa esborrada
	 * @param fitxa
	 */
	public final  void removeFitxa(Fitxa fitxa) {
		// onFitxaRemoved only fires if the piece was actually in the list.
		if(getFitxes().remove(fitxa)) onFitxaRemoved(fitxa);
	}

	// Hi ha partida en marxa: controlador present, fora de la fase d'inici i sense pausa
	private boolean jugant(){
		return tauler!=null && tauler.getControlador()!=null
				&& tauler.getControlador().getFaseActual()!=Controlador.Fases.inici
				&& !tauler.getControlador().isPausat();
	}

	/**
	 * Square values used to rank a move for a player.
	 */
	public enum puntuacions{	preso,
		normal, normalBarrera,
		matant, seguro, seguroBarrera,
		fi, sortidaEstrangera};
	/**
	 * @param jugador
	 * @param casellaOrigen si la casella és la de sortida del moviment
	 * @return la puntuació de la casella per al jugador
	 */
	public abstract puntuacions getPuntuacio(Jugador jugador,boolean casellaOrigen);

	
	/**------------------------
	 * --NORMES DE LA CASELLA -
	 * ------------------------*/
	public abstract boolean  potQuedarse(Fitxa fitxa);
	public abstract boolean potMartxar(Fitxa fitxa);
	public abstract boolean potPassar(Fitxa fitxa);
	public abstract boolean podenMatar(Fitxa fitxa);
	public  abstract boolean isObligatoriMoureFitxa(Fitxa fitxa,List<Dau> daus) ;

	/**------------------------
	 * --EVENTS DE LA CASELLA -
	 * ------------------------*/
	/**
	 * Lo que ha de fer casella quan hi entra una fitxa
	 * @param fitxa
	 */
	public void onFitxaAdded(Fitxa fitxa) {}
	public void onFitxaAdding(Fitxa fitxa) {}
	public void onFitxaRemoved(Fitxa fitxa) {}
	
	protected Casella seguent;	
	protected Tauler tauler;
	protected List<Fitxa> fitxes ;
	protected Casella anterior = null;
	private SparseIntArray quantesFalten = new SparseIntArray();

	public Casella(){
		fitxes= new ArrayList<Fitxa>();
	}

	/*------------------------------
	 * CALCUL DE MOVIMENTS POSSIBLES
	 *------------------------------*/
	public Casella getAnterior(Jugador jugador){
		// The previous square is found once by scanning every square on the board and is then
		// cached. Because of the cache, later calls ignore the jugador argument. A getSeguent call
		// that throws counts as no match.
		if(anterior==null){
			for(Casella cas:tauler.getCaselles()){
				Casella casSeg = null;
				try{
					casSeg = cas.getSeguent(jugador);
				}
				catch(RuntimeException e){}
				if(casSeg == this){
					anterior = cas;break;
				}
			}
		}
		// If nothing is found, the error is reported silently and null is returned.
		if(anterior==null)
			ErrorReporter.getInstance().handleSilentException( new RuntimeException("no s'ha trobat la casella anterior"));
		return anterior;
	}
	public final Casella getAnterior(int torn){
		return getAnterior(tauler.getJugador(torn));
	}
	
	public final void addMoviments(MovimentFitxaList llistaMoviments,int numero,Fitxa fit){
		addMoviments(llistaMoviments,new ArrayList<Casella>(),numero,fit,true);
	}
	/**
	 * Depth-first walk of numero steps. Each path that ends adds a Moviment: either a valid move
	 * with its list of squares, or a rejection with a reason message.
	 */
	protected void addMoviments(MovimentFitxaList llistaMoviments,List<Casella> deQuinesVinc,int numero,Fitxa fit,boolean aquestaEsCasellaOrigen){
		if(llistaMoviments==null) throw new RuntimeException("No es pot omplir una llista null");
		// The origin square is exempt from potPassar but must allow leaving.
		if(aquestaEsCasellaOrigen && !potMartxar(fit)) llistaMoviments.add(new Moviment(fit,Options.getLocaleText(R.string.msg_cant_leave)));
		else if(numero==0){
			if(potQuedarse(fit)){
				deQuinesVinc.add(this);
				llistaMoviments.add(new Moviment(fit,deQuinesVinc));
			}else llistaMoviments.add(new Moviment(fit,Options.getLocaleText(R.string.msg_cant_stay)));
		}
		else if(potPassar(fit) || aquestaEsCasellaOrigen){
			Casella[] segs = contaUn(deQuinesVinc,fit);
			deQuinesVinc.add(this);
			// deQuinesVinc already includes this square here. Branches after the first get a copy
			// of that length, because the first branch reuses and extends the original list.
			int totalPerClonar=deQuinesVinc.size();
			for(int i=0;i<segs.length;i++){
				Casella seg=segs[i];
				if(seg!=null){
					List<Casella> clonDeQuinesVinc;
					if (i==0) clonDeQuinesVinc=deQuinesVinc;
					else{
						clonDeQuinesVinc = new ArrayList<>(totalPerClonar);
						for (int n = 0; n < totalPerClonar; n++) clonDeQuinesVinc.add(deQuinesVinc.get(n));
					}
					seg.addMoviments(llistaMoviments, clonDeQuinesVinc, numero - 1, fit, false);
				}
			}
		}
		else llistaMoviments.add(new Moviment(fit,Options.getLocaleText(R.string.msg_cant_pass)));
		
	}

	protected Casella[] contaUn(List<Casella> deQuinesVinc,Fitxa fit){
		Casella seg = getSeguent(fit.getJugador());
		// If the next square is the one just left, the walk has reached a turning point, so it
		// goes to the previous square instead.
		if(!deQuinesVinc.isEmpty() && seg == deQuinesVinc.get(deQuinesVinc.size()-1)){//es "bota" enrere
			seg = getAnterior(fit.getJugador());
		}			
		return new Casella[]{seg};
	}
}
