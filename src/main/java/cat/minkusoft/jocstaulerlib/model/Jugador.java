/*
 * Holds one participant's state: a turn number, dice that point back to it, the pieces it owns,
 * prize counters and lazily built move lists. The list of possible moves and the list of forced
 * pieces are built on first request from the pieces' cells and kept until resetMoviments clears
 * them, so callers must reset after the board or the dice change. Queries such as podraMoureAra,
 * haAcabat and potRodarDau go through the board's controller, so a board must be attached with
 * setTauler before they are used.
 */
package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.ai.JugadorAiVirtual;
import cat.minkusoft.jocstaulerlib.controlador.Controlador;
import cat.minkusoft.jocstaulerlib.controlador.ControladorParxis;
import cat.minkusoft.jocstaulerlib.controlador.Dau;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Jugador {

	private int color = 0;

	private String nom;

	private int premiMoure;
	private int sisos;
	protected boolean premiRepetirTirada = false;

	/**
	 * Starts at -1 and is copied into minimax clones.
	 */
	private int casellesTotals = -1;

	protected List<Dau> daus;
	private List<Fitxa> fitxes;
	/**
	 * Null means not computed yet; resetMoviments sets both caches back to null.
	 */
	private List<Fitxa> fitxesObligatories = null;
	private List<Moviment> movimentsCalculats = null;

	/**
	 * tornsParat is raised by addTornsParat and read by tagradenElsDaus, where a higher count
	 * makes a false result more likely.
	 */
	private int torn, tornsParat=0;
	private Tauler tauler;
	private Fitxa ultimaFitxaMoguda;

	public Jugador(int torn, String nom, int totalDaus) {
		this.torn = torn;

		fitxes = new ArrayList<Fitxa>();
		daus = new ArrayList<Dau>(totalDaus);
		for (int i = 0; i<totalDaus;i++){
			Dau dau = new Dau();
			// Each die gets a back reference to this object before it is stored.
			dau.setJugador(this);
			daus.add(dau);
		}
		// The name defaults to the turn number as text, e.g. turn 2 gives "2", and is replaced
		// only by a non-blank name.
		this.nom = String.valueOf(torn);
		if (nom == null || nom.trim().length() == 0) {
		} else {
			this.setNom(nom);
		}
	}

	public int getTornsParat() {
		return tornsParat;
	}

	public void addTornsParat() {
		tornsParat++;
	}

	public void resetTornsParat() {
		this.tornsParat = 0;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getNom() {
		return this.nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public Fitxa getUltimaFitxaMoguda() {
		return ultimaFitxaMoguda;
	}

	public void setUltimaFitxaMoguda(Fitxa ultimaFitxaMoguda) {
		this.ultimaFitxaMoguda = ultimaFitxaMoguda;
	}

	public int getSisos() {
		return sisos;
	}

	public void setSisos(int sisos) {
		this.sisos = sisos;
	}

	/*
	 * Premis
	 */
	public int getPremiMoure() {
		return premiMoure;
	}

	public void setPremiMoure(int premi) {
		premiMoure = premi;
	}

	public void setPremiRepetirTirada(boolean premi) {
		this.premiRepetirTirada = premi;
		// Only a true value notifies the controller, and only once a board with a controller is
		// attached; setting false never notifies.
		if (premi
				&& this.tauler != null
				&& this.tauler.getControlador() != null) {
			this.tauler.getControlador().onPremiRepetir(torn);
		}
	}

	public boolean isPremiRepetirTirada() {
		return premiRepetirTirada;
	}

	/*
	 * Daus
	 */
	public List<Dau> getDaus() {
		return daus;
	}

	/*
	 * Fitxes
	 */
	public List<Fitxa> getFitxes() {
		return fitxes;
	}

	public Fitxa addFitxa() {
		Fitxa fit = new Fitxa();
		addFitxa(fit);
		return fit;
	}

	public void addFitxa(Fitxa fit) {
		fit.setJugador(this);
		fitxes.add(fit);
	}

	public void removeFitxa(Fitxa fit) {
		// The owner is cleared before removal, whether or not the piece was in the list.
		fit.setJugador(null);
		fitxes.remove(fit);
	}

	public void addFitxes(int total) {
		for (int i = 0; i < total; i++) {
			addFitxa();
		}
	}

	public int getTorn() {
		return torn;
	}

	protected void setTauler(Tauler tauler) {
		this.tauler = tauler;
	}

	public Tauler getTauler() {
		return tauler;
	}

	public List<Fitxa> lazyFitxesObligatories() {
		// Built once by asking each piece's cell whether that piece must move with the current
		// dice; the returned view cannot be modified and stays as it was until resetMoviments.
		if (fitxesObligatories == null) {
			fitxesObligatories = new ArrayList<Fitxa>();
			for (Fitxa fit : fitxes) {
				if (fit.getCasella()
						.isObligatoriMoureFitxa(fit, daus)) {
					fitxesObligatories.add(fit);
				}
			}
		}
		return Collections.unmodifiableList(fitxesObligatories);
	}

	/*
	 * Mètodes de funcionament del joc
	 */

	public boolean totesVives(){
			for (Fitxa fit : this.fitxes) {
				// One piece on a CasellaPreso makes the result false; with no pieces the result is
				// true.
				if (fit.getCasella() instanceof CasellaPreso){
					return false;
				}
			}
		return true;
	}

	public boolean haAcabat() {
		return tauler.getControlador().quantesFalten(this) == 0;
	}

	/*
	 * Comprova si el jugador pot moure fitxa amb algun valor possible dels daus
	 */
	public boolean podraMoureAra() {
		// The piece-by-piece search runs unless the controller is a ControladorParxis and the
		// first piece in this turn's mortes cell can stay on this turn's exit cell, in which case
		// a move counts as available at once.
		if (!(tauler.getControlador() instanceof ControladorParxis)||
				tauler.getCasellaMortes(torn)==null||
				tauler.getCasellaMortes(torn).fitxes.isEmpty()||
				tauler.getCasellaSortida(torn)==null||
				!tauler.getCasellaSortida(torn).potQuedarse(tauler.getCasellaMortes(torn).fitxes.get(0))){

			for (Fitxa fit : this.getFitxes()) {
				// Every face from 1 to 6 is tried, and the controller may turn each face into
				// several amounts to move; the first amount that gives any destination ends the
				// search.
				for (int n = 1; n <= 6; n++) {
					int os[] = getTauler().getControlador()
							.getQuantMou(this, n);
					for (int num : os) {
						MovimentFitxaList movs = fit.movimentsSegonsNumero(num);
						if (movs.teDestins()) {
							return true;
						}
					}
				}
			}

			return false;
		}else
			return true;
	}

	/*
	 * Comprova si el jugador té alguna fitxa que no estigui atrapada indefinidament
	 */
	public boolean podraMoureSol() {
		for (Fitxa fit : this.getFitxes()) {
			// A piece counts as free if it is not on a CasellaOcaTrampa or that trap does not hold
			// it indefinitely; with no pieces the result is false.
			if (!(fit.getCasella() instanceof CasellaOcaTrampa)
					|| !((CasellaOcaTrampa) fit.getCasella()).tornsIndefinit())
				return true;
		}
		return false;
	}

	/*
	 * Afirma si hi ha alguna fitxa que pugui moure
	 */
	public boolean potMoure() {
		for (Fitxa fit : this.getFitxes()) {
			if (fit.lazyMoviments().teDestins())
				return true;
		}
		return false;
	}

	public boolean potRodarDau() {
		// Dice can be rolled only while the controller's phase is esperantDaus.
		return  	this.tauler.getControlador().getFaseActual() == Controlador.Fases.esperantDaus;
	}

	public int getDausFalten() {
		int ret =0;
		for (Dau dau : daus) {
			// With an empty dice list this returns 0 and totsDausUtilitzats returns true.
			if (!dau.isUtilitzat()){
				ret++;
			}
		}
		return ret;
	}

	public boolean totsDausUtilitzats() {
		for (Dau dau : daus) {
			if (!dau.isUtilitzat())
				return false;
		}
		return true;
	}

	public boolean tagradenElsDaus(){
		boolean hoTe = true;
		// A false result is possible only when no piece can move and no repeat prize is pending;
		// otherwise the result is true.
		if (!potMoure()&&!isPremiRepetirTirada()){
			int min=4;
			Random rnd = new Random();
			int max = getTornsParat();
			int altres ;
			if (max>min){
				// With more than 4 stopped turns, altres falls in -max..4 and max is capped at 4,
				// so true needs altres exactly 4; e.g. tornsParat 6 gives 11 values and a 1 in 11
				// chance of true.
				altres = rnd.nextInt(min+max+1)-max;
				max=min;
			}else{
				// Otherwise altres is 1..4 and the result is false when tornsParat exceeds it;
				// e.g. tornsParat 2 fails only on altres 1, a 1 in 4 chance, and tornsParat 0
				// never fails.
				altres = rnd.nextInt(min)+1;
			}
			if (max>altres){
				hoTe = false;
			}
		}
		return hoTe;
	}

	Jugador clonarPerMiniMax(Tauler taulerPareClon) {
		// The clone is a JugadorAiVirtual with the same turn, name and dice count, and as many
		// newly created pieces as this one has; it is linked to the cloned board by direct field
		// assignment.
		Jugador ret = new JugadorAiVirtual(torn, nom, daus.size());
		ret.addFitxes(fitxes.size());
		ret.casellesTotals = casellesTotals;
		ret.tauler = taulerPareClon;
		return ret;
	}

	public List<Moviment> lazyMovimentsPossibles() {
		if (movimentsCalculats==null){
			movimentsCalculats=new ArrayList<Moviment>();
			Map<Casella, Fitxa> casellesAnalitzades = new HashMap<>();
			for (Fitxa fitxa : fitxes) {
				if (casellesAnalitzades.keySet().contains(fitxa.getCasella())){ //si dos fitxes es troben dins la mateixa casella no cal calcular els moviments dues vegades
					// The later piece takes the earlier piece's moves through copiaMoviments, and
					// those moves are not added to the list a second time.
					fitxa.copiaMoviments(casellesAnalitzades.get(fitxa.getCasella()));
				}else{
					casellesAnalitzades.put(fitxa.getCasella(), fitxa);
					for (Moviment mov : fitxa.lazyMoviments()) {
						// Only moves with a route are kept; moves that carry only a reason are
						// dropped.
						if (mov!=null && mov.teDesti())
							movimentsCalculats.add(mov);
					}
				}
			}
			// The controller reviews the combined list once, before it is cached.
			tauler.controlador.revisarMoviments(movimentsCalculats, this);
		}
		return Collections.unmodifiableList(movimentsCalculats);
	}

	public void resetMoviments() {
		movimentsCalculats=null;
		// Clearing the caches here and on every piece makes the next lazy call rebuild from the
		// current state.
		fitxesObligatories = null;
		for (Fitxa fitxa : fitxes) {
			fitxa.resetMoviments();
		}
	}

	void reiniciar() {
		this.setPremiMoure(0);
		// Passing false here does not notify the controller.
		this.setPremiRepetirTirada(false);
		this.setSisos(0);
		this.tornsParat=0;
		this.setUltimaFitxaMoguda(null);
	}
}
