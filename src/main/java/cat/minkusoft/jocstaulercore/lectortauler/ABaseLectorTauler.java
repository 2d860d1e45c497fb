/*
 * Builds a board's squares, the screen points for those squares, and its players, for the board
 * that JocsFactory returns for idTauler. Subclasses give XML access through the abstract attribute
 * getters and llegeixXmlParcial. definirCasella takes one start tag at a time and endElement one
 * end tag, and the parse state between them (open path or circuit, previous square, last point)
 * lives in shared fields, so tags must arrive in document order. Once the parse is done,
 * llegeixXml links squares that refer to each other by player or by id. Players and dice come from
 * the board object, not from the XML.
 */
package cat.minkusoft.jocstaulercore.lectortauler;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.CasellaBackgammon;
import cat.minkusoft.jocstaulercore.model.CasellaBackgammonGuardades;
import cat.minkusoft.jocstaulercore.model.CasellaBackgammonMortes;
import cat.minkusoft.jocstaulercore.model.CasellaBackgammonPrimera;
import cat.minkusoft.jocstaulercore.model.CasellaBarricade;
import cat.minkusoft.jocstaulercore.model.CasellaBarricadeBifurcacio;
import cat.minkusoft.jocstaulercore.model.CasellaBarricadeFi;
import cat.minkusoft.jocstaulercore.model.CasellaBarricadePreso;
import cat.minkusoft.jocstaulercore.model.CasellaBarricadeProvisionalBarrera;
import cat.minkusoft.jocstaulercore.model.CasellaBarricadeSortida;
import cat.minkusoft.jocstaulercore.model.CasellaCami;
import cat.minkusoft.jocstaulercore.model.CasellaEscalaDau;
import cat.minkusoft.jocstaulercore.model.CasellaEscalaSerp;
import cat.minkusoft.jocstaulercore.model.CasellaFi;
import cat.minkusoft.jocstaulercore.model.CasellaIniciCami;
import cat.minkusoft.jocstaulercore.model.CasellaNormal;
import cat.minkusoft.jocstaulercore.model.CasellaOcaLaberint;
import cat.minkusoft.jocstaulercore.model.CasellaOcaMort;
import cat.minkusoft.jocstaulercore.model.CasellaOcaNormal;
import cat.minkusoft.jocstaulercore.model.CasellaOcaOca;
import cat.minkusoft.jocstaulercore.model.CasellaOcaPont;
import cat.minkusoft.jocstaulercore.model.CasellaOcaSortida;
import cat.minkusoft.jocstaulercore.model.CasellaOcaTrampa;
import cat.minkusoft.jocstaulercore.model.CasellaPreso;
import cat.minkusoft.jocstaulercore.model.CasellaReversi;
import cat.minkusoft.jocstaulercore.model.CasellaReversiGuardades;
import cat.minkusoft.jocstaulercore.model.CasellaSeguro;
import cat.minkusoft.jocstaulercore.model.CasellaSortida;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.util.factories.MissatgeFactory;
import cat.minkusoft.jocstaulercore.wrappers.CasellaWraper;
import cat.minkusoft.jocstaulercore.wrappers.PointF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class ABaseLectorTauler {
	
	/**
	 * Keyed by player number. put replaces, so the last iniciCami square read for a player wins.
	 * llegeixXml joins each one to the casellesCami1 entry with the same key.
	 */
	protected HashMap<Integer, CasellaIniciCami> casellesIniciCami = new HashMap<Integer, CasellaIniciCami>();
	protected HashMap<Integer, CasellaCami> casellesCami1 = new HashMap<Integer, CasellaCami>();

	/**
	 * getPosicioDaus re-runs llegeixXml(true) for as long as this map is empty.
	 */
	protected HashMap<Integer, PointF> posicioDaus = new HashMap<Integer, PointF>();
	/**
	 * Player number to the dice indices copied from tauler.getDausJugador in llegeixJugadors.
	 */
	protected HashMap<Integer, List<Integer>> jugadorDaus = new HashMap<Integer, List<Integer>>();

	//getTipusJugador: tipus possibles de cada jugador
	protected PlayerType[] tipusJugadors;
	//Tipus de jugador per defecte
	protected List<PlayerType> tipusDefecte = new ArrayList<PlayerType>();
	/**
	 * Parallel to tipusDefecte: the entry at index n is player n's default type when playing
	 * online.
	 */
	protected List<PlayerType> tipusDefecteOnline = new ArrayList<PlayerType>();

	//llegeix el xml de caselles
	protected List<Casella> caselles;
	protected boolean definintCaselles = false;
	/**
	 * True between a cami or circuit start tag and its end tag; a square read while it is set is
	 * chained to the previous one.
	 */
	protected boolean definintCami = false;
	protected boolean definintCircuit = false;
	protected boolean definintDaus = false;
	/**
	 * Read from the circuit tag's circular attribute, which defaults to true; when set, endElement
	 * links the last square back to the first.
	 */
	protected boolean circuitCircular = true;
	/**
	 * Last square of the open path or circuit, which receives setSeguent from the next square.
	 */
	protected Casella casellaAnterior = null;
	protected Casella casellaPrimeraCircuit = null;
	
	//llegeix casellesWraper
	protected List<CasellaWraper> casellesWraper;
	protected CasellaWraper casWraperActual = null;
	/**
	 * The previous point and the current step, used to place a punt whose x is 0.
	 */
	protected float xAnterior = 0;
	protected float yAnterior = 0;
	protected float deltaX = 0;
	protected float deltaY = 0;
	/**
	 * Starts at -1 so that a first cami with no jugador attribute gets player 0, the next one
	 * player 1, and so on.
	 */
	protected int jugadorCami = -1;
	/**
	 * Only reversi squares update these. They are the defaults for omitted fila and columna
	 * attributes, so a square without them reuses the last reversi position.
	 */
	protected int lastFila, lastColumna; //Per saber la casella de la anterior que s'ha definit
	protected HashMap<String, Casella> casellesAmbId = new HashMap<String, Casella>();
	/**
	 * Keyed by the target id rather than the source square, so each target holds one source and a
	 * later one replaces an earlier one.
	 */
	protected HashMap<String, Casella> casellesAmbSeguent = new HashMap<String, Casella>();
	protected HashMap<String, CasellaBarricadeBifurcacio> casellesAmbSeguent2 = new HashMap<String, CasellaBarricadeBifurcacio>();

	/**
	 * Created on the first pont square. It holds the first square read for each idPont until its
	 * partner arrives.
	 */
	protected HashMap<String, CasellaOcaPont> casellesPont;
	protected HashMap<String, CasellaEscalaSerp> casellesEscales;
	protected AbstractTauler tauler;

	protected String idTauler;

	/**
	 * When lazy is true nothing is read here and the getters load players and board on first use.
	 */
	public ABaseLectorTauler(String idTauler, boolean lazy){
		// The board is fetched before the reads because both the player read and the XML read
		// depend on it.
		tauler = JocsFactory.getTauler(idTauler);
		this.idTauler = idTauler;
		if (!lazy){
			llegeixJugadors();
			llegeixXml(true);
		}

	}

	/**
	 * One Jugador per entry of tauler.jugadors(), numbered from 0 in that order. Default types and
	 * dice are recorded under the same number.
	 */
	protected void llegeixJugadors(){
		jugadors = new ArrayList<Jugador>();
		int numJug = 0;
		tipusJugadors = tauler.tipusPossiblesJugador(); 
		for (AbstractJugador aJug:tauler.jugadors()){
			tipusDefecte.add(aJug.getTipusDefecte());
			// Players flagged as online by default get TYPE_ONLINE. The others get the online
			// equivalent of their offline default.
			if (aJug.isDefecteOnline()){
				tipusDefecteOnline.add(PlayerType.TYPE_ONLINE);
			} else{
				tipusDefecteOnline.add(aJug.getTipusDefecte().onlineEquivalent());
			}
			String nom = MissatgeFactory.getSingleton().getText(aJug.getIdStrNom());
			Jugador jug = new Jugador(numJug, nom, tauler.getNumDaus());
			jug.setColor(aJug.getColorEstadistiques());
			List<Integer> daus = new ArrayList<Integer>();
			for (int dau : tauler.getDausJugador(numJug)){
				daus.add(dau);
			}
			jugadorDaus.put(numJug, daus);

			jugadors.add(jug);
			numJug++;
		}

	}

	/**
	 * Maps a tipus string to a new square. torn is the owning player, and -1 means none. The types
	 * that belong to a player throw when torn is negative, and an unknown tipus throws as well.
	 */
	protected Casella novaCasella(int torn, String tipus, int fila, int columna, String idPont, String idEscala, boolean origen){
		Casella casella;
		if (torn < 0 && (tipus.equals("backgammonFi") || tipus.equals("backgammonMortes")
				|| tipus.equals("backgammonInici")|| tipus.equals("cami") 
				|| tipus.equals("iniciCami") || tipus.equals("sortida")
				|| tipus.equals("preso") || tipus.equals("sortida"))){
			throw new RuntimeException("falta definir el jugador corresponent a aquesta casella");
		}
		if (tipus.equals("cami")){
			casella = new CasellaCami(torn);
			// Only the first cami square of each player is kept, as the start of that player's
			// path.
			if (casellesCami1.get(torn) == null){
				casellesCami1.put(torn, (CasellaCami) casella);
			}
		} else if (tipus.equals("fi")){
			casella = new CasellaFi();
		} else  if (tipus.equals("iniciCami")){
			casella = new CasellaIniciCami(torn);
			casellesIniciCami.put(torn, (CasellaIniciCami) casella);
		} else  if (tipus.equals("normal")){
			casella = new CasellaNormal();
		} else  if (tipus.equals("preso")){
			casella = new CasellaPreso(torn);
		} else  if (tipus.equals("seguro")){
			casella = new CasellaSeguro();
		} else  if (tipus.equals("sortida")){
			casella = new CasellaSortida(torn);
		} else  if (tipus.equals("normalOca")){
			casella = new CasellaOcaNormal();
		} else  if (tipus.equals("oca")){
			casella = new CasellaOcaOca();
		} else  if (tipus.equals("sortidaOca")){
			casella = new CasellaOcaSortida();
		} else  if (tipus.equals("pou")){
			casella = new CasellaOcaTrampa(CasellaOcaTrampa.TipusTrampa.pou);
		} else  if (tipus.equals("hostal")){
			casella = new CasellaOcaTrampa(CasellaOcaTrampa.TipusTrampa.hostal);
		} else  if (tipus.equals("presoOca")){
			casella = new CasellaOcaTrampa(CasellaOcaTrampa.TipusTrampa.preso);
		} else  if (tipus.equals("mort")){
			casella = new CasellaOcaMort();
		} else  if (tipus.equals("laberint")){
			casella = new CasellaOcaLaberint();
		} else  if (tipus.equals("escalaDau")){
			casella = new CasellaEscalaDau();
		} else  if (tipus.equals("backgammon")){
			casella = new CasellaBackgammon();
		} else  if (tipus.equals("backgammonPrimera")){
			casella = new CasellaBackgammonPrimera(torn);
		} else  if (tipus.equals("backgammonGuardades")){
			casella = new CasellaBackgammonGuardades(torn);
		} else  if (tipus.equals("backgammonMortes")){
			casella = new CasellaBackgammonMortes(torn);
		} else  if (tipus.equals("presoBarricade")){
			casella = new CasellaBarricadePreso(torn);
		} else  if (tipus.equals("sortidaBarricade")){
			casella = new CasellaBarricadeSortida(torn);
		} else  if (tipus.equals("bifurcacioBarricade")){
			casella = new CasellaBarricadeBifurcacio();
		} else  if (tipus.equals("finalBarricade")){
			casella = new CasellaBarricadeFi();
		} else  if (tipus.equals("provisionalBarricade")){
			casella = new CasellaBarricadeProvisionalBarrera();
		} else  if (tipus.equals("barricade")){
			casella = new CasellaBarricade();
		} else  if (tipus.equals("reversiGuardades")){
			casella = new CasellaReversiGuardades();
		} else  if (tipus.equals("reversi")){
			// These values are stored so that later squares that omit fila or columna reuse them.
			lastFila = fila;
			lastColumna = columna;
			casella = new CasellaReversi(lastFila, lastColumna);
		} else  if (tipus.equals("pont")){
			if (casellesPont == null){
				casellesPont = new HashMap<String, CasellaOcaPont>();
			}
			casella = new CasellaOcaPont();
			String id = idPont;
			// The first square with a given idPont is stored. A later one with the same id calls
			// setParella with the stored square; for example, a third "A" square would also pair
			// with the first.
			CasellaOcaPont parella = casellesPont.get(id);
			if (parella == null){
				casellesPont.put(id, (CasellaOcaPont) casella);
			} else{
				((CasellaOcaPont) casella).setParella(parella);
			}
		} else  if (tipus.equals("escala")){
			if (casellesEscales == null){
				casellesEscales = new HashMap<String, CasellaEscalaSerp>();
			}
			casella = new CasellaEscalaSerp();
			String id = idEscala;
			CasellaEscalaSerp parella = casellesEscales.get(id);
			if (parella == null){
				casellesEscales.put(id, (CasellaEscalaSerp) casella);
			} else{
				// The stored square is the first one read. If the later square is marked origen it
				// points to the stored one; otherwise the stored one points to the later square.
				if (origen){
					((CasellaEscalaSerp) casella).setDesti(parella);
				} else{
					parella.setDesti((CasellaEscalaSerp) casella);
				}
			}
		} else{
			throw new RuntimeException("casella sense tipus definit: " + tipus);
		}
		return casella;
	}

	/**
	 * Handles one start tag. xppName is the tag name and xpp the parser object handed to the
	 * attribute getters. When wrappers is true, it also builds a CasellaWraper and reads the point
	 * tags.
	 */
	protected void definirCasella(String xppName, Object xpp, boolean wrappers){
		if (xppName.equals("cami")){
			definintCami = true;
			casellaAnterior = null;
			// With no jugador attribute, each path takes the player after the previous path's
			// player.
			jugadorCami = getAttributeIntValue(xpp, "jugador", jugadorCami + 1);
		}   
		if (xppName.equals("circuit")){
			definintCircuit = true;
			// Both links are cleared, so a circuit never chains onto the square from an earlier
			// path or circuit.
			casellaAnterior = null;
			casellaPrimeraCircuit = null;
			circuitCircular = getAttributeBooleanValue(xpp, "circular", true);
		}    
		if (xppName.equals("casella")){
			//Dins d'un camí el jugador és el del camí; si no, el de l'atribut
			int jug;
			if (definintCami){
				jug = jugadorCami;
			} else{
				jug = getAttributeIntValue(xpp, "jugador", -1);
			}
			Casella cas = novaCasella(jug, 
					getAttributeValue(xpp, "tipus"),
					getAttributeIntValue(xpp, "fila", lastFila),
					getAttributeIntValue(xpp, "columna", lastColumna),
					getAttributeValue(xpp, "idPont"),
					getAttributeValue(xpp, "idEscala"),
					getAttributeBooleanValue(xpp, "origen", false));
			// caselles, and casellesWraper when wrappers is set, must already exist before the
			// parse. This method only appends to them.
			caselles.add(cas);
			if (wrappers){
				casWraperActual = new CasellaWraper(cas);
				casellesWraper.add(casWraperActual);
			}
			String str = getAttributeValue(xpp, "id");
			if (str != null && str.length() > 0){
				casellesAmbId.put(str, cas);
			}
			str = getAttributeValue(xpp, "seguent");
			if (str != null && str.length() > 0){
				casellesAmbSeguent.put(str, cas);
			}
			str = getAttributeValue(xpp, "seguent2");
			if (str != null && str.length() > 0){
				// Only a bifurcacioBarricade square can carry seguent2, since anything else fails
				// this cast.
				casellesAmbSeguent2.put(str, (CasellaBarricadeBifurcacio)cas);
			}

			// These two flags need a CasellaBarricade or a subtype of it; other square types fail
			// the cast.
			if (getAttributeBooleanValue(xpp, "barreraBarricade", false)){
				((CasellaBarricade)cas).setTeBarricadeAlInici(true);
			}
			if (getAttributeBooleanValue(xpp, "primeraFilaBarricade", false)){
				((CasellaBarricade)cas).setPotBarrera(false);
			}

			if (definintCami || definintCircuit){
				if (casellaAnterior != null){
					casellaAnterior.setSeguent(cas);
				}
				casellaAnterior = cas;
			}
			// casellaPrimeraCircuit is reset at each circuit start, so every circular circuit
			// closes onto its own first square.
			if (definintCircuit && casellaPrimeraCircuit == null){
				casellaPrimeraCircuit = cas;
			}

		}

		if (wrappers){
			//Lectura punts de wraper
			if (xppName.equals("punt")){
				float x;
				try{
					// Each coordinate is read as a float first. If that throws, it is read again
					// as an int.
					x = getAttributeFloatValue(xpp, "x", 0f);
				} catch (RuntimeException e){
					x = getAttributeIntValue(xpp, "x", 0);
				}
				float y;
				try{
					y = getAttributeFloatValue(xpp, "y", 0f);
				} catch (RuntimeException e){
					y = getAttributeIntValue(xpp, "y", 0);
				}
				try{
					// The previous step is the default, so deltaX and deltaY carry forward until a
					// punt sets them again.
					deltaX = getAttributeFloatValue(xpp, "deltaX", deltaX);
				} catch (RuntimeException e){
					deltaX = getAttributeIntValue(xpp, "deltaX", (int) deltaX);
				}
				try{
					deltaY = getAttributeFloatValue(xpp, "deltaY", deltaY);
				} catch (RuntimeException e){
					deltaY = getAttributeIntValue(xpp, "deltaY", (int) deltaY);
				}
				// x equal to 0 means the point is derived, and any given y is replaced. For
				// example, a previous point (100,50) with deltaX 30 and deltaY 0 gives (130,50).
				if (x == 0){
					x = xAnterior + deltaX;
					y = yAnterior + deltaY;
				}
				casWraperActual.setXY(x, y);
				xAnterior = x;
				yAnterior = y;
				int sepH = getAttributeIntValue(xpp, "separacioH", 0);
				int sepV = getAttributeIntValue(xpp, "separacioV", 0);
				// Adds two secondary points mirrored about the main one. For example, (130,50)
				// with separacioH 10 gives (120,50) and (140,50).
				if (sepH > 0 || sepV > 0){
					casWraperActual.addPuntSecundari(casWraperActual.getX() - sepH, casWraperActual.getY() - sepV);
					casWraperActual.addPuntSecundari(casWraperActual.getX() + sepH, casWraperActual.getY() + sepV);
				}
			}   
			if (xppName.equals("puntSecundari")){
				// Like punt and puntExtrem, this needs casWraperActual, so it is only valid inside
				// a casella tag.
				casWraperActual.addPuntSecundari(getAttributeIntValue(xpp, "x", 0), getAttributeIntValue(xpp, "y", 0));
			}   
			if (xppName.equals("puntExtrem")){
				int dx = getAttributeIntValue(xpp, "deltaX", 0);
				int dy = getAttributeIntValue(xpp, "deltaY", 0);
				casWraperActual.addPuntSecundari(casWraperActual.getX() + dx, casWraperActual.getY() + dy);
			}   
			if (xppName.equals("sepMaxima")){
				casWraperActual.setSepMaximaX(getAttributeIntValue(xpp, "x", 0));
				casWraperActual.setSepMaximaY(getAttributeIntValue(xpp, "y", 0));
			}   
		}
	}

	protected void endElement(String tag){
		if (tag.equals("cami")){
			definintCami = false;
		}
		if (tag.equals("circuit")){
			definintCircuit = false;
			if (circuitCircular){
				// Closes the loop by making the last square read in the circuit lead to its first
				// square.
				casellaAnterior.setSeguent(casellaPrimeraCircuit);
			}
		}
		if (tag.equals("casella")){
			// Cleared so that the point tags after a square cannot attach to it.
			casWraperActual = null;
		}
		if (tag.equals("caselles")){
			definintCaselles = false;
		}
		if (tag.equals("daus")){
			definintDaus = false;
		}
	}


	public String getIdTauler() {
		return idTauler;
	}
	
	protected List<Jugador> jugadors;

	/**
	 * The getters read lazily: an empty or missing result triggers a read, which also serves the
	 * lazy constructor.
	 */
	public List<Jugador> getJugadors() {
		if (jugadors == null || jugadors.isEmpty()){
			llegeixJugadors();
		}
		return jugadors;
	}

	public HashMap<Integer, List<Integer>> getJugadorDaus() {
		if (jugadorDaus == null || jugadorDaus.size() == 0){
			llegeixJugadors();
		}
		return jugadorDaus;
	}

	public HashMap<Integer, PointF> getPosicioDaus() {
		if (posicioDaus == null || posicioDaus.size() == 0){
			llegeixXml(true);
		}
		return posicioDaus;
	}

	public List<Casella> getCaselles() {
		if (caselles == null || caselles.isEmpty()){
			// Reads without wrappers, while getCasellesWraper and getPosicioDaus read with them.
			llegeixXml(false);
		}
		return caselles;
	}

	public List<CasellaWraper> getCasellesWraper() {
		if (casellesWraper == null || casellesWraper.isEmpty()){
			llegeixXml(true);
		}
		return casellesWraper;
	}

	public Controlador getControlador(){
		return tauler.nouControlador();
	}

	public PlayerType[] getTipusJugador(){
		if (tipusJugadors == null){
			llegeixJugadors();
		}
		return tipusJugadors;
	}

	/**
	 * Builds the types offered online. IA1 becomes AUTOMATIC, other types with an id up to IA1's
	 * are kept, HUMAN is followed by ONLINE, and higher ids are dropped. For example, [HUMAN, IA1]
	 * becomes [HUMAN, ONLINE, AUTOMATIC].
	 */
	public PlayerType[] getTipusJugadorOnline(){
		ArrayList<PlayerType> list = new ArrayList<PlayerType>();
		for (PlayerType i : getTipusJugador()){
			if (i == PlayerType.TYPE_IA1){
				list.add(PlayerType.TYPE_AUTOMATIC);
				continue;
			}
			if (i.getId() <= PlayerType.TYPE_IA1.getId()){
				list.add(i);
				if (i == PlayerType.TYPE_HUMAN){
					list.add(PlayerType.TYPE_ONLINE);
				}
			}
		}
		PlayerType[] array = new PlayerType[list.size()];
		return list.toArray(array);
	}

	/**
	 * Index of the player's default type in getTipusJugador. It returns 0 when the type is not
	 * found, the same as a match on the first entry.
	 */
	public int getPosicioTipusDefecte(int numJugador){
		int n = 0;
		for (PlayerType tipus : getTipusJugador()){
			if (tipusDefecte.get(numJugador) == tipus){
				return n;
			}
			n++;
		}
		n = 0;
		return n;
	}

	/**
	 * Same search against the online list, which is rebuilt on every call.
	 */
	public int getPosicioTipusDefecteOnline(int numJugador){
		int n = 0;
		for (PlayerType tipus : getTipusJugadorOnline()){
			if (tipusDefecteOnline.get(numJugador) == tipus){
				return n;
			}
			n++;
		}
		n = 0;
		return n;
	}

	public AbstractTauler getTauler() {
		return tauler;
	}

	public String getNom() {
		return MissatgeFactory.getSingleton().getText(tauler.idStrNomJoc()).toString();
	}


	/*
	 * Serveix per accedir al XML del tauler
	 * */
	protected abstract boolean getAttributeBooleanValue(Object xpp,
			String nom, boolean default_);

	protected abstract float getAttributeFloatValue(Object xpp, String nom, float default_);

	protected abstract int getAttributeIntValue(Object xpp, String nom, int default_);

	protected abstract String getAttributeValue(Object xpp, String nom);

	protected abstract void llegeixXmlParcial(boolean wrappers);

	/**
	 * After the subclass parse, this resolves the links that can only be made once every square
	 * exists. Each iniciCami square gets its player's first cami square, each seguent source gets
	 * the square whose id is its key, and each seguent2 source gets the same.
	 */
	protected void llegeixXml(boolean wrappers) {

		llegeixXmlParcial(wrappers);

		Iterator iterator = casellesIniciCami.keySet().iterator();
		while (iterator.hasNext()) {
			int k = (Integer) iterator.next();
			casellesIniciCami.get(k).setCasellaCami1(casellesCami1.get(k));
		}
		iterator = casellesAmbSeguent.keySet().iterator();
		while (iterator.hasNext()){
			String idSeguent = (String) iterator.next();
			// The target is cast to CasellaBarricadeBifurcacio, so a seguent attribute must name
			// such a square.
			casellesAmbSeguent.get(idSeguent).setSeguent((CasellaBarricadeBifurcacio) casellesAmbId.get(idSeguent));
		}
		iterator = casellesAmbSeguent2.keySet().iterator();
		while (iterator.hasNext()){
			String idSeguent = (String) iterator.next();
			casellesAmbSeguent2.get(idSeguent).setSeguent2(casellesAmbId.get(idSeguent));
		}
	}

}
