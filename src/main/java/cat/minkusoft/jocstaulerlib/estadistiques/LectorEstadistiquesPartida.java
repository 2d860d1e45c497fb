package cat.minkusoft.jocstaulerlib.estadistiques;

import android.content.Context;
import android.util.SparseArray;

import cat.minkusoft.jocstaulerlib.model.Jugador;
import cat.minkusoft.jocstaulerlib.persistencia.TaulerDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Serveix per obtenir una sèrie de dades de les estadístiques 
 * d'una partida guardada al moment
 * 
 */
public class LectorEstadistiquesPartida{

	/**
	 * Les estadistiques llegides de la base de dades
	 */
	private EstadistiquesPartida estadistiquesPartida;

	/**
	 * Obté les dades mitjançant un TaulerDataHelper creat amb el Context passat.
	 * @param c el Context
	 */
	public LectorEstadistiquesPartida(Context c) {
		// The helper is closed right after the read, so the object kept here must not depend on an
		// open database.
		TaulerDataHelper tdh = new TaulerDataHelper(c, false);
		this.estadistiquesPartida = tdh.recuperarEstadistiquesPartida();
		tdh.close();	
	}

	/**
	 * Retorna un array amb el número de la volta per utilitzar en una gràfica. Es retornaran tants elements com voltes s'hagin donat
	 * @return un array amb el número de la volta. 
	 */
	public double[] arrayVoltes() {
		// One point per recorded round, numbered from 0; with three rounds the result is {0, 1,
		// 2}.
		int size = this.estadistiquesPartida.getVoltes().size();
		//Si el que esta jugant el primer, el ultim element que hi ha ha de ser 1 volta mes que els altres en general, i s'ignora
		if (this.estadistiquesPartida.getTauler().getControlador().estaJugantElPrimer())
			size--;
		// If no rounds are recorded and the first player is on turn, size becomes -1 and this
		// allocation throws.
		double[] ret = new double[size];
		for (int i=0; i<size; i++) {
			ret[i] = i;
		}
		return ret;
	}
	
	/**
	 * Retorna el percentatge fet del jugador amb el torn donat durant cada una de les voltes que s'hagin regisrtat.
	 * @param tornJugador el torn del jugador a obtdir el percentatge fet
	 * @return un array amb els percentatge fet en cada una de les voltes.
	 */
	private double[] arrayPercentatgeFet(int tornJugador) {
		// The length can differ between players, since only those still waiting to move in the
		// current round lose the last element.
		int size = this.estadistiquesPartida.getVoltes().size();
		//Si el jugador encara no ha mogut en aquest torn, la darrera volta s'ignora
		if (!this.estadistiquesPartida.getTauler().getControlador().jugadorHaMogutEnAquestTorn(tornJugador))
			size--;
		double[] ret = new double[size];
		for (int i=0; i<size; i++) {
			// Rounds are read in order, so index i always matches index i of arrayVoltes for the
			// same player.
			ret[i] = this.percentatgeFet(this.estadistiquesPartida.getVoltes().get(i).quantesFalten(tornJugador));
		}
		return ret;
	}

	/**
	 * Retorna una llista d'arrays, un per cada jugador. Cada array conté el percentatge fet pel jugador a cada volta.<br>
	 * <B>IMPORTANT:</B> En la primera posició de la llista, contindrà informació sobre el jugador amb el primer torn a jugar.
	 * @return una llista amb un array d'elements per cada jugador a crear en la gràfica. 
	 */
	public List<double[]> listArrayPercentatgeFet() {
		List<double[]> ret = new ArrayList<double[]>();
		// SparseArray iterates keys in ascending order, so the list follows turn order and the
		// first element is the lowest turn.
		for (int n =0; n < this.estadistiquesPartida.getTauler().getJugadors().size(); n++) {
			int torn = this.estadistiquesPartida.getTauler().getJugadors().keyAt(n);
			ret.add(arrayPercentatgeFet(torn));
		}
		return ret;
	}

	/**
	 * Retorna un array amb els possibles valors que es poden treure amb un daus, del 1 al 6
	 * @return a l'array de 1 al 6 amb el nombre de daus possibles a treure
	 */
	public double[] arrayDausPossibles() {
		return new double[] { 1, 2, 3, 4, 5, 6 };
	}

	/**
	 * Obté arrays amb el nombre de vegades que un jugador s'ha treiet cada un dels possibles 6 daus. A la primera posició
	 * de cada array, s'ofereix el valor amb el nombre de daus treiets amb valor 1, i a l'utlim, amb valor 6<br>
	 * <B>IMPORTANT:</B> En la primera posició de la llista, contindrà informació sobre el jugador amb el primer torn a jugar.
	 * @see #arrayDausPossibles()
	 * @return la llista amb un array amb els daus de cada jugador
	 */
	public List<double[]> listArrayDausTrets() {
		List<double[]> ret = new ArrayList<double[]>();
		for (int n =0; n < this.estadistiquesPartida.getTauler().getJugadors().size(); n++) {
			int torn = this.estadistiquesPartida.getTauler().getJugadors().keyAt(n);
			int i=0;
			// One slot per die face; slot 0 is face 1 and slot 5 is face 6.
			double[] dausJugadorN = new double[this.arrayDausPossibles().length];
			for (double dau : arrayDausPossibles()) {
				// Faces never rolled have no key and are stored as 0 instead of a null Integer
				// being unboxed.
				SparseArray<Integer> dicc = this.estadistiquesPartida.diccionariDaus(torn);
				int daus;
				if (dicc.indexOfKey((int) dau) >= 0)
					daus = dicc.get((int) dau);
				else
					daus = 0;
				dausJugadorN[i] = daus;
				i++;
			}
			ret.add(dausJugadorN);
		}
		return ret;
	}

	/**
	 * retorna l'array de colors de cada jugador que participa a la partida
	 * @return un array amb els colors
	 */
	public int[] arrayColors() {
		// Colours come out in the same ascending-turn order as the other per-player lists, so they
		// stay aligned with them.
		int[] ret = new int[this.estadistiquesPartida.getTauler().getJugadors().size()];
		for (int i=0; i < this.estadistiquesPartida.getTauler().getJugadors().size(); i++) {
			Jugador jug = this.estadistiquesPartida.getTauler().getJugadors().valueAt(i);
			ret[i] = jug.getColor();
		}
		return ret;
	}

	/**
	 * retorna un array de cadenes amb el nom de cada jugador que participa a la partida
	 * @return un array amb els noms
	 */
	public String[] arrayNoms() {
		String[] ret = new String[this.estadistiquesPartida.getTauler().getJugadors().size()];
		for (int i=0; i < this.estadistiquesPartida.getTauler().getJugadors().size(); i++) {
			ret[i] = "nom";
		}
		return ret;
	}

	/**
	 * Retorna el percentatge fet de la quantitat de caselles falten per arribar al final.
	 * S'espera que donada la quantitat de caselles que falten per arribar al final, assumint que 0
	 * és que estaria al final, donaria: (Caselles màximes - caselles que falten)/caselles màximes * 100
	 * @param quantesFalten nombre passat per calcular el percentatge fet
	 * @return el percentatge fet
	 */
	public double percentatgeFet(int quantesFalten) {
		// With 60 squares and 15 left, 45 * 1000 / 60 = 750, rounded and divided by 10 gives 75.0;
		// the rounding keeps one decimal. A zero maximum divides by zero in floating point and
		// yields NaN or infinity.
		int maximes = this.estadistiquesPartida.getTauler().getControlador().lazyCasellesMaximes();
		float fetes = ((float) maximes) - quantesFalten;
		return Math.round(fetes*1000.0/maximes)/10.0;
	}

	/**
	 * Retorna sí s'ha carregt una partida
	 * @return true si s'ha carregat correctament
	 */
	public boolean tePartida() {
		// Every other method dereferences the statistics, so this check must come first when no
		// saved game exists.
		return this.estadistiquesPartida != null;
	}

	/**
	 * Retorna els torns amb cada jugador ordenat de menys a màxim
	 * @return la llista amb els valors
	 */
	public int[] arrayTorns() {
		// Ascending turn order, matching the index order of the other per-player arrays.
		int total = this.estadistiquesPartida.getTauler().getJugadors().size();
		int[] ret = new int[total];
		for (int i=0; i<total; i++) {
			ret[i]= this.estadistiquesPartida.getTauler().getJugadors().keyAt(i);
		}
		return ret;
	}

	/**
	 * Retorna el percentatge de fitxes que han mort al llarg de la partida
	 * @param torn el jugador a obtenir les dades
	 * @return el percentatge de les fitxes mortes en tota la partida
	 */
	public double getFitxesMortes(int torn) {
		return estadistiquesPartida.getFitxesMortes(torn);
	}

	/**
	 * Retorna la dada de daus passats al llarg de la partida
	 * @param torn el jugador a obtenir les dades
	 * @return la dada de daus passats en tota la partida
	 */
	public double getDausPassats(int torn) {
		return estadistiquesPartida.getDausPassats(torn);
	}

	/**
	 * Retorna el percentatge de premis de repetició obtinguts a la partida
	 * @param torn el jugador a obtenir les dades
	 * @return el percentatge de premis de repetició en tota la partida
	 */
	public double getPremisRepetir(int torn) {
		return estadistiquesPartida.getPremisRepetir(torn);
	}

	/**
	 * Retorna la dada de fitxes matades al llarg de la partida
	 * @param torn el jugador a obtenir les dades
	 * @return la dada de fitxes matades en tota la partida
	 */
	public double getFitxesMatades(int torn) {
		return estadistiquesPartida.getFitxesMatades(torn);
	}

}
