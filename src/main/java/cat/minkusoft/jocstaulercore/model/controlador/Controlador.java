/*
 * Runs a turn-based board game, optionally with dice, through the phases inici, esperantDaus,
 * esperantMoure and haAcabat, keeping the current player, the turn that opened the round and an
 * undo snapshot as shared state. comencar_continuar starts or resumes play. dauTirat waits for the
 * last die to stop and then calls tocaMoure. movimentIndicat hands a chosen move to the animation
 * listener, and movimentFinalitzat applies it and decides whether the same player moves again,
 * rolls again or passes the turn through seguentJugador. Subclasses supply the dice rules, the
 * starting layout, the saved preferences and the extra cloning through the abstract hooks. The
 * class also builds human and AI players, filters the message bar by player kind, and clones
 * itself for online play or minimax search, which uses heuristica to score a position.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.ai.AbstractComputeMovementDelegate;
import cat.minkusoft.jocstaulercore.ai.AiMinimaxMovementDelegate;
import cat.minkusoft.jocstaulercore.ai.AiNomesInmediatMovementDelegate;
import cat.minkusoft.jocstaulercore.ai.AiTirarPerTirarMovementDelegate;
import cat.minkusoft.jocstaulercore.ai.JugadorAutomatic;
import cat.minkusoft.jocstaulercore.ai.JugadorClonAiVirtual;
import cat.minkusoft.jocstaulercore.estadistiques.EstadistiquesPartida;
import cat.minkusoft.jocstaulercore.lectortauler.AbstractTauler;
import cat.minkusoft.jocstaulercore.lectortauler.JocsFactory;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.FitxaNeutra;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.Tauler;
import cat.minkusoft.jocstaulercore.model.missatges.Missatge;
import cat.minkusoft.jocstaulercore.online.model.RepeateMovementDelegate;
import cat.minkusoft.jocstaulercore.online.model.SendToServerMovementDelegate;
import cat.minkusoft.jocstaulercore.online.model.WaitMovementDelegate;
import cat.minkusoft.jocstaulercore.tutorial.TutorialListener;
import cat.minkusoft.jocstaulercore.util.factories.MissatgeFactory;
import cat.minkusoft.jocstaulercore.util.factories.PreferencesFactory;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public abstract class Controlador {
    public String tag = "controlador";

    public enum Fases {inici, esperantDaus, esperantMoure, haAcabat}

    ;

    /**
     * Filled by estableixArribada: "exa" and "nor" map to their constants and any other text maps
     * to reb. Saved as "arribada:<name>".
     */
    public enum Arribades {nor, reb, exa}

    /**
     * addMissatgeText shows persona texts only while the current player is not virtual, automatic
     * texts only while it is virtual, and tots texts in both cases.
     */
    public enum TIPUS_MISSATGE {tots, persona, automatic}

    /**
     * Package-visible. Changing it through setFaseActual is what notifies players, statistics and
     * listeners.
     */
    Fases faseActual = Fases.inici;
    private Arribades arribada;
    private Missatge missatge;
    protected Tauler tauler;
    /**
     * Set to -1 when a player finishes. The next seguentJugador then takes the new current
     * player's turn as the start of the round.
     */
    private int tornPrimer = 0;//Marca qui és el primer que s'ha mogut.
    protected Jugador jugadorActual;
    private IjugadorAcabatListener haAcabatListener;
    private ArrayList<IDausTiratsListener> dausTiratListeners;
    private ArrayList<IfitxaMogudaListener> fitxaMogudaListeners;
    private List<IjugadorActualCanviatListener> jugadorActualCanviatListeners;
    /**
     * Passed to the pieces listener whenever a piece dies. It stays null unless a subclass assigns
     * it.
     */
    protected Runnable ferDespresMatar = null;
    /**
     * Starts true, so movimentFinalitzat does nothing until comencar_continuar clears it. pausar
     * sets it again.
     */
    private boolean pausat = true;
    private boolean permetrePararDau = true;
    /**
     * Snapshot taken after a human roll or on resume while a move is awaited. It is null for
     * virtual players, and canUndo reports on it.
     */
    private Dades undo = null;
    private IpotFerZoomListener potferFerZoomListener;
    protected ImissatgeListener missatgeListener;
    private EstadistiquesPartida estadistiquesPartida;
    private IfitxesIniciAccioListener fitxesIniciAccioListener;
    /**
     * Lazy cache for lazyCasellesMaximes. A negative value means it has not been computed yet.
     */
    private int casellesMaximes = -1;
    private TutorialListener tutorialListener = null;
    private IfaseActualCanviatListener faseActualListener = null;

    /**
     * Hook for subclasses; the base version always answers false.
     */
    public boolean revisarMoviments(List<Moviment> movimentsCalculats, Jugador jugador) {
        return false;
    }

    public boolean estaJugantElPrimer() {
        // After the game ends this is false even if the last player held tornPrimer.
        return faseActual != Fases.haAcabat && jugadorActual.getTorn() == tornPrimer;
    }

    //Indica si el jugador tornJugador ja ha mogut en aquesta ronda, comptant a partir del primer que s'ha mogut
    public boolean jugadorHaMogutEnAquestTorn(int tornJugador) {
        // Example with turns 0..3, tornPrimer 2 and current turn 0: the current turn is below
        // tornPrimer, so turns 2 and 3 count as moved. With current turn 3, only turn 2 counts.
        // While the first player is still on turn, nobody counts.
        boolean mogut = false;
        if (!estaJugantElPrimer()) {//Començant pel primer, tornJugador és un possible moviment quan tornJugador!=tornPrimer i només fins arribar al jugadorActual
            if (tornJugador == tornPrimer)
                mogut = true;
            else {
                int actual = jugadorActual.getTorn();
                if (actual > tornPrimer) {
                    if (tornJugador >= tornPrimer && tornJugador < actual)
                        mogut = true;
                } else {
                    if (tornJugador >= tornPrimer || tornJugador < actual)
                        mogut = true;
                }
            }
        }
        return mogut;
    }

    public List<FitxaNeutra> getFitxesNeutres() {
        return null;
    }

    public boolean seleccionarFitxaAutomaticament() {
        return false;
    }

    public boolean dobleConfirmacioFitxaMarcadaAutomaticament() {
        return false;
    }

    /**
     * The dice count and the statistics colour come from the game definition for the board id,
     * indexed by torn. An online player is a JugadorAutomatic with no compute delegate, and
     * getTipusJugador reads a null delegate back as TYPE_ONLINE.
     */
    public final Jugador nouJugador(PlayerType tipus, int torn, String nom, boolean desOnline) {
        AbstractTauler joc = JocsFactory.getTauler(tauler.getId());
        int totalDaus = joc.getNumDaus();
        Jugador ret;
        if (tipus == PlayerType.TYPE_HUMAN) {
            ret = new Jugador(torn, nom, totalDaus);
        } else if (tipus == PlayerType.TYPE_ONLINE) {//jugador remot
            ret = new JugadorAutomatic(torn, nom, totalDaus);
        } else {
            ret = new JugadorAutomatic(torn, nom, totalDaus);
            ((JugadorAutomatic) ret).setComputeMovementDelegate(nouComputeMovementDelegate(tipus, desOnline));
        }
        ret.setColor(joc.jugadors()[torn].getColorEstadistiques());
        return ret;
    }

    public AbstractComputeMovementDelegate nouComputeMovementDelegate(PlayerType tipus, boolean desOnline) {
        // A player created from online play always gets the simplest AI, whatever type was asked
        // for. TYPE_IA3 gets minimax, and every other type, such as TYPE_IA2, gets the
        // immediate-only AI.
        if (desOnline || tipus == PlayerType.TYPE_AUTOMATIC || tipus == PlayerType.TYPE_IA1)
            return new AiTirarPerTirarMovementDelegate();
        else if (tipus == PlayerType.TYPE_IA3)
            return new AiMinimaxMovementDelegate(3, 0.0f, 0);
        else
            return new AiNomesInmediatMovementDelegate();
    }

    public final PlayerType getTipusJugador(Jugador jug) {
        PlayerType tipus;
        // The class is compared exactly, so only a plain JugadorAutomatic has its delegate
        // inspected. Any other class, subclasses included, is reported as TYPE_HUMAN.
        if (jug.getClass() == JugadorAutomatic.class) {
            AbstractComputeMovementDelegate compute = ((JugadorAutomatic) jug).getComputeMovementDelegate();
            if (compute == null || compute instanceof SendToServerMovementDelegate) {
                tipus = PlayerType.TYPE_ONLINE;
            } else if (compute instanceof RepeateMovementDelegate) {
                // A repeat delegate replays moves for a player and remembers the type of player it
                // stands in for, so that original type is reported.
                tipus = ((RepeateMovementDelegate) compute).getOriginalType();
            } else {
                tipus = getTipusJugador(compute);
            }
        } else {
            tipus = PlayerType.TYPE_HUMAN;
        }
        return tipus;
    }

    public PlayerType getTipusJugador(AbstractComputeMovementDelegate compute) {
        // Exact class comparisons, the reverse of nouComputeMovementDelegate. Any other delegate
        // class, such as AiTirarPerTirarMovementDelegate, reads as TYPE_AUTOMATIC.
        if (compute.getClass() == AiMinimaxMovementDelegate.class) {
            return PlayerType.TYPE_IA3;
        } else if (compute.getClass() == AiNomesInmediatMovementDelegate.class) {
            return PlayerType.TYPE_IA2;
        } else {
            return PlayerType.TYPE_AUTOMATIC;
        }
    }

    public Jugador getSeguentHuma(Jugador jug) {
        int intents = 0;
        // The check starts with jug itself, so jug is returned when it is an unfinished
        // non-virtual player. The walk is capped at one step per player, and the result is null
        // when it stops on a virtual player.
        while ((jug instanceof JugadorVirtual || haAcabat(jug)) && intents < tauler.getJugadors().size()) { //protegeix un while infinit
            jug = tauler.getSeguentJugador(jug);
            intents++;
        }
        return (jug instanceof JugadorVirtual ? null : jug);
    }

    public Jugador getSeguentHuma() {
        return getSeguentHuma(jugadorActual);
    }

    public JugadorAutomatic getSeguentAutomatic(Jugador jug) {
        int intents = 0;
        // Unlike getSeguentHuma, this moves one player ahead before the first check, so jug is
        // only returned after a full lap. The result is null when it stops on a non-virtual
        // player.
        jug = tauler.getSeguentJugador(jug);
        while ((!(jug instanceof JugadorVirtual) || haAcabat(jug)) && intents < tauler.getJugadors().size()) { //protegeix un while infinit
            jug = tauler.getSeguentJugador(jug);
            intents++;
        }
        return (!(jug instanceof JugadorVirtual) ? null : (JugadorAutomatic) jug);
    }

    public JugadorAutomatic getSeguentAutomatic() {
        return getSeguentAutomatic(jugadorActual);
    }

    int getFitxesJugadorMaximes() {
        return numFitxesJugador();
    }

    public boolean quanGuanyaUnAcaba() {
        return false;
    }

    /**
     * The base answers true for every player. Subclasses can say a player can never move again,
     * and alguPodraMoureAlgunDia then uses that to end the game.
     */
    protected boolean podraMoureAlgunDia(Jugador jug) {
        return true;
    } //No cal que vagi als daus, de moment si no es sap per altres mitjans el suposem que pot tirar

    /**
     * dauTirat calls tocaMoure only when this returns true.
     */
    public abstract boolean logicaDespresDeDau();

    /**
     * An empty array means the game uses no dice; see jocAmbDaus.
     */
    public abstract int[][] opcionsDau();

    public abstract void colocaFitxesInici();

    public abstract int numFitxesJugador();

    //Si podrà tirar algú, per segons les regles del joc, sempre que sigui amb una tirada agafada dels daus (no per premis, ni per donar segons finalització, etc.)
    public boolean alguPodraMoureAlgunDia() {
        // Stops at the first unfinished player who can still move. With no unfinished players it
        // returns false.
        boolean alguPodraTirar = false;
        for (Jugador jug : tauler.getJugadorsNoHaAcabat()) {
            alguPodraTirar = podraMoureAlgunDia(jug);
            if (alguPodraTirar)
                break;
        }
        return alguPodraTirar;
    }

    public abstract boolean potRebotar(Fitxa fitxa);

    public int posicioJugadorAraAcaba(Jugador jugador) {
        // Counts the players already on the board's finished list.
        return getTauler().getJugadorsHaAcabat().size();
    }

    public float getScreenTouchFactorForSelectPieces() {
        return 1.0f;
    }

    public void setFaseActualCanviatListener(IfaseActualCanviatListener listener) {
        this.faseActualListener = listener;
    }

    /**
     * @param tutorialListener the tutorialListener to set
     */
    public void setTutorialListener(TutorialListener tutorialListener) {
        this.tutorialListener = tutorialListener;
    }

    /**
     * @return the tutorialListener
     */
    public TutorialListener getTutorialListener() {
        return tutorialListener;
    }

    public void setJugadorHaAcabatListener(IjugadorAcabatListener haAcabatListener) {
        this.haAcabatListener = haAcabatListener;
    }

    public void setPotFerZoomListener(IpotFerZoomListener potferFerZoomListener) {
        this.potferFerZoomListener = potferFerZoomListener;
    }

    /**
     * @return the missatgeListener
     */
    public ImissatgeListener getMissatgeListener() {
        return missatgeListener;
    }

    /**
     * @param missatgeListener the missatgeListener to set
     */
    public void setMissatgeListener(ImissatgeListener missatgeListener) {
        this.missatgeListener = missatgeListener;
    }

    public Tauler getTauler() {
        return tauler;
    }

    public void setTauler(Tauler tauler) {
        this.tauler = tauler;
    }

    public Jugador getJugadorActual() {
        return jugadorActual;
    }

    public void setJugadorActual(Jugador jugadorActual) {
        this.jugadorActual = jugadorActual;
    }

    public int getTornPrimer() {
        return tornPrimer;
    }

    public void setTornPrimer(int tornPrimer) {
        this.tornPrimer = tornPrimer;
    }

    public Fases getFaseActual() {
        return faseActual;
    }

    public Missatge getMissatge() {
        return missatge;
    }

    public void setMissatge(Missatge missatge) {
        this.missatge = missatge;
    }

    public EstadistiquesPartida getEstadistiquesPartida() {
        return estadistiquesPartida;
    }

    /**
     * Besides setting the flag and pausing statistics, every automatic player is stopped, so no AI
     * move arrives while paused.
     */
    public void pausar() {
        pausat = true;
        if (estadistiquesPartida != null)
            estadistiquesPartida.pausaPartida();
        if (tauler != null && tauler.getJugadors() != null) {
            for (Jugador jug : tauler.getJugadors().values()) {
                if (jug instanceof JugadorAutomatic)
                    ((JugadorAutomatic) jug).parar();
            }
        }
    }

    public boolean isPausat() {
        return pausat;
    }

    public void setPermetrePararDauAi(boolean permetre) {
        permetrePararDau = permetre;
    }

    public boolean getPermetrePararDauAi() {
        return permetrePararDau;
    }

    public List<IjugadorActualCanviatListener> getJugadorActualCanviatListeners() {
        return jugadorActualCanviatListeners;
    }

    public void addJugadorActualCanviatListener(IjugadorActualCanviatListener jugadorActualCanviatListener) {
        // The listener list is created on first use, and adding the same listener twice has no
        // effect. The other add methods below follow the same pattern.
        if (jugadorActualCanviatListeners == null)
            jugadorActualCanviatListeners = new ArrayList<>();

        if (!jugadorActualCanviatListeners.contains(jugadorActualCanviatListener))
            jugadorActualCanviatListeners.add(jugadorActualCanviatListener);
    }

    public void addFitxaMogudaListener(IfitxaMogudaListener fitxaMogudaListener) {
        if (fitxaMogudaListeners == null)
            fitxaMogudaListeners = new ArrayList<>();

        if (!fitxaMogudaListeners.contains(fitxaMogudaListener))
            fitxaMogudaListeners.add(fitxaMogudaListener);
    }

    public void addDausTiratsListener(IDausTiratsListener listener) {
        if (dausTiratListeners == null)
            dausTiratListeners = new ArrayList<>();

        if (!dausTiratListeners.contains(listener))
            dausTiratListeners.add(listener);
    }

    public IfitxesIniciAccioListener getFitxesListener() {
        return fitxesIniciAccioListener;
    }

    public void setFitxesListener(IfitxesIniciAccioListener fitxesListener) {
        this.fitxesIniciAccioListener = fitxesListener;
    }

    public void unaFitxaHaMort(Fitxa morta) {
        // Statistics record both the owner of the dead piece and the current player, who is taken
        // to be the one who killed it.
        if (estadistiquesPartida != null && morta.getJugador() != null)
            estadistiquesPartida.fitxaMorta(morta.getJugador().getTorn(), getJugadorActual().getTorn());
        if (fitxesIniciAccioListener != null)
            fitxesIniciAccioListener.onFitxaMorta(morta, ferDespresMatar);
        if (tutorialListener != null)
            tutorialListener.unaFitxaHaMort(morta);
    }

    public void unaFitxaHaFetUnSalt(Fitxa fitxa, Casella casellaOrigen) {
        if (estadistiquesPartida != null)
            estadistiquesPartida.fitxaMoguda(jugadorActual.getTorn());
        if (fitxesIniciAccioListener != null)
            fitxesIniciAccioListener.onFitxaSaltCasella(fitxa, casellaOrigen);
    }

    public void missatgeMou() {
        addMissatge(EnumTextMissatge.msg_move_select, TIPUS_MISSATGE.persona);
    }

    protected void missatgeJugadorInicial() {
        if (missatgeListener != null) {
            // Sent as tots, so it shows whichever kind of player starts.
            String msg = MissatgeFactory.getSingleton().getText(EnumTextMissatge.msg_draw_start) + " " + jugadorActual.getNom() + ".";
            addMissatgeText(msg, TIPUS_MISSATGE.tots);
        }
    }

    private void missatgeNouTorn() {
        if (missatgeListener != null) {
            // When an online player is on turn, a waiting text goes to everyone. Otherwise an
            // automatic player gets the new-turn announcement, and a human gets a "your turn"
            // prompt, with the roll hint only in dice games.
            if (isActualOnline())
                addMissatgeFormat(EnumTextMissatge.msg_waiting_online_take_turn, jugadorActual.getNom(), TIPUS_MISSATGE.tots);
            else {
                addMissatgeFormat(EnumTextMissatge.msg_new_turn, jugadorActual.getNom(), TIPUS_MISSATGE.automatic);
                if (jocAmbDaus()) {
                    addMissatgeText(MissatgeFactory.getSingleton().getText(EnumTextMissatge.msg_your_turn) + " " + MissatgeFactory.getSingleton().getText(EnumTextMissatge.msg_new_turn_dau), TIPUS_MISSATGE.persona);
                } else
                    addMissatge(EnumTextMissatge.msg_your_turn, TIPUS_MISSATGE.persona);
            }
        }
    }

    private boolean isActualOnline() {
        // True for a player waiting on the network, or one whose moves are replayed for an
        // original human or online player. A JugadorAutomatic with a null delegate fails both
        // instanceof checks and gives false.
        boolean online = true;
        if (jugadorActual instanceof JugadorAutomatic) {
            JugadorAutomatic ja = (JugadorAutomatic) jugadorActual;
            if (ja.getComputeMovementDelegate() instanceof WaitMovementDelegate)
                return online;
            else if (ja.getComputeMovementDelegate() instanceof RepeateMovementDelegate) {
                RepeateMovementDelegate rmd = (RepeateMovementDelegate) ja.getComputeMovementDelegate();
                if (rmd.getOriginalType() == PlayerType.TYPE_HUMAN || rmd.getOriginalType() == PlayerType.TYPE_ONLINE) {
                    return online;
                }
            }
        }
        return false;
    }

    public void addMissatgeFormat(EnumTextMissatge idMissatge, String format, TIPUS_MISSATGE tipus) {
        if (missatgeListener != null) {
            // The format argument is the value put into the localized pattern, here a player name.
            String miss = MissatgeFactory.getSingleton().getFormattedText(idMissatge, format);
            addMissatgeText(miss, tipus);
        }
    }

    public void addMissatge(EnumTextMissatge idMissatge, TIPUS_MISSATGE tipus) {
        if (missatgeListener != null) {
            String textMissatge = MissatgeFactory.getSingleton().getText(idMissatge);
            addMissatgeText(textMissatge, tipus);
        }
    }

    protected void addMissatgeText(String textMissatge, TIPUS_MISSATGE tipus) {
        // Nothing is sent when there is no listener, no text, no current player, or while the
        // current player is a JugadorClonAiVirtual.
        if (missatgeListener != null && textMissatge != null && jugadorActual != null && !(jugadorActual instanceof JugadorClonAiVirtual)) {
            if (!(tipus == TIPUS_MISSATGE.automatic && !(jugadorActual instanceof JugadorVirtual)) && !(tipus == TIPUS_MISSATGE.persona && (jugadorActual instanceof JugadorVirtual))) {
                // A repeat of the last text for the same turn is dropped. A single Missatge object
                // is reused and changed in place, so the listener receives the same instance each
                // time.
                if (missatge == null || !textMissatge.equals(missatge.getMissatge()) || jugadorActual.getTorn() != missatge.getTorn()) {
                    if (missatge == null) {
                        missatge = new Missatge(jugadorActual.getTorn(), textMissatge);
                    } else {
                        missatge.setMissatge(textMissatge);
                        missatge.setTorn(jugadorActual.getTorn());
                    }
                    missatgeListener.MissatgeAfegit(missatge);
                }
            }
        }
    }

    public void addMissatge(EnumTextMissatge textPersona, EnumTextMissatge textAuto) {
        // Picks the automatic or the persona text by the current player's kind, so the filter in
        // addMissatgeText always lets the chosen one through.
        if (jugadorActual instanceof JugadorVirtual)
            addMissatgeText(MissatgeFactory.getSingleton().getText(textAuto), TIPUS_MISSATGE.automatic);
        else
            addMissatgeText(MissatgeFactory.getSingleton().getText(textPersona), TIPUS_MISSATGE.persona);
    }

    /**
     * Both keys are passed on as final text, without any lookup.
     */
    public void addMissatge(String keyPersona, String keyAuto) {
        if (missatgeListener != null) {
            if (jugadorActual instanceof JugadorVirtual)
                addMissatgeText(keyAuto, TIPUS_MISSATGE.automatic);
            else
                addMissatgeText(keyPersona, TIPUS_MISSATGE.persona);
        }
    }

    public void comencar_continuar() {
        // A finished game ignores the call.
        if (faseActual != Fases.haAcabat) {
            pausat = false;
            if (faseActual == Fases.inici) {
                // First start: choose the opening player, record the round's first turn, and seed
                // statistics with that player's remaining distance before moving to esperantDaus.
                establirJugadorInicial();
                tornPrimer = jugadorActual.getTorn();
                missatgeJugadorInicial();
                if (estadistiquesPartida != null)
                    estadistiquesPartida.iniciPartida(quantesFalten(jugadorActual));
                if (tutorialListener != null)
                    tutorialListener.partidaIniciada();
                this.setFaseActual(Fases.esperantDaus);
            } else {
                if (estadistiquesPartida != null)
                    estadistiquesPartida.resumePartida();
                // Resuming while a move is awaited takes a new undo snapshot and re-runs the move
                // check as after a roll. Any other phase is set again so that its side effects,
                // such as waking the players, happen again.
                if (faseActual == Fases.esperantMoure) {
                    undo = dades();
                    tocaMoure(true);
                } else
                    setFaseActual(faseActual);
            }
        }
    }


    protected void establirJugadorInicial() {
        Random rnd = new Random();
        // Uniform pick over the players map values, in the map's iteration order.
        jugadorActual = tauler.getJugadors().values().toArray(new Jugador[tauler.getJugadors().size()])[rnd.nextInt(tauler.getJugadors().size())];
    }

    public void seguentJugador() {
        Jugador jugadorAnterior = jugadorActual;
        if (jugadorActual != null) {
            // Per-turn awards of the outgoing player are cleared before moving on.
            jugadorActual.setUltimaFitxaMoguda(null);
            jugadorActual.setPremiMoure(0);
            jugadorActual.setPremiRepetirTirada(false);
            jugadorActual.setSisos(0);
        }
        // With no unfinished player the game ends. Otherwise the loop skips every finished player.
        if (tauler.getJugadorsNoHaAcabat().size() > 0) {
            do {
                jugadorActual = tauler.getSeguentJugador(jugadorActual);
            } while (haAcabat(jugadorActual));
            jugadorActual.resetMoviments();
            if (jugadorActualCanviatListeners != null) {
                for (IjugadorActualCanviatListener listener : jugadorActualCanviatListeners)
                    listener.onJugadorCanviat(this, jugadorActual, jugadorAnterior);
            }
            // Only negative right after a player has finished; see movimentFinalitzat.
            if (tornPrimer < 0)
                tornPrimer = jugadorActual.getTorn();
            if (estadistiquesPartida != null)
                estadistiquesPartida.nouTornJugador(jugadorActual.getTorn());
            missatgeNouTorn();
            // The early "can't move even without dice" check runs only when a message listener is
            // set. Otherwise the turn goes straight to waiting for dice.
            if (missatgeListener != null && !jugadorActual.comprovaPotMoureNoSabentDaus()) {
                noPotMoureCapAlIniciDelTorn();
            } else
                setFaseActual(Fases.esperantDaus);
        } else
            setFaseActual(Fases.haAcabat);
    }

    public void noPotMoureCapAlIniciDelTorn() {
        AbstractComputeMovementDelegate del = getComputeDelegate(jugadorActual);
        // A human (no delegate) always goes ahead. An automatic player's delegate can veto by
        // returning false, and then nothing more happens here.
        if (del == null || del.onNoPotMoureCap()) {
            if (estadistiquesPartida != null)
                estadistiquesPartida.tiradaNoMoguda(jugadorActual.getTorn(), jugadorActual.getDaus().size());
            // If somebody can still move in future the turn is passed, after the listener's
            // animation when there is one. Otherwise the game ends.
            if (alguPodraMoureAlgunDia()) {
                addMissatge(EnumTextMissatge.msg_you_cant_move_any, TIPUS_MISSATGE.persona);
                addMissatge(EnumTextMissatge.msg_he_cant_move_any, TIPUS_MISSATGE.automatic);
                if (fitxesIniciAccioListener != null)
                    fitxesIniciAccioListener.onNoPotMoureCap(jugadorActual.getTorn(), new Runnable() {
                        @Override
                        public void run() {
                            movimentFinalitzat(null);
                        }
                    });
                else
                    movimentFinalitzat(null);
            } else
                setFaseActual(Fases.haAcabat);
        }
    }

    private AbstractComputeMovementDelegate getComputeDelegate(Jugador jugador) {
        AbstractComputeMovementDelegate del = null;
        if (jugador instanceof JugadorAutomatic) {
            del = ((JugadorAutomatic) jugador).getComputeMovementDelegate();
        }
        return del;
    }

    public void beforeDauTirats() {
        if (dausTiratListeners != null) {
            for (IDausTiratsListener list : dausTiratListeners) {
                list.beforeDausTirats(this, jugadorActual.getTorn());
            }
        }
    }

    public void dauTirat() {
        // Called once per die. It returns early while any die is still rolling, so only the call
        // for the last die to stop records the values. With two dice, the first stop returns and
        // the second goes on.
        int[] numsDaus = new int[jugadorActual.getDaus().size()];
        int index = 0;
        for (Dau dau : jugadorActual.getDaus()) {
            if (dau.isRodant())
                return; //només s'executarà per l'últim dau
            numsDaus[index] = dau.getNumeroTirat();
            index++;
        }
        if (estadistiquesPartida != null)
            estadistiquesPartida.dausTirats(jugadorActual.getTorn(), numsDaus);
        if (dausTiratListeners != null) {
            for (IDausTiratsListener list : dausTiratListeners) {
                list.dausTirats(jugadorActual.getTorn(), numsDaus);
            }
        }
        // The snapshot is taken after tocaMoure, so undo returns to the state just after the roll.
        // Virtual players get no snapshot.
        if (logicaDespresDeDau())
            tocaMoure(true);
        if (jugadorActual instanceof JugadorVirtual)
            undo = null;
        else
            undo = dades();
    }

    public void movimentIndicat(Moviment moviment) {
        // A missing move, one without a destination, or one whose piece has no owner counts as a
        // pass and is finalized at once.
        if (moviment == null || !moviment.teDesti() || moviment.getFitxaAMoure() == null || moviment.getFitxaAMoure().getJugador() == null) {
            movimentFinalitzat(moviment);
        } else if (moviment.getFitxaAMoure().getJugador() == jugadorActual && tauler.getCaselles().contains(moviment.getCasellaDesti())) {
            Fitxa fitxa = moviment.getFitxaAMoure();
            if (!(fitxa.getJugador() instanceof JugadorVirtual) && potferFerZoomListener != null)
                potferFerZoomListener.onPotFerZoomCanviat(false);
            if (moviment.teDesti() && fitxa != null && fitxesIniciAccioListener != null) {
                // Controllers that implement IControladorAnimacioGirarFitxes get the turn-over
                // animation, and all others the circuit animation.
                if (this instanceof IControladorAnimacioGirarFitxes)
                    fitxesIniciAccioListener.onMovimentGirarIniciat(moviment);
                else
                    fitxesIniciAccioListener.onMovimentCircuitIniciat(moviment);
                addMissatge(EnumTextMissatge.msg_moving, TIPUS_MISSATGE.persona);
            }
        }
    }

    public void movimentFinalitzat(Moviment moviment) {
        // Ignored while paused, so a pending animation callback cannot move pieces in a paused
        // game.
        if (!pausat) {
            if (fitxesIniciAccioListener != null)
                fitxesIniciAccioListener.onMovimentFinalitzat();
            if (fitxaMogudaListeners != null)
                for (IfitxaMogudaListener list : fitxaMogudaListeners)
                    list.beforeFitxaMoguda(this, moviment, jugadorActual.getTorn());
            jugadorActual.resetMoviments();
            // A move that uses every die marks each of the player's dice. Otherwise only the
            // move's own die is marked.
            if (moviment != null && moviment.getDau() != null) {
                if (moviment.getDau().isUtilitzat()) {
                }
                if (moviment.isUtilitzantTotsDaus()) {
                    for (Dau dau : jugadorActual.getDaus()) {
                        dauUtilitzat(dau);
                    }
                } else {
                    dauUtilitzat(moviment.getDau());
                }
            }
            // The award is cleared before the piece lands, so any award granted while landing or
            // by the fitxaMoguda listeners survives to the check below.
            jugadorActual.setPremiMoure(0);
            if (moviment != null && moviment.getFitxaAMoure() != null && moviment.getCasellaDesti() != null)
                moviment.getCasellaDesti().addFitxa(moviment.getFitxaAMoure()); //ponemos aquí la ficha, lo hacemos después porque puede ser null (si el dado no se utiliza, etc.)
            if (fitxaMogudaListeners != null)
                for (IfitxaMogudaListener list : fitxaMogudaListeners)
                    list.fitxaMoguda(this, moviment);
            AbstractComputeMovementDelegate del = getComputeDelegate(jugadorActual);
            if (del != null) {
                del.movimentFinalitzat();
            }
            if (estadistiquesPartida != null)
                estadistiquesPartida.fitxaMoguda(jugadorActual.getTorn());
            if (tutorialListener != null)
                tutorialListener.movimentFinalitzat(moviment);
            // Decision order: the player has finished; the move was made and dice remain; an award
            // is pending; dice remain and a move is possible; a repeat roll was won; otherwise the
            // turn passes.
            if (haAcabat(jugadorActual)) {
                // Makes seguentJugador take the next player as the start of a new round.
                tornPrimer = -1;
                if (estadistiquesPartida != null)
                    estadistiquesPartida.unJugadorHaAcabat(jugadorActual.getTorn());
                addMissatge(EnumTextMissatge.msg_you_finish, TIPUS_MISSATGE.persona);
                addMissatge(EnumTextMissatge.msg_he_finish, TIPUS_MISSATGE.automatic);
                // With a finish listener the game pauses and the listener decides how play goes
                // on. Without one the whole game ends.
                if (haAcabatListener != null) {
                    pausar();
                    haAcabatListener.unJugadorHaAcabat(jugadorActual);
                } else
                    setFaseActual(Fases.haAcabat);
            } else if (moviment != null && moviment.getMotiuNoMoviment() == null && !jugadorActual.totsDausUtilitzats())
                tocaMoure(false);
            else if (jugadorActual.getPremiMoure() != 0) {
                addMissatge(EnumTextMissatge.msg_you_award, TIPUS_MISSATGE.persona);
                addMissatge(EnumTextMissatge.msg_he_award, TIPUS_MISSATGE.automatic);
                tocaMoure(false);
            } else if (jugadorActual.getDaus().size() > 0 && jugadorActual.comprovaPotMoureSabentDaus()) {
                tocaMoure(false);
            } else
                if (jugadorActual.isPremiRepetirTirada()) {
                    addMissatge(EnumTextMissatge.msg_you_again, TIPUS_MISSATGE.persona);
                    addMissatge(EnumTextMissatge.msg_he_again, TIPUS_MISSATGE.automatic);
                    // The repeat flag is cleared before re-entering esperantDaus, so one award
                    // gives exactly one extra roll.
                    jugadorActual.setPremiRepetirTirada(false);
                    setFaseActual(Fases.esperantDaus);
                } else {
                    seguentJugador();
                }
        }
    }

    protected void dauUtilitzat(Dau dau) {
        dau.jaUtilitzat();
    }

    public void setFaseActual(Fases fase) {
        Fases anterior = faseActual;
        this.faseActual = fase;
        // Statistics act only on haAcabat, by closing the game.
        if (estadistiquesPartida != null) {
            switch (fase) {
                case esperantDaus:
                    break;
                case esperantMoure:
                    break;
                case haAcabat:
                    estadistiquesPartida.finalPartida();
                    break;
            }
        }
        // partidaAcabada fires only on the change into haAcabat. Setting haAcabat again runs the
        // other branch instead.
        if (faseActual == Fases.haAcabat && anterior != faseActual && haAcabatListener != null) {
            haAcabatListener.partidaAcabada();
        } else {
            if (potferFerZoomListener != null && !(jugadorActual instanceof JugadorVirtual) && faseActual == Fases.esperantMoure)
                potferFerZoomListener.onPotFerZoomCanviat(true);
            // Players are woken only while not paused and not finished. Automatic players react to
            // the new phase through faseCanviada.
            if (!pausat && faseActual != Fases.haAcabat) {
                if (fase == Fases.esperantDaus)
                    jugadorActual.iniciEsperantDaus();
                if (jugadorActual instanceof JugadorVirtual)
                    ((JugadorVirtual) jugadorActual).faseCanviada(fase);
            }
            if (!pausat && tutorialListener != null)
                tutorialListener.faseCanviada(fase);
            if (faseActualListener != null)
                faseActualListener.faseCanviada(fase, anterior);
        }
    }

    private void tocaMoure(boolean dau) {
        // dau is true right after a roll or on resume, and then the player's count of stopped
        // turns is reset. When no move is possible the count grows.
        if (jugadorActual.comprovaPotMoureSabentDaus()) {
            if (dau)
                jugadorActual.resetTornsParat();
            missatgeMou();
            setFaseActual(Fases.esperantMoure);
        } else {
            jugadorActual.addTornsParat();
            addMissatge(EnumTextMissatge.msg_you_cant_move_any, TIPUS_MISSATGE.persona);
            addMissatge(EnumTextMissatge.msg_he_cant_move_any, TIPUS_MISSATGE.automatic);
            if (estadistiquesPartida != null) {
                // An award move counts as one unused roll. Otherwise the count is the number of
                // dice still unused.
                if (jugadorActual.getPremiMoure() > 0)
                    estadistiquesPartida.tiradaNoMoguda(jugadorActual.getTorn(), 1);
                else
                    estadistiquesPartida.tiradaNoMoguda(jugadorActual.getTorn(), jugadorActual.getDausFalten());
            }
            if (fitxesIniciAccioListener != null)
                fitxesIniciAccioListener.onNoPotMoureCap(jugadorActual.getTorn(), new Runnable() {
                    @Override
                    public void run() {
                        movimentFinalitzat(null);
                    }
                });
            else
                movimentFinalitzat(null);
        }
    }

    public int[] getQuantMou(Jugador jug, int numeroDau) {
        // An award move replaces the die. For example, award 10 with die 4 gives {10}, and award 0
        // with die 4 gives {4}.
        int numero = jug.getPremiMoure();
        if (numero == 0)
            numero = numeroDau;
        return new int[]{numero};//per defecte retornarà només un número
    }

    public Arribades getArribada() {
        return arribada;
    }

    private void estableixArribada(String arr) {
        if (arr.equals("exa"))
            arribada = Arribades.exa;
        else if (arr.equals("nor"))
            arribada = Arribades.nor;
        else
            arribada = Arribades.reb;
    }

    public void setPreferences() {
        // "nor" is the default when nothing is stored.
        String arr = PreferencesFactory.getSingleton().getString("op_arribada_fitxa", "nor");
        estableixArribada(arr);
    }

    public void addPreferencesGuardades(String prefsString) {
        // Space-separated tokens, for example "arribada:exa". Each token that begins with
        // "arribada" is expected to hold a colon and a value, and the last such token wins.
        String[] prefs = prefsString.split(" ");
        String[] terna;
        for (String pref : prefs) {
            if (pref.startsWith("arribada")) {
                terna = pref.split(":");
                String arr = terna[1];
                estableixArribada(arr);
            }
        }
        addPreferencesGuardadesPropies(prefsString);
    }

    protected abstract void addPreferencesGuardadesPropies(String prefsString);

    public String getPreferencesGuardables() {
        // For example, own prefs "x:1" give "x:1 arribada:nor", and empty own prefs give just
        // "arribada:nor". arribada must have been set first.
        String prefs = getPreferencesGuardablesPropies();
        if (prefs.length() > 0)
            prefs += " ";
        prefs += "arribada:" + arribada.name();
        return prefs;
    }

    protected abstract String getPreferencesGuardablesPropies();

    public void onPremiRepetir(int torn) {
        if (estadistiquesPartida != null)
            estadistiquesPartida.premiRepetir(torn);
    }

    public void crearEstadistiquesPartida() {
        this.estadistiquesPartida = new EstadistiquesPartida(tauler);
    }

    private Controlador clonarBase() throws RuntimeException {
        Controlador ret;
        Class clazz = this.getClass();
        try {
            // Needs a public no-argument constructor on the concrete subclass. Any failure is
            // rethrown as a RuntimeException.
            Constructor constr = clazz.getConstructor();
            ret = (Controlador) constr.newInstance();
        } catch (Exception ex) {
            throw new RuntimeException("Cal fer el clonar del controlador " + clazz.toString() + " ja que no t\u00e9 un constructor sense parametres", ex);
        }
        // Only the pause flag, arrival mode and phase are copied here. Board, players and
        // listeners are left to the callers and to altresCosesAClonar.
        ret.pausat = pausat;
        ret.arribada = arribada;
        ret.faseActual = faseActual;
        altresCosesAClonar(ret);
        return ret;
    }

    protected abstract void altresCosesAClonar(Controlador ret);

    public Controlador clonarPerOnline() {
        Controlador ret = clonarBase();
        ret.tauler = tauler.clonarPerOnline(ret);
        // The current player is looked up by turn in the cloned board, so the clone never points
        // at the original's players.
        ret.jugadorActual = ret.getTauler().getJugador(jugadorActual.getTorn());
        return ret;
    }

    public Controlador clonarPerMinimax() {
        Controlador ret = clonarBase();
        ret.tauler = tauler.clonarPerMiniMax(ret);
        ret.jugadorActual = ret.getTauler().getJugador(jugadorActual.getTorn());
        return ret;
    }

    /**
     * @param torn : jugador que avalua la posicio
     * @return La valoració pròpia, multiplicada per 1.05 i pel nombre d'oponents, menys la valoració
     * de cada oponent. Els oponents s'ordenen de menor a major valoració i el pes de cadascun
     * es redueix un 5% respecte a l'anterior.
     */
    public float heuristica(int torn) {
        // Example with three players, own value 10 and opponents 20 and 30: 10*1.05*2 = 21, then
        // 21-20 = 1, then 1-30*0.95 = -27.5.
        float ret = heuristicaIndividual(torn, true) * 1.05f * (getTauler().getJugadors().size() - 1);
        // torn is expected to be one of the players' turns. Otherwise one extra opponent would not
        // fit in the array.
        float[] altres = new float[getTauler().getJugadors().size() - 1];
        int index = 0;
        for (int t : getTauler().getJugadors().keySet()) {
            if (t != torn) {
                altres[index] = heuristicaIndividual(t, false);
                index++;
            }
        }
        Arrays.sort(altres);
        float ponderacio = 1.0f;
        for (float punt : altres) {
            ret -= punt * ponderacio;
            ponderacio *= 0.95f;
        }
        return ret;
    }

    protected float heuristicaIndividual(int torn, boolean propi) {
        // The base value is the player's remaining distance, and propi is ignored. Subclasses may
        // weigh their own side differently.
        return quantesFalten(tauler.getJugador(torn));
    }

    public int quantesFalten(Jugador jug) {
        // Sums each piece's remaining distance as reported by its square. Zero means every piece
        // has arrived.
        int ret = 0;
        for (Fitxa fitxa : jug.getFitxes()) {
            ret += fitxa.getCasella().quantesFalten(jug);
        }
        return ret;
    }

    public boolean haAcabat(Jugador jugador) {
        // Goes through the board's controller, so that controller's quantesFalten is the one used.
        return tauler.getControlador().quantesFalten(jugador) == 0;
    }

    public int lazyCasellesMaximes() {
        if (casellesMaximes < 0) {
            int casellesMaximesUnaFitxa = tauler.lazyCasellesMaximesUnaFitxa();
            // Uses the first player's piece count times one piece's maximum squares, for example 4
            // pieces × 68 = 272. Every player is taken to have the same number of pieces.
            casellesMaximes = tauler.getJugadors().values().iterator().next().getFitxes().size() * casellesMaximesUnaFitxa;
        }
        return casellesMaximes;
    }

    public float percentatgeFet(Jugador jug) {
        return percentatgeFet(quantesFalten(jug));
    }

    public float percentatgeFet(int quantesFalten) {
        int casellesTotals = lazyCasellesMaximes();
        // Example: 272 in total with 68 left gives 100 - 25 = 75. A total of 0 gives 0 rather than
        // dividing by zero.
        return casellesTotals == 0 ? 0.f : 100.f - ((quantesFalten * 100.f) / (float) casellesTotals);
    }

    public boolean jocAmbDaus() {
        return opcionsDau().length > 0;
    }

    /**
     * This restores the snapshot taken at the roll or on resume, then clears the computed moves.
     * The snapshot is kept, so undo can be repeated. A computer player in turn drops its pending
     * roll first; the message bar then asks the restored player for a move if one is awaited.
     */
    public void undo() {
        if (undo != null) {
            if (jugadorActual instanceof JugadorAutomatic)
                ((JugadorAutomatic) jugadorActual).parar();
            this.undo.restablirTauler(this);
            jugadorActual.resetMoviments();
            if (getFaseActual() == Fases.esperantMoure)
                missatgeMou();
        }
    }

    public boolean canUndo() {
        return this.undo != null;
    }

    public Dades dades() {
        // Each call builds a new snapshot of this controller's state through Dades.setDades.
        Dades dades = new Dades();
        dades.setDades(this);
        return dades;
    }
}
