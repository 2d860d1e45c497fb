/*
 * Holds the cells, the players keyed by turn number, and the controller, which the constructor
 * links back to this board. Per-turn special cells (final, mortes, exit, path start) are found by
 * scanning the cells for the first match and cached by turn; a turn with no match is not cached,
 * so it is scanned again on each call and gives null. setJugadors attaches players and has the
 * controller place pieces when none are placed yet, and reiniciarPartida resets players and cell
 * data before the controller starts again. clonarPerMiniMax builds a separate board for search.
 */
package cat.minkusoft.jocstaulerlib.model;

import android.util.SparseArray;

import cat.minkusoft.jocstaulerlib.controlador.Controlador;
import cat.minkusoft.jocstaulerlib.lectortauler.LectorTauler;
import cat.minkusoft.jocstaulerlib.persistencia.IcasellaAmbDades;
import cat.minkusoft.jocstaulerlib.vista.Options;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Tauler {
	protected List<Casella> caselles;
	protected SparseArray<Jugador> jugadors;
	protected Controlador controlador;
	protected String nom;
	protected String id;
	private int tornMaxim = 0;
	private int casellesMaximes=0;
	private SparseArray<Casella> mortes = new SparseArray<Casella>();
	private SparseArray<Casella> sortides = new SparseArray<Casella>();
	private SparseArray<Casella> finals = new SparseArray<Casella>();
	private SparseArray<CasellaIniciCami> inicisCami = new SparseArray<CasellaIniciCami>();

	public Tauler(Controlador controlador) {
		this.controlador = controlador;
		controlador.setTauler(this);
	}

	public Tauler(LectorTauler lt) {
		this(lt.getControlador());
		// The id read from the reader also picks the display name; cells are attached after the
		// controller link is made.
		String nomXml = lt.getIdTauler();
		setId(nomXml);
		setNom(lt.getNomSegonsXML(nomXml));
		setCaselles(lt.getCaselles());
	}
	
	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public Controlador getControlador() {
		return controlador;
	}

	/*
	 * Estructura del tauler
	 */
	public List<Casella> getCaselles() {
		return this.caselles;
	}

	/*
	 * Formant part de la partida
	 */
	public void setJugadors(SparseArray<Jugador> jugadors) {
		this.jugadors = jugadors;
		boolean fitxesColocades=false;
		for (int i=0;i<jugadors.size();i++) {
			Jugador jug = jugadors.valueAt(i);
			if (jug.getFitxes().isEmpty()) {
				// A player without pieces gets the controller's default number of pieces.
				jug.addFitxes(this.controlador.numFitxesJugador());
			}
			jug.setTauler(this);
			// tornMaxim only grows, keeping the highest turn number seen.
			if (jug.getTorn() > this.tornMaxim) {
				this.tornMaxim = jug.getTorn();
			}
			// Only the first piece of each player is checked; one such piece on a cell means
			// positions are already set.
			if (!fitxesColocades&&jug.getFitxes()!=null&&!jug.getFitxes().isEmpty() && jug.getFitxes().get(0).getCasella()!=null){
				fitxesColocades=true;
			}
		}
		if (!fitxesColocades){
			// Placement runs only when no player's first piece is on a cell.
			controlador.colocaFitxesInici();
		}
	}

	public Jugador getJugador(Integer torn) {
		return this.jugadors.get(torn);
	}

	public SparseArray<Jugador> getJugadors() {
		return this.jugadors;
	}

	public void setCaselles(List<Casella> caselles) {
		this.caselles=caselles;
		for (Casella cas:this.caselles){
			// Each cell gets a reference back to this board.
			cas.setTauler(this);
		}
	}

	public List<Jugador> getJugadorsNoHaAcabat() {
		List<Jugador> ret = new ArrayList<Jugador>();
		for (int i=0;i<jugadors.size();i++) {
			Jugador jug=jugadors.valueAt(i);
			if (!jug.haAcabat()) {
				ret.add(jug);
			}
		}
		return ret;
	}

	public List<Jugador> getJugadorsHaAcabat() {
		List<Jugador> ret = new ArrayList<Jugador>();
		for (int i=0;i<jugadors.size();i++) {
			Jugador jug=jugadors.valueAt(i);
			if (jug.haAcabat()) {
				ret.add(jug);
			}
		}
		return ret;
	}

	/*
	 * Estudis del tauler
	 */
	public Casella getCasellaFi(int torn){
		if (this.finals.indexOfKey(torn) < 0){
			for (Casella casella : this.caselles) {
				if (casella instanceof ICasellaFi && ((ICasellaFi)casella).esFi(torn)) {
					this.finals.put(torn, casella);
					break;
				}
			}
		}
		return finals.get(torn);
	}
	
	public Casella getCasellaMortes(Integer torn) {
		if (mortes.indexOfKey(torn) < 0){
			for (Casella casella : this.caselles) {
				if (casella instanceof ICasellaSortida && ((ICasellaSortida)casella).guardaMortes(torn)) {
					this.mortes.put(torn, casella);
					break;
				}
			}
		}
		return mortes.get(torn);
	}
	
	public CasellaIniciCami getCasellaIniciCami(Integer torn) {
		if (inicisCami.indexOfKey(torn) < 0){
			for (Casella casella : this.caselles) {
				if (casella instanceof CasellaIniciCami && ((CasellaIniciCami)casella).getColor() == torn) {
					this.inicisCami.put(torn, (CasellaIniciCami) casella);
					break;
				}
			}
		}
		return inicisCami.get(torn);
	}
	
	public Casella getCasellaSortida(Integer torn) {
		if (sortides.indexOfKey(torn) < 0){
			for (Casella casella : this.caselles) {
				if (casella instanceof ICasellaSortida && ((ICasellaSortida)casella).esSortida(torn)) {
					this.sortides.put(torn, casella);
					break;
				}
			}
		}
		return sortides.get(torn);
	}

	/*
	 * Busca la seguent casella del mateix tipus
	 */
	public Casella getSeguentDelMateixTipus(Casella casOrigen, int torn) {
		// Walks getSeguent for the given turn until a cell of exactly the same runtime class as
		// the origin; returns null if the chain ends first or the origin is null.
		if (casOrigen != null) {
			Casella cas = casOrigen;
			while (true) {
				if (cas.getSeguent(torn) == null) {
					return null;
				}
				cas=cas.getSeguent(torn);
				if(cas.getClass()==casOrigen.getClass()) {
					break;
				}
			}
			return (CasellaOcaOca) cas;
		} else {
			return null;
		}
	}

	public Jugador getSeguentJugador(Jugador jug) {
		int torn;
		if (jug==null) {
			torn=-1;
		}else{
			torn=jug.getTorn();
		}
		// Turns wrap from tornMaxim to 0 and empty turn slots are skipped; e.g. with players at
		// turns 0 and 2, after 2 it tries 3, wraps to 0 and returns that player. A null argument
		// starts the search at turn 0. At least one player must sit at a turn from 0 to tornMaxim
		// for the loop to end.
		while(true) {
			torn++;
			if (torn>tornMaxim)
				torn=0;
				if (this.jugadors.get(torn)!=null)
					break;
		}
		return this.jugadors.get(torn);
	}

	/*
	 * Clonació per a l'algoritme minimax
	 */

	public Tauler clonarPerMiniMax(Controlador controladorPareClon){
		Tauler ret = new Tauler (controladorPareClon);
		ret.tornMaxim=this.tornMaxim;
		// Cells are read again from the app resources by this board's id rather than taken from
		// this board.
		LectorTauler lt=new LectorTauler(Options.getApp().getResources(), this.id, false);
		ret.setCaselles(lt.getCaselles());
		SparseArray<Jugador> retJugs =new SparseArray<Jugador>(this.jugadors.size());
		for(int i=0;i<this.jugadors.size();i++){
			int torn = this.jugadors.keyAt(i);
			Jugador jug = this.jugadors.get(torn);
			Jugador clon = jug.clonarPerMiniMax(ret);
			retJugs.put(torn, clon);
		}
		// Players are assigned directly rather than through setJugadors, so no default pieces or
		// start placement happen on the clone.
		ret.jugadors=retJugs;
		return ret;
	}

	public void reiniciarPartida(){
		// Order matters: phase set to inici, players reset, cell data reset, then pieces placed,
		// statistics created and the game started.
		this.getControlador().setFaseActual(Controlador.Fases.inici);
		for (int i=0;i<jugadors.size();i++) {
			Jugador jug=jugadors.valueAt(i);
			jug.reiniciar();
		}
		for (Casella cas:this.caselles){
			if (cas instanceof IcasellaAmbDades)
				((IcasellaAmbDades)cas).reiniciarDades();
		}
		this.getControlador().colocaFitxesInici();
		this.getControlador().crearEstadistiquesPartida();
		this.getControlador().comencar();
	}

	public int lazyCasellesMaximesUnaFitxa() {
		// Zero means not computed; the value is the first player's remaining count from its mortes
		// cell, so a result of 0 is recomputed on each call. Needs at least one player and a
		// mortes cell for that player's turn.
		if (casellesMaximes==0){
			Jugador qualsevol = getJugadors().valueAt(0);
			casellesMaximes = getCasellaMortes(qualsevol.getTorn()).quantesFalten(qualsevol);
		}
		return casellesMaximes;
	}

}
