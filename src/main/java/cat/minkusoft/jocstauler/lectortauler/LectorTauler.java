/*
 * Builds a playable board from an XML resource: the players, the squares with their screen
 * positions, the dice positions and the links between squares. The resource and the game rules
 * come from the AbstractTauler that JocsFactory returns for the given name. With nomesJugadors
 * only the players section is read. Otherwise a players pass runs first, then a second pass over
 * the same resource, in which boolean flags track which section is open. Squares inside cami or
 * circuit tags are chained with setSeguent, and paired squares (pont, escala, iniciCami/cami) are
 * matched through the maps kept in fields. Every XML coordinate is scaled by the ratio of the
 * board drawable's width to the reference width.
 */
package cat.minkusoft.jocstauler.lectortauler;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import cat.minkusoft.jocstauler.EscollirJugadorsActivity;
import cat.minkusoft.jocstauler.controlador.Controlador;
import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.CasellaBackgammon;
import cat.minkusoft.jocstauler.model.CasellaBackgammonGuardades;
import cat.minkusoft.jocstauler.model.CasellaBackgammonMortes;
import cat.minkusoft.jocstauler.model.CasellaBackgammonPrimera;
import cat.minkusoft.jocstauler.model.CasellaCami;
import cat.minkusoft.jocstauler.model.CasellaEscalaDau;
import cat.minkusoft.jocstauler.model.CasellaEscalaSerp;
import cat.minkusoft.jocstauler.model.CasellaFi;
import cat.minkusoft.jocstauler.model.CasellaIniciCami;
import cat.minkusoft.jocstauler.model.CasellaNormal;
import cat.minkusoft.jocstauler.model.CasellaOcaLaberint;
import cat.minkusoft.jocstauler.model.CasellaOcaMort;
import cat.minkusoft.jocstauler.model.CasellaOcaNormal;
import cat.minkusoft.jocstauler.model.CasellaOcaOca;
import cat.minkusoft.jocstauler.model.CasellaOcaPont;
import cat.minkusoft.jocstauler.model.CasellaOcaSortida;
import cat.minkusoft.jocstauler.model.CasellaOcaTrampa;
import cat.minkusoft.jocstauler.model.CasellaPreso;
import cat.minkusoft.jocstauler.model.CasellaSeguro;
import cat.minkusoft.jocstauler.model.CasellaSortida;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.vista.CasellaWraper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LectorTauler
{

    /**
     * Path-start squares keyed by player turn. After parsing, each one is given the first
     * CasellaCami of the same turn, taken from casellesCami1.
     */
    private HashMap<Integer, CasellaIniciCami> casellesIniciCami = new HashMap<Integer, CasellaIniciCami>();

    /**
     * The first CasellaCami created for each turn. Later path squares of that turn do not replace
     * it.
     */
    private HashMap<Integer, CasellaCami> casellesCami1 = new HashMap<Integer, CasellaCami>();

    /**
     * Keyed by idEscala. It holds the first square seen with each id so that its partner can be
     * linked to it. Created lazily on the first escala square.
     */
    private HashMap<String, CasellaEscalaSerp> casellesEscales;

    /**
     * Keyed by idPont, the same way as casellesEscales, for bridge squares.
     */
    private HashMap<String, CasellaOcaPont> casellesPont;
    private Drawable taulerDrawable = null;
    private List<Jugador> jugadors;
    private List<Casella> caselles = new ArrayList<Casella>();
    private List<CasellaWraper> casellesWraper = new ArrayList<CasellaWraper>();
    /**
     * Dice id to screen point, already scaled by the board factor. A repeated id overwrites the
     * earlier point.
     */
    private HashMap<Integer, Point> posicioDaus = new HashMap<Integer, Point>();
    /**
     * Player number to the list of integers from that player's comma-separated "dau" attribute,
     * for example "1,2" becomes [1, 2].
     */
    private HashMap<Integer, List<Integer>> jugadorDaus = new HashMap<Integer, List<Integer>>();
    private int[] tipusJugadors;
    /**
     * Default player type of each jugador tag, in XML order, so index n belongs to player n.
     */
    private List<Integer> tipusDefecte = new ArrayList<Integer>();
    private Resources res;
    private AbstractTauler joc;

    /**
     * When nomesJugadors is true only the players, their dice lists and the allowed types are
     * filled. The squares, positions and board drawable stay empty or null.
     */
    public LectorTauler(Resources res, String nomXml, boolean nomesJugadors)
    {
	this.res = res;
	joc = JocsFactory.getTauler(nomXml);
	if (nomesJugadors) {
	    llegeixJugadors();
	} else {

	    llegeixTot();
	}
    }

    private void llegeixTot()
    {
	// deltaX and deltaY keep their last value between punt tags, so a point without a delta reuses
	// the previous step.
	float x, y, deltaX = 0, deltaY = 0;
	float xAnterior = 0, yAnterior = 0;
	// factor stays 0 until the tauler tag is read, so any point parsed before that tag scales to
	// 0.
	float factor = 0f;
	boolean definintCaselles = false;
	boolean definintCami = false;
	boolean definintCircuit = false;
	boolean definintDaus = false;
	boolean circuitCircular = true;
	// Starts at -1 so that a cami tag without a jugador attribute gets 0, the next one 1, and so
	// on.
	int jugadorCami = -1;
	int jugador;
	Casella casella;
	Casella casellaAnterior = null;
	Casella casellaPrimeraCircuit = null;
	CasellaWraper casWraperActual = null;
	int eventType;
	llegeixJugadors();
	// The lists are replaced so the board pass starts with no squares.
	caselles = new ArrayList<Casella>();
	casellesWraper = new ArrayList<CasellaWraper>();
	XmlResourceParser xpp = res.getXml(joc.idXmlDefinicio());
	try {
	    // Moves past the start-document event before the loop begins.
	    xpp.next();
	    eventType = xpp.getEventType();
	    while (eventType != XmlPullParser.END_DOCUMENT) {
		if (eventType == XmlPullParser.START_TAG) {
		    if (xpp.getName().equals("tauler")) {
			int ampleTaulerReferencia = xpp.getAttributeIntValue(null, "ampleTaulerReferencia", 0);
			taulerDrawable = res.getDrawable(joc.idDwTauler());
			// Example: a drawable 1024 px wide with ampleTaulerReferencia 512 gives factor 2, so
			// an XML x of 100 is placed at 200.
			factor = (float) (taulerDrawable.getIntrinsicWidth()) / ampleTaulerReferencia;
		    }
		    if (!definintCaselles && xpp.getName().equals("caselles")) {
			definintCaselles = true;
		    }
		    if (definintCaselles) {
			if (xpp.getName().equals("cami")) {
			    definintCami = true;
			    casellaAnterior = null;
			    // With no attribute, each cami takes the turn after the previous cami's turn.
			    jugadorCami = xpp.getAttributeIntValue(null, "jugador", jugadorCami + 1);
			}
			if (xpp.getName().equals("circuit")) {
			    definintCircuit = true;
			    casellaAnterior = null;
			    casellaPrimeraCircuit = null;
			    circuitCircular = xpp.getAttributeBooleanValue(null, "circular", true);
			}
			if (xpp.getName().equals("casella")) {
			    // Inside a cami the path's player is used, and any jugador attribute on the square
			    // is ignored.
			    if (definintCami) {
				jugador = jugadorCami;
			    } else
				jugador = xpp.getAttributeIntValue(null, "jugador", -1);

			    casella = novaCasella(xpp, jugador);
			    casWraperActual = new CasellaWraper(casella);

			    caselles.add(casella);
			    casellesWraper.add(casWraperActual);
			    // Only squares inside a path or circuit are linked, each one becoming the
			    // successor of the one before it. Squares elsewhere get no successor here.
			    if (definintCami || definintCircuit) {
				if (casellaAnterior != null) {
				    casellaAnterior.setSeguent(casella);
				}
				casellaAnterior = casella;
			    }
			    // Each circuit keeps its own first square, so a circular circuit loops back to it.
			    if (definintCircuit && casellaPrimeraCircuit == null) {
				casellaPrimeraCircuit = casella;
			    }
			}
			// A punt must sit inside a casella tag, because casWraperActual is set to null when a
			// casella closes.
			if (xpp.getName().equals("punt")) {
			    x = xpp.getAttributeIntValue(null, "x", 0);
			    y = xpp.getAttributeIntValue(null, "y", 0);
			    // el desplaçament pot venir com a decimal o com a enter
			    try {

				deltaX = xpp.getAttributeFloatValue(null, "deltaX", deltaX);
			    } catch (RuntimeException e) {
				deltaX = xpp.getAttributeIntValue(null, "deltaX", (int) deltaX);
			    }
			    try {

				deltaY = xpp.getAttributeFloatValue(null, "deltaY", deltaY);
			    } catch (RuntimeException e) {
				deltaY = xpp.getAttributeIntValue(null, "deltaY", (int) deltaY);
			    }
			    // sense x explícita, el punt es calcula a partir de l'anterior
			    if (x == 0) {
				x = xAnterior + deltaX;
				y = yAnterior + deltaY;
			    }
			    casWraperActual.setXY(x * factor, y * factor);
			    // The unscaled XML values are kept, so deltas accumulate in reference units and
			    // are scaled only when stored.
			    xAnterior = x;
			    yAnterior = y;
			    int sepH = (int) (xpp.getAttributeIntValue(null, "separacioH", 0) * factor);
			    int sepV = (int) (xpp.getAttributeIntValue(null, "separacioV", 0) * factor);
			    // Adds two secondary points, symmetric about the main point. Example: main point
			    // (200,100) with sepH 10 gives (190,100) and (210,100).
			    if (sepH > 0 || sepV > 0) {
				casWraperActual.addPuntSecundari(casWraperActual.getX() - sepH, casWraperActual.getY() - sepV);
				casWraperActual.addPuntSecundari(casWraperActual.getX() + sepH, casWraperActual.getY() + sepV);
			    }
			}
			if (xpp.getName().equals("puntSecundari")) {
			    casWraperActual.addPuntSecundari(xpp.getAttributeIntValue(null, "x", 0) * factor,
				    xpp.getAttributeIntValue(null, "y", 0) * factor);
			}
			// Unlike puntSecundari, which is absolute, puntExtrem is an offset from the square's
			// main point, scaled by the factor.
			if (xpp.getName().equals("puntExtrem")) {
			    int dx = (int) (xpp.getAttributeIntValue(null, "deltaX", 0) * factor);
			    int dy = (int) (xpp.getAttributeIntValue(null, "deltaY", 0) * factor);
			    casWraperActual.addPuntSecundari(casWraperActual.getX() + dx, casWraperActual.getY() + dy);
			}
			if (xpp.getName().equals("sepMaxima")) {
			    casWraperActual.setSepMaximaX((int) (xpp.getAttributeIntValue(null, "x", 0) * factor));
			    casWraperActual.setSepMaximaY((int) (xpp.getAttributeIntValue(null, "y", 0) * factor));
			}
		    }
		    if (!definintDaus && xpp.getName().equals("daus")) {
			definintDaus = true;
		    }

		    // A dau tag counts only inside a daus section, and its id defaults to 0.
		    if (definintDaus && xpp.getName().equals("dau")) {

			Point punt = new Point();
			punt.x = (int) (xpp.getAttributeIntValue(null, "x", 0) * factor);
			punt.y = (int) (xpp.getAttributeIntValue(null, "y", 0) * factor);

			posicioDaus.put(xpp.getAttributeIntValue(null, "id", 0), punt);
		    }
		}
		if (eventType == XmlPullParser.END_TAG) {
		    if (xpp.getName().equals("cami")) {
			definintCami = false;
		    }
		    if (xpp.getName().equals("circuit")) {
			definintCircuit = false;
			// In a circular circuit the last square's successor is set to the circuit's first
			// square, closing the loop.
			if (circuitCircular)
			    casellaAnterior.setSeguent(casellaPrimeraCircuit);
		    }
		    if (xpp.getName().equals("casella")) {
			// Cleared so that point tags after the square closes cannot change it.
			casWraperActual = null;
		    }
		    if (xpp.getName().equals("caselles")) {
			definintCaselles = false;
		    }
		    if (xpp.getName().equals("daus")) {
			definintDaus = false;
		    }
		}
		eventType = xpp.next();

	    }
	} catch (XmlPullParserException ex) {
	    Logger.getLogger(EscollirJugadorsActivity.class.getName()).log(Level.SEVERE, null, ex);
	} catch (IOException ex) {
	    Logger.getLogger(EscollirJugadorsActivity.class.getName()).log(Level.SEVERE, null, ex);
	} finally {
	    xpp.close();
	}
	// Runs after the whole document is read, so a path start can come before or after its path
	// squares. A turn with no cami square gets null.
	for (int i : casellesIniciCami.keySet()) {
	    casellesIniciCami.get(i).setCasellaCami1(casellesCami1.get(i));
	}

	for (CasellaWraper cw : casellesWraper) {
	}
    }

    /**
     * Reads only the jugadors section and stops at its closing tag. The n-th jugador tag uses the
     * n-th entry of joc.jugadors(), so the XML must not list more players than the game defines.
     */
    private void llegeixJugadors()
    {
	int eventType;
	int numJug = 0;
	boolean dinsJugadors = false;
	jugadors = new ArrayList<Jugador>();
	XmlResourceParser xpp = res.getXml(joc.idXmlDefinicio());

	try {
	    xpp.next();
	    eventType = xpp.getEventType();

	    while (eventType != XmlPullParser.END_DOCUMENT) {
		if (eventType == XmlPullParser.START_TAG) {
		    if (!dinsJugadors && xpp.getName().equals("jugadors")) {
			dinsJugadors = true;
			// The allowed player types come from the game and not from the XML.
			tipusJugadors = joc.tipusPossiblesJugador();
		    } else {
			if (dinsJugadors && xpp.getName().equals("jugador")) {
			    AbstractJugador aJug = joc.jugadors()[numJug];
			    tipusDefecte.add(aJug.tipusDefecte);
			    String nom = res.getString(aJug.getIdStrNom());
			    // The player's turn is its position among the jugador tags, starting at 0.
			    Jugador jug = new Jugador(numJug, nom, joc.getNumFitxes(), joc.getNumDaus());
			    jug.setColorA(aJug.getColorA());
			    jug.setColorR(aJug.getColorR());
			    jug.setColorG(aJug.getColorG());
			    jug.setColorB(aJug.getColorB());
			    List<Integer> daus = new ArrayList<Integer>();
			    String[] dausJugador = xpp.getAttributeValue(null, "dau").split(",");
			    for (String num : dausJugador)
				daus.add(Integer.parseInt(num));

			    jugadorDaus.put(numJug, daus);
			    jugadors.add(jug);
			    numJug++;
			}
		    }
		} else {
		    if (eventType == XmlPullParser.END_TAG) {
			if (xpp.getName().equals("jugadors")) {
			    // Leaves the loop at the end of the players section, so the rest of the document
			    // is not read in this pass.
			    break;
			}
		    }
		}
		eventType = xpp.next();

	    }
	} catch (XmlPullParserException ex) {
	    Logger.getLogger(EscollirJugadorsActivity.class.getName()).log(Level.SEVERE, null, ex);
	} catch (IOException ex) {
	    Logger.getLogger(EscollirJugadorsActivity.class.getName()).log(Level.SEVERE, null, ex);
	} finally {
	    xpp.close();
	}

    }

    /**
     * Creates the square for the tipus attribute, with torn as the owning player, and records
     * pairing data in the field maps. An unknown tipus throws a RuntimeException.
     */
    private Casella novaCasella(XmlResourceParser xpp, int torn)
    {

	String tipus = xpp.getAttributeValue(null, "tipus");
	Casella casella;
	CasellaIniciCami ci;
	CasellaOcaPont pont;
	CasellaEscalaSerp escala;
	// These square types belong to one player, so a negative torn (no jugador attribute and not
	// inside a cami) stops parsing with an exception.
	if (torn < 0
		&& (tipus.equals("backgammonFi") || tipus.equals("backgammonMortes") || tipus.equals("backgammonInici")
			|| tipus.equals("cami") || tipus.equals("iniciCami") || tipus.equals("sortida") || tipus
			    .equals("preso")||tipus.equals("sortida"))) {
	    throw new RuntimeException("falta definir el jugador corresponent a aquesta casella");
	}
	if (tipus.equals("cami")) {

	    casella = new CasellaCami(torn);
	    if (casellesCami1.get(torn) == null)
		casellesCami1.put(torn, (CasellaCami) casella);

	} else if (tipus.equals("fi"))
	    casella = new CasellaFi();
	else if (tipus.equals("iniciCami")) {
	    ci = new CasellaIniciCami(torn);
	    // A second iniciCami for the same turn replaces the first one in the map.
	    casellesIniciCami.put(torn, ci);
	    casella = ci;
	} else if (tipus.equals("normal"))
	    casella = new CasellaNormal();
	else if (tipus.equals("preso"))
	    casella = new CasellaPreso(torn);
	else if (tipus.equals("seguro"))
	    casella = new CasellaSeguro();
	else if (tipus.equals("sortida"))
	    casella = new CasellaSortida(torn);
	else if (tipus.equals("normalOca"))
	    casella = new CasellaOcaNormal();
	else if (tipus.equals("oca"))
	    casella = new CasellaOcaOca();
	else if (tipus.equals("sortidaOca"))
	    casella = new CasellaOcaSortida();
	else if (tipus.equals("pou"))
	    casella = new CasellaOcaTrampa(CasellaOcaTrampa.TipusTrampa.pou);
	else if (tipus.equals("hostal"))
	    casella = new CasellaOcaTrampa(CasellaOcaTrampa.TipusTrampa.hostal);
	else if (tipus.equals("presoOca"))
	    casella = new CasellaOcaTrampa(CasellaOcaTrampa.TipusTrampa.preso);
	else if (tipus.equals("mort"))
	    casella = new CasellaOcaMort();
	else if (tipus.equals("laberint"))
	    casella = new CasellaOcaLaberint();
	else if (tipus.equals("escalaDau"))
	    casella = new CasellaEscalaDau();
	else if (tipus.equals("backgammon"))
	    casella = new CasellaBackgammon();
	else if (tipus.equals("backgammonPrimera"))
	    casella = new CasellaBackgammonPrimera(torn);
	else if (tipus.equals("backgammonGuardades"))
	    casella = new CasellaBackgammonGuardades(torn);
	else if (tipus.equals("backgammonMortes"))
	    casella = new CasellaBackgammonMortes(torn);
	else if (tipus.equals("pont")) {
	    if (casellesPont == null)
		casellesPont = new HashMap<String, CasellaOcaPont>();

	    pont = new CasellaOcaPont();
	    String id = xpp.getAttributeValue(null, "idPont");
	    CasellaOcaPont parella = casellesPont.get(id);
	    // The first bridge with an id is stored, and each later bridge with that id is paired with
	    // the stored one through setParella.
	    if (parella == null) {
		casellesPont.put(id, pont);
	    } else {
		pont.setParella(parella);
	    }
	    casella = pont;
	} else if (tipus.equals("escala")) {
	    if (casellesEscales == null)
		casellesEscales = new HashMap<String, CasellaEscalaSerp>();

	    escala = new CasellaEscalaSerp();
	    String id = xpp.getAttributeValue(null, "idEscala");
	    CasellaEscalaSerp parella = casellesEscales.get(id);
	    if (parella == null) {
		casellesEscales.put(id, escala);
	    } else {
		// Example: idEscala "a" is first seen at square 5, then at square 20 without origen, so
		// square 5 gets square 20 as its destination. With origen="true", square 20 would get
		// square 5 as its destination instead.
		if (xpp.getAttributeBooleanValue(null, "origen", false)) {
		    escala.setDesti(parella);
		} else {
		    parella.setDesti(escala);
		}
	    }
	    casella = escala;
	} else
	    throw new RuntimeException("casella sense tipus definit: " + tipus);

	return casella;
    }

    public void ompleDadesAuxJugador(Jugador jug)
    {
	// Copies the ARGB colour of the parsed player with the same turn. If no player matches, jug is
	// left unchanged.
	for (Jugador ref : jugadors) {
	    if (ref.getTorn() == jug.getTorn()) {
		jug.setColorA(ref.getColorA());
		jug.setColorR(ref.getColorR());
		jug.setColorG(ref.getColorG());
		jug.setColorB(ref.getColorB());
		break;
	    }
	}
    }

    public Drawable getTaulerDrawable()
    {
	return taulerDrawable;
    }

    public List<Jugador> getJugadors()
    {
	return jugadors;
    }

    public HashMap<Integer, List<Integer>> getJugadorDaus()
    {
	return jugadorDaus;
    }

    public HashMap<Integer, Point> getPosicioDaus()
    {
	return posicioDaus;
    }

    public List<Casella> getCaselles()
    {
	return caselles;
    }

    public List<CasellaWraper> getCasellesWraper()
    {
	return casellesWraper;
    }

    public Controlador getControlador()
    {

	return joc.nouControlador();
    }

    public int[] getTipusJugador()
    {
	return tipusJugadors;
    }

    /**
     * Returns the index in tipusJugadors of the player's default type, or 0 if that type is not
     * listed. Example: types {1,3,4,5} with default 3 give 1.
     */
    public int getPosicioTipusDefecte(int numJugador)
    {
	for (int i = 0; i < tipusJugadors.length; ++i) {
	    if (tipusDefecte.get(numJugador).intValue() == tipusJugadors[i]) {
		return i;
	    }
	}
	return 0;
    }

    public AbstractTauler getJoc()
    {
	return joc;
    }

    public String getNomSegonsXML(String nomXml)
    {
	return res.getString(joc.idStrNomTauler());

    }
}
