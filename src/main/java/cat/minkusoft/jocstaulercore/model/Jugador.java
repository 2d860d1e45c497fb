/*
 * Holds one player's pieces, optional neutral piece, dice and per-turn counters, and works out
 * which moves the player can make. The move lists are cached: lazyMovimentsPossibles and
 * lazyFitxesObligatories each build once, and resetMoviments must be called after the board or
 * dice change so they rebuild. Dice go through premerDaus, which starts or stops all dice
 * together, and engegarDaus, which may reroll up to ten times depending on tagradenElsDaus. The
 * owning Tauler's controlador is consulted for phase, move amounts, move review and messages.
 * clonarPerOnline and clonarPerMiniMax build automatic-player copies attached to another board.
 */
package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.ai.JugadorAutomatic;
import cat.minkusoft.jocstaulercore.ai.JugadorClonAiVirtual;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.ControladorParxis;
import cat.minkusoft.jocstaulercore.model.controlador.ControladorReversi;
import cat.minkusoft.jocstaulercore.model.controlador.Dau;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Jugador {

    /**
     * Shared by every Jugador instance and read only by tagradenElsDaus.
     */
    private static Random rnd = new Random();
    private FitxaNeutra fitxaNeutra;
    private int premiMoure;
    private int sisos;
    private Tauler tauler;
    private Fitxa ultimaFitxaMoguda;

    protected boolean premiRepetirTirada = false;
    private int casellesTotals = -1;
    private int color = 0;
    /**
     * Raised by addTornsParat and cleared by resetTornsParat or reiniciar; tagradenElsDaus reads
     * it to decide how readily an unusable roll is kept.
     */
    private int tornsParat = 0;
    /**
     * Cache for lazyFitxesObligatories; null means it must be rebuilt.
     */
    private List<Fitxa> fitxesObligatories = null;

    private List<Moviment> movimentsCalculats = new ArrayList<>();
    /**
     * True when movimentsCalculats is stale; resetMoviments sets it and lazyMovimentsPossibles
     * clears it on rebuilding.
     */
    private boolean calCalcularMoviments = true;
    /**
     * Maps each cell already analysed in the current rebuild to the first piece found on it, whose
     * moves later pieces on that cell copy.
     */
    private Map<Casella, Fitxa> casellesAnalitzades = new HashMap<>();
    private int torn;
    private List<Fitxa> fitxes;

    protected List<Dau> daus;
    private String nom;

    /**
     * @param torn per identificar el jugador
     */
    public Jugador(int torn, String nom, int totalDaus) {
        this.torn = torn;
        fitxes = new ArrayList<>();
        daus = new ArrayList<>(totalDaus);
        for (int i = 0; i < totalDaus; i++) {
            Dau dau = new Dau();
            // Each die keeps a link back to its owner.
            dau.setJugador(this);
            daus.add(dau);
        }
        // The name defaults to the turn number as text, e.g. torn 2 gives "2", and is replaced
        // only by a non-blank name.
        this.nom = String.valueOf(torn);
        if (nom != null && nom.trim().length() != 0) {
            setNom(nom);
        }
    }

    public void iniciEsperantDaus() {
        for (Dau dau : getDaus()) {
            dau.iniciEsperant(System.currentTimeMillis());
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
        return nom;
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

    public int getPremiMoure() {
        return premiMoure;
    }

    public void setPremiMoure(int premi) {
        this.premiMoure = premi;
    }

    public void setPremiRepetirTirada(boolean repetir) {
        premiRepetirTirada = repetir;
        // The controller is told only when the prize is granted, so the reset to false in
        // reiniciar fires no callback; a player with no board or controller just stores the flag.
        if (repetir && tauler != null && tauler.getControlador() != null) {
            tauler.getControlador().onPremiRepetir(torn);
        }
    }

    public boolean isPremiRepetirTirada() {
        return premiRepetirTirada;
    }

    public List<Dau> getDaus() {
        return daus;
    }

    public List<Fitxa> getFitxes() {
        return fitxes;
    }

    public Fitxa addFitxa() {
        Fitxa fit = new Fitxa();
        fit.setJugador(this);
        // Adding at index size() appends, so pieces keep their creation order.
        fitxes.add(fitxes.size(), fit);
        return fit;
    }

    public void addFitxaNeutra(FitxaNeutra fit) {
        // The neutral piece has one owner at a time, so the previous owner releases it before this
        // player takes it.
        if (fit.getJugador() != null) {
            fit.getJugador().removeFitxaNeutra();
        }
        fit.setJugador(this);
        fitxaNeutra = fit;
    }

    public void removeFitxaNeutra() {
        if (fitxaNeutra != null) {
            fitxaNeutra.setJugador(null);
            fitxaNeutra = null;
        }
    }

    public FitxaNeutra getFitxaNeutre() {
        return fitxaNeutra;
    }

    public void addFitxes(int total) {
        for (int a = 0; a < total; a++) {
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

    /**
     * Calcula un cop i emmagatzema les fitxes que és obligatori moure.
     */
    public List<Fitxa> lazyFitxesObligatories() {
        // Built once per move cycle; resetMoviments nulls it to force a rebuild, and callers get a
        // view they cannot modify.
        if (fitxesObligatories == null) {
            fitxesObligatories = new ArrayList<>();
            for (Fitxa fit : fitxes) {
                if (fit.getCasella().isObligatoriMoureFitxa(fit, daus)) {
                    fitxesObligatories.add(fit);
                }
            }
            if (fitxaNeutra != null && fitxaNeutra.getCasella().isObligatoriMoureFitxa(fitxaNeutra, daus)) {
                fitxesObligatories.add(fitxaNeutra);
            }
        }
        return Collections.unmodifiableList(fitxesObligatories);
    }

    public boolean totesVives() {
        for (Fitxa fit : fitxes) {
            if (fit.getCasella() instanceof CasellaPreso) {
                return false;
            }
        }
        return true;
    }

    public boolean comprovaPotMoureNoSabentDaus() {
        // In Parxis, a player with pieces in its dead cell can move whatever the dice, provided
        // its exit cell can take the first of those pieces.
        if (tauler.getControlador() instanceof ControladorParxis && tauler.getCasellaMortes(torn) != null
                && !tauler.getCasellaMortes(torn).fitxes.isEmpty() && tauler.getCasellaSortida(torn) != null
                && tauler.getCasellaSortida(torn).potQuedarse(tauler.getCasellaMortes(torn).fitxes.get(0))) {
            return true;
        }
        if (tauler.getControlador() instanceof ControladorReversi) {
            // In Reversi the first piece is the probe passed to each CasellaReversi, and the
            // answer is true at the first cell that accepts it.
            Fitxa qualsevol = fitxes.get(0);
            for (Casella cas : tauler.getCaselles()) {
                if (cas instanceof CasellaReversi && ((CasellaReversi) cas).potQuedarsePerContaun(qualsevol)) {
                    return true;
                }
            }
            return false;
        }
        // Otherwise every face 1 to 6 is mapped by the controller to one or more move amounts, and
        // the player can move if any piece has a destination for any of them.
        for (Fitxa fit : fitxes) {
            for (int n = 1; n <= 6; n++) {
                int[] nums = getTauler().getControlador().getQuantMou(this, n);
                for (int num : nums) {
                    MovimentFitxaList movs = fit.movimentsSegonsNumero(num);
                    if (movs.teDestins()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unlike the check above, this uses the dice already rolled through each piece's cached moves,
     * and includes the neutral piece.
     */
    public boolean comprovaPotMoureSabentDaus() {
        for (Fitxa fit : fitxes) {
            if (fit.lazyMoviments().teDestins()) {
                return true;
            }
        }
        if (fitxaNeutra != null && fitxaNeutra.lazyMoviments().teDestins()) {
            return true;
        }
        return false;
    }

    private boolean potRodarDaus() {
        // Rolling needs at least one die, the esperantDaus phase and the first die waiting to be
        // rolled.
        return daus.size() > 0 && tauler.getControlador().getFaseActual() == Controlador.Fases.esperantDaus
                && daus.get(0).isEsperantRodar();
    }

    private boolean potPremerDaus() {
        // si només tenim un dau no hi ha confusió
        if (getDaus().size() == 1) {
            return true;
        }
        // Starts null so the first die sets the state the others must match.
        Boolean esperant = null;
        for (Dau dau : getDaus()) {
            if (esperant == null) {
                esperant = dau.isEsperantRodar();
            } else if (esperant != dau.isEsperantRodar()) {
                // Si hi ha algun dau en espera i d'altres no, no sabríem
                // quins daus premer, per tant, no el deixarem premer
                return false;
            }
        }
        return true;
    }

    public int getDausFalten() {
        int ret = 0;
        for (Dau dau : daus) {
            if (!dau.isUtilitzat()) {
                ret++;
            }
        }
        return ret;
    }

    public boolean totsDausUtilitzats() {
        for (Dau dau : daus) {
            if (!dau.isUtilitzat()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true at once when a move exists or a repeat prize is held. Otherwise the roll is
     * kept less often the more turns the player has been stuck: with torns up to 4, tmp is 1 to 4
     * and the roll is kept when torns is not above tmp, e.g. always for 0, with chance 3/4 for 2
     * and 1/4 for 4.
     */
    public boolean tagradenElsDaus() {
        if (comprovaPotMoureSabentDaus() || isPremiRepetirTirada()) {
            return true;
        } else {
            int max = 4;
            int tmp;
            int torns = getTornsParat();
            // Above 4, tmp becomes nextInt(torns + 5) minus torns, from -torns to 4, and torns is
            // capped at 4, so only the top draw keeps the roll; e.g. torns 5 draws 0 to 9, tmp -5
            // to 4, kept only on 9, chance 1/10.
            if (torns > max) {
                tmp = max;
                tmp += torns;
                tmp++;
                tmp = rnd.nextInt(tmp);
                tmp -= torns;
                torns = max;
            } else {
                tmp = rnd.nextInt(max) + 1;
            }
            return !(torns > tmp);
        }
    }

    /**
     * Copies only the piece count, the neutral piece and casellesTotals, then attaches the clone
     * to the other board; the neutral piece is matched by its index in each controller's neutral
     * list, so both lists must share one order.
     */
    private void clonarBase(Jugador clon, Tauler taulerPareClon) {
        clon.addFitxes(fitxes.size());
        if (fitxaNeutra != null) {
            int posNeutre = tauler.controlador.getFitxesNeutres().indexOf(fitxaNeutra);
            clon.fitxaNeutra = (FitxaNeutra) taulerPareClon.controlador.getFitxesNeutres().get(posNeutre);
        }
        clon.casellesTotals = casellesTotals;
        clon.tauler = taulerPareClon;
    }

    Jugador clonarPerOnline(Tauler taulerPareClon) {
        Jugador ret = new JugadorAutomatic(torn, nom, daus.size());
        clonarBase(ret, taulerPareClon);
        return ret;
    }

    Jugador clonarPerMiniMax(Tauler taulerPareClon) {
        Jugador ret = new JugadorClonAiVirtual(torn, nom, daus.size());
        clonarBase(ret, taulerPareClon);
        return ret;
    }

    /**
     * Rebuilds only when stale, clearing both work collections first so no move from an earlier
     * cycle survives.
     */
    public List<Moviment> lazyMovimentsPossibles() {
        if (calCalcularMoviments) {
            calCalcularMoviments = false;
            movimentsCalculats.clear();
            casellesAnalitzades.clear();
            for (Fitxa fitxa : fitxes) {
                // Pieces whose cell reports no analysis needed add no moves.
                if (fitxa.getCasella().calAnalitzarMoviments()) {
                    analitzarMoviments(fitxa);
                }
            }
            // The neutral piece goes last; a null one is ignored inside analitzarMoviments.
            analitzarMoviments(fitxaNeutra);
            // The controller may change the list before it is cached and returned.
            tauler.controlador.revisarMoviments(movimentsCalculats, this);
        }
        return Collections.unmodifiableList(movimentsCalculats);

    }

    public List<Moviment> millorsMovimentsImmediat(int maxMovs) {
        // A fresh mutable copy, so changing it leaves the cached list untouched.
        ArrayList<Moviment> list = new ArrayList<>();
        list.addAll(lazyMovimentsPossibles());
        return list;
    }

    private void analitzarMoviments(Fitxa fitxa) {
        if (fitxa != null) {
            // Later pieces on a cell add nothing to movimentsCalculats, so each cell's moves
            // appear there through one piece only.
            if (casellesAnalitzades.keySet().contains(fitxa.getCasella())) {
                // la primera fitxa que trobem amb aquesta casella deixarà
                // calculats els moviments.
                fitxa.copiaMoviments(casellesAnalitzades.get(fitxa.getCasella()));
            } else {
                casellesAnalitzades.put(fitxa.getCasella(), fitxa);
                MovimentFitxaList movs = fitxa.lazyMoviments();
                for (Moviment mov : movs) {
                    // Only moves that reach a destination are listed; reasons-only entries are
                    // skipped.
                    if (mov != null && mov.teDesti()) {
                        movimentsCalculats.add(mov);
                    }
                }
            }
        }
    }

    /**
     * Returns the one source cell when every possible move starts there, and null when there are
     * no moves or moves start from two cells, e.g. moves from cells A, A, B give null.
     */
    public Casella nomesPotMoureUnaCasella() {
        Casella cas = null;
        for (Moviment mov : lazyMovimentsPossibles()) {
            if (cas == null) {
                cas = mov.getFitxaAMoure().getCasella();
            } else if (cas != mov.getFitxaAMoure().getCasella()) {
                cas = null;
                break;
            }
        }
        return cas;
    }

    /**
     * Marks both caches stale and clears each piece's own cached moves, neutral piece included.
     */
    public void resetMoviments() {
        calCalcularMoviments = true;
        fitxesObligatories = null;
        for (Fitxa fitxa : fitxes) {
            fitxa.resetMoviments();
        }
        if (fitxaNeutra != null) {
            fitxaNeutra.resetMoviments();
        }
    }

    /**
     * Clears prizes and counters; torn, name, pieces and dice are kept.
     */
    void reiniciar() {
        setPremiMoure(0);
        setPremiRepetirTirada(false);
        setSisos(0);
        tornsParat = 0;
        setUltimaFitxaMoguda(null);
    }

    /**
     * Acts only when all dice agree on waiting; then it rolls if rolling is allowed, otherwise it
     * stops them.
     */
    public void premerDaus() {
        if (potPremerDaus()) {
            if (potRodarDaus()) {
                engegarDaus();
            } else {
                pararDaus();
            }
        }
    }

    public void engegarDaus() {
        if (potRodarDaus()) {
            int a = 0;
            // Rolls at least once and at most ten times, rerolling while tagradenElsDaus rejects
            // the result.
            do {
                a++;
                for (Dau dau : getDaus()) {
                    dau.engegar();
                }
            } while (!tagradenElsDaus() && a < 10);
            getTauler().getControlador()
                    .addMissatge(EnumTextMissatge.msg_dice_rolling, Controlador.TIPUS_MISSATGE.persona);
        }
    }

    public void pararDaus() {
        // The controller is told before and after the dice stop, in that order, so it sees the
        // values only once all dice have stopped.
        getTauler().getControlador().beforeDauTirats();
        for (Dau dau : getDaus()) {
            dau.parar();
        }
        getTauler().getControlador().dauTirat();
    }
}
