/*
 * Holds a board game's squares, its players keyed by turn number and the controller that applies
 * the rules, and links each of them back to this board. A board is built from a board reader,
 * which supplies the controller, id, name and squares. Players are attached later through
 * setJugadors, which hands out pieces and asks the controller to place them if none is on a square
 * yet. Per-turn lookups of special squares scan the square list and cache the first match in maps.
 * Clones take fresh squares from the reader found for this board's id and clone each player
 * against the new board, for online play or minimax search.
 */
package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.lectortauler.ABaseLectorTauler;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.util.factories.LectorTaulerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class Tauler  {

    protected LinkedHashMap<Integer, Jugador> jugadors;
    protected List<Casella> caselles;
    protected String nom;
    protected String id;
    private String idGooglePlayGameServices;

    /**
     * Highest turn number seen by setJugadors; getSeguentJugador wraps back to 0 once it passes
     * this value. It is only ever raised, never lowered.
     */
    private int tornMaxim = 0;
    /**
     * Cache for lazyCasellesMaximesUnaFitxa, where 0 means not yet computed.
     */
    private int casellesMaximes = 0;

    public long getIdBdd() {
        return idBdd;
    }

    public void setIdBdd(long idBdd) {
        this.idBdd = idBdd;
    }

    private long idBdd = -1;

    public String getIdGooglePlayGameServices() {
        // Returns an empty string instead of null when no id has been set.
        return idGooglePlayGameServices == null ? "" : idGooglePlayGameServices;
    }

    public void setIdGooglePlayGameServices(String idGooglePlayGameServices) {
        this.idGooglePlayGameServices = idGooglePlayGameServices;
    }

    /**
     * Per-turn caches filled lazily by the getCasella lookups below; a turn with no matching
     * square is never stored, so its lookup rescans the list on every call and returns null.
     */
    private HashMap<Integer,Casella> mortes = new HashMap<Integer, Casella>();
    private HashMap<Integer,Casella> sortides = new HashMap<Integer, Casella>();
    private HashMap<Integer,Casella> finals = new HashMap<Integer, Casella>();
    private HashMap<Integer,CasellaIniciCami> inicisCami = new HashMap<Integer, CasellaIniciCami>();

    protected Controlador controlador;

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

    /**
     * Registers this board on the controller so the controller can reach it; both the public
     * constructor and clonarBase go through here.
     */
    private Tauler(Controlador controlador){
        //aixi es queda l'enllaç a pare
        this.controlador = controlador;
        controlador.setTauler(this);
    }

    public Controlador getControlador() {
        return controlador;
    }


    public Tauler(ABaseLectorTauler lt) {
        // Chains to the private constructor so the reader's controller points back to this board
        // before the squares are attached.
        this(lt.getControlador());
        String id = lt.getIdTauler();
        this.setId(id);
        this.setNom(lt.getNom());
        this.setCaselles(lt.getCaselles());
    }


    public List<Casella> getCaselles() {
        return caselles;
    }

    /**
     * For each player, hands out controlador.numFitxesJugador() pieces if it has none, links it to
     * this board and raises tornMaxim. For example, two fresh backgammon players with turns 0 and
     * 1 get 15 pieces each, tornMaxim becomes 1, and the controller places the starting pieces.
     */
    public void setJugadors(LinkedHashMap<Integer,Jugador> jugadors) {
        this.jugadors = jugadors;
        boolean fitxesColocades = false;
        for (Jugador jug : jugadors.values()) {
            if (jug.getFitxes().isEmpty()) {
                jug.addFitxes(controlador.numFitxesJugador());
            }
            jug.setTauler(this);
            if (jug.getTorn() > tornMaxim) {
                tornMaxim = jug.getTorn();
            }
            // Only each player's first piece is checked; if any player already has it on a square,
            // as in a restored game, the start placement is skipped.
            if (!fitxesColocades && jug.getFitxes() != null && !jug.getFitxes().isEmpty() && jug.getFitxes().get(0).getCasella() != null) {
                fitxesColocades = true;
            }
        }
        if (!fitxesColocades) {
            controlador.colocaFitxesInici();
        }
    }

    public Jugador getJugador(Integer torn) {
        return jugadors.get(torn);
    }

    public LinkedHashMap<Integer, Jugador> getJugadors() {
        return jugadors;
    }

    /**
     * Every square gets a back link to this board.
     */
    public void setCaselles(List<Casella> caselles) {
        this.caselles = caselles;
        for (Casella cas : this.caselles) {
            cas.setTauler(this);
        }
    }

    /**
     * Keeps the players' map order and splits them by the controller's haAcabat;
     * getJugadorsHaAcabat below returns the complement.
     */
    public List<Jugador> getJugadorsNoHaAcabat() {
        List<Jugador> ret = new ArrayList<Jugador>();
        for (Jugador jug : jugadors.values()) {
            if (!controlador.haAcabat(jug)) {
                ret.add(jug);
            }
        }
        return ret;
    }

    public List<Jugador> getJugadorsHaAcabat() {
        List<Jugador> ret = new ArrayList<Jugador>();
        for (Jugador jug : jugadors.values()) {
            if (controlador.haAcabat(jug)) {
                ret.add(jug);
            }
        }
        return ret;
    }

    /**
     * Returns the first square implementing ICasellaFi whose esFi accepts this turn, or null when
     * none does.
     */
    public Casella getCasellaFi(int torn) {
        if (!finals.containsKey(torn)) {
            for (Casella casella : caselles) {
                if (casella instanceof ICasellaFi && ((ICasellaFi) casella).esFi(torn)) {
                    finals.put(torn, casella);
                    break;
                }
            }
        }
        return finals.get(torn);
    }

    /**
     * The dead square is the first ICasellaSortida whose guardaMortes accepts the turn.
     */
    public Casella getCasellaMortes(Integer torn) {
        if (!mortes.containsKey(torn)) {
            for (Casella casella : caselles) {
                if (casella instanceof ICasellaSortida && ((ICasellaSortida) casella).guardaMortes(torn)) {
                    mortes.put(torn, casella);
                    break;
                }
            }
        }
        return mortes.get(torn);
    }


    /**
     * Matches the first path-start square whose color equals the turn number.
     */
    public CasellaIniciCami getCasellaIniciCami(Integer torn) {
        if (!inicisCami.containsKey(torn)) {
            for (Casella casella : caselles) {
                if (casella instanceof CasellaIniciCami && ((CasellaIniciCami) casella).getColor() == torn) {
                    inicisCami.put(torn, (CasellaIniciCami) casella);
                    break;
                }
            }
        }
        return inicisCami.get(torn);
    }

    public Casella getCasellaSortida(Integer torn) {
        if (!sortides.containsKey(torn)) {
            for (Casella casella : caselles) {
                if (casella instanceof ICasellaSortida && ((ICasellaSortida) casella).esSortida(torn)) {
                    sortides.put(torn, casella);
                    break;
                }
            }
        }
        return sortides.get(torn);
    }


    /**
     * es la casella seguent del mateix tipus que es l'original (aixi per al escales O.O.O.O i despres O.O.O.O fins arribar a l'ultim O)
     */
    public Casella getSeguentDelMateixTipus(Casella casOrigen, int torn) {
        // Walks forward along this turn's path until it reaches a square of exactly the origin's
        // class, so subclasses do not match. Returns null if the origin is null or the path ends
        // first. The match is cast to CasellaOcaOca, so the origin must be of that class.
        if (casOrigen != null) {
            Casella cas = casOrigen;
            do {
                if (cas.getSeguent(torn) == null) {
                    return null;
                }
                cas = cas.getSeguent(torn);
            } while (cas.getClass() != casOrigen.getClass());
            return (CasellaOcaOca) cas;
        } else {
            return null;
        }
    }

    /**
     * Steps the turn up by one, wrapping past tornMaxim to 0 and skipping turns with no player. A
     * null player starts from -1, so it gets the lowest turn. For example, with turns {0,2} and
     * tornMaxim 2: from 0 it skips 1 and returns 2; from 2 it goes 3, wraps to 0 and returns 0.
     */
    public Jugador getSeguentJugador(Jugador jug) {
        int torn;
        if (jug == null) {
            torn = -1;
        } else {
            torn = jug.getTorn();
        }
        do {
            torn++;
            if (torn > tornMaxim) {
                torn = 0;
            }
        } while (jugadors.get(torn) == null);//per mes mostruositat que el tauler tingui torns 0,2
        return jugadors.get(torn);
    }

    /**
     * Copies tornMaxim but takes new squares from the reader, so the clone's pieces sit on squares
     * that are not shared with this board. The caches and casellesMaximes start empty and are
     * filled again lazily.
     */
    private Tauler clonarBase(Controlador controladorPareClon) {
        Tauler ret = new Tauler(controladorPareClon);
        ret.tornMaxim = tornMaxim;
        ret.setCaselles(LectorTaulerFactory.getSingleton().getLectorFromId(id).getCaselles());
        return ret;
    }

    public Tauler clonarPerOnline(Controlador controladorPareClon) {
        // The cloned players are assigned directly rather than through setJugadors, so no pieces
        // are handed out and the start placement is not run.
        Tauler ret = clonarBase(controladorPareClon);
        LinkedHashMap<Integer, Jugador> retJugs = new LinkedHashMap<Integer, Jugador>(jugadors.size());
        //cal fer-ho aixi per a mantenir totes les referencies
        for (Jugador jug : jugadors.values()) {
            Jugador clon = jug.clonarPerOnline(ret);
            retJugs.put(jug.getTorn(), clon);
        }
        ret.jugadors = retJugs;
        return ret;
    }

    public Tauler clonarPerMiniMax(Controlador controladorPareClon) {
        Tauler ret = clonarBase(controladorPareClon);
        LinkedHashMap<Integer, Jugador> retJugs = new LinkedHashMap<Integer, Jugador>(jugadors.size());
        for (Jugador jug : jugadors.values()) {
            Jugador clon = jug.clonarPerMiniMax(ret);
            retJugs.put(jug.getTorn(), clon);
        }
        ret.jugadors = retJugs;
        return ret;
    }


    /**
     * First sets the phase back to inici, then resets players and data-holding squares, and only
     * after that places pieces, creates statistics and starts, so placement begins from a cleared
     * state.
     */
    public void reiniciarPartida() {

        getControlador().setFaseActual(Controlador.Fases.inici);

        Iterator jugadorsIterator = jugadors.values().iterator();
        while (jugadorsIterator.hasNext()) {
            Jugador jug = (Jugador) jugadorsIterator.next();
            jug.reiniciar();
        }

        // The same raw iterator variable is reused to walk the squares.
        jugadorsIterator = caselles.iterator();
        while (jugadorsIterator.hasNext()) {
            Casella cas = (Casella) jugadorsIterator.next();
            if (cas instanceof IcasellaAmbDades) {
                ((IcasellaAmbDades) cas).reiniciarDades();
            }
        }

        getControlador().colocaFitxesInici();
        getControlador().crearEstadistiquesPartida();

        getControlador().comencar_continuar();

    }

    /**
     * Computed once from the first player's distance measured from its dead square. This needs at
     * least one player and a dead square for that player's turn. A computed value of 0 is not
     * cached and is recomputed on each call.
     */
    public int lazyCasellesMaximesUnaFitxa() {
        if (casellesMaximes == 0) {
            Jugador qualsevol = getJugadors().values().iterator().next();//primer jugador
            casellesMaximes = getCasellaMortes(qualsevol.getTorn()).quantesFalten(qualsevol);
        }
        return casellesMaximes;
    }
}
