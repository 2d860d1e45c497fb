package cat.minkusoft.jocstaulerlib.controlador;

import android.content.SharedPreferences;

import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.ai.AbstractJugadorAi;
import cat.minkusoft.jocstaulerlib.ai.JugadorAiVirtual;
import cat.minkusoft.jocstaulerlib.estadistiques.EstadistiquesPartida;
import cat.minkusoft.jocstaulerlib.model.Casella;
import cat.minkusoft.jocstaulerlib.model.Fitxa;
import cat.minkusoft.jocstaulerlib.model.Jugador;
import cat.minkusoft.jocstaulerlib.model.Moviment;
import cat.minkusoft.jocstaulerlib.model.Tauler;
import cat.minkusoft.jocstaulerlib.vista.Options;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Drives one game: turn order, phases, dice and moves, and forwards each event to the listeners
 * that are set; every listener is optional and checked for null before use.
 */
public abstract class Controlador {
    /**
     * Llistener que informa que un jugador ha acabat
     */
    private IjugadorAcabatListener haAcabatListener;
    /**
     * Llistener que informa d'un missatge a mostrar
     */
    private ImissatgeListener missatgeListener;
    /**
     * Llistener que informa del canvi d'una fitxa
     */
    private IfitxaMogudaListener fitxaMogudaListener;
    /**
     * Llistener que informa de quan s'ha comencat la partida
     */
    private IcomencaPartidaListener comencaPartidaListener;
    /**
     * Llistener que informa del canvi del jugador actual
     */
    private List<IjugadorActualCanviatListener> jugadorActualCanviatListeners;
    /**
     * Llistener que informa de les actualitzacions de les fitxes
     */
    private IfitxesIniciAccioListener fitxesIniciAccioListener;
    /**
     * Llistener que informa de si es pot ferZoom o no
     */
    private IpotFerZoomListener potferFerZoomListener;
    /**
     * Indica si la partida està pausada
     */
    private boolean pausat = true;
    /**
     * Indica si s'ha de permetre o no que l'ordinador pari el dau
     */
    private boolean permetrePararDau = true;
    /**
     * Partida que es guarda per a poder-la restaurar
     */
    private Dades undo = null;

    /**
     * Màxim de caselles que poden recórrer les fitxes d'un jugador (es calcula la primera vegada)
     */
    private int casellesMaximes = -1;
    /**
     * Ultim missatge del joc
     */
    private Missatge missatge;

    /**
     * Jugador que té el torn
     */
    protected Jugador jugadorActual;
    /**
     * Conté el tauler de joc
     */
    protected Tauler tauler;
    /**
     * Fase actual de la partida
     * (esperant tirar el dau, esperant moure, ...)
     */
    Fases faseActual = Fases.inici;
    /**
     * Torn del primer jugador que va tirar en aquesta partida
     */
    private int tornPrimer = 0;

    /**
     * Acció que es passa al listener quan una fitxa és morta
     */
    protected Runnable ferDespresMatar = null;

    /**
     * Default keeps the computed moves unrevised; subclasses may override.
     */
    public boolean revisarMoviments(List<Moviment> movimentsCalculats, Jugador jugador) {
        return false;
    }

    public List<Fitxa> altresFitxes() {
        return null;
    }

    public void setJugadorHaAcabatListener(IjugadorAcabatListener haAcabatListener) {
        this.haAcabatListener = haAcabatListener;
    }

    public void setComencarPartidaListener(IcomencaPartidaListener comencaPartidaListener) {
        this.comencaPartidaListener = comencaPartidaListener;
    }

    public void setPotFerZoomListener(IpotFerZoomListener potferFerZoomListener) {
        this.potferFerZoomListener = potferFerZoomListener;
    }

    public ImissatgeListener getMissatgeListener() {
        return missatgeListener;
    }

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

    /**
     * Torna vertader si el jugador actual és el primer que ha tirat en aquesta partida.
     * Si la partida ha acabat torna fals
     *
     * @return un boolea
     */
    public boolean estaJugantElPrimer() {
        // Throws if called before a current player exists, since jugadorActual is dereferenced.
        return faseActual != Fases.haAcabat && jugadorActual.getTorn() == tornPrimer;
    }

    /**
     * Tells whether the player with this turn already played in the current round, counted from
     * tornPrimer to the current turn with wrap-around. Example with tornPrimer 2 and current 0:
     * turns 2, 3 and above count, and turn 0 does not. Always false while the first player is
     * moving or the game is over.
     */
    public boolean jugadorHaMogutEnAquestTorn(int tornJugador) {
        boolean ha = false;
        if (!estaJugantElPrimer()) {
            if (tornJugador == tornPrimer) {
                ha = true;
            } else {
                int actual = jugadorActual.getTorn();

                // No wrap: the turns already played are those in [tornPrimer, actual).
                if (actual > tornPrimer) {
                    if (tornJugador >= tornPrimer && tornJugador < actual) {
                        ha = true;
                    }
                } else {
                    // Wrapped past the highest turn: the played turns are those from tornPrimer
                    // upward plus those below actual.
                    if (tornJugador >= tornPrimer || tornJugador < actual) {
                        ha = true;
                    }

                }
            }
        }
        return ha;
    }


    public enum Fases {
        inici, esperantDaus, esperantMoure, haAcabat
    }

    public enum Arribades {
        nor, reb, exa
    }


    public Missatge getMissatge() {
        return missatge;
    }

    public void setMissatge(Missatge missatge) {
        this.missatge = missatge;
    }

    /**
     * Pausa la partida i para els jugadors automàtics
     */
    public void pausar() {
        pausat = true;
        if (estadistiquesPartida != null) {
            estadistiquesPartida.pausaPartida();
        }
        // Stops every AI player so none keeps acting while paused.
        for (int i = 0; i < tauler.getJugadors().size(); i++) {
            Jugador jug = tauler.getJugadors().valueAt(i);
            if (jug instanceof AbstractJugadorAi) {
                ((AbstractJugadorAi) jug).parar();
            }
        }
    }

    public boolean isPausat() {
        return pausat;
    }

    public void setPermetrePararDauAi(boolean permetrePararDau) {
        this.permetrePararDau = permetrePararDau;
    }

    public boolean getPermetrePararDauAi() {
        return permetrePararDau;
    }


    public List<IjugadorActualCanviatListener> getJugadorActualCanviatListeners() {
        return jugadorActualCanviatListeners;
    }

    public void addJugadorActualCanviatListener(IjugadorActualCanviatListener jugadorActualCanviatListener) {
        if (jugadorActualCanviatListeners == null) {
            jugadorActualCanviatListeners = new ArrayList<>();
        }
        // Duplicates are ignored so a listener is not notified twice.
        if (!jugadorActualCanviatListeners.contains(jugadorActualCanviatListener)) {
            jugadorActualCanviatListeners.add(jugadorActualCanviatListener);
        }
    }

    public IfitxaMogudaListener getFitxaMogudaListener() {
        return fitxaMogudaListener;
    }

    public void setFitxaMogudaListener(IfitxaMogudaListener fitxaMogudaListener) {
        this.fitxaMogudaListener = fitxaMogudaListener;
    }

    public IfitxesIniciAccioListener getFitxesListener() {
        return fitxesIniciAccioListener;
    }

    public void setFitxesListener(IfitxesIniciAccioListener fitxesListener) {
        this.fitxesIniciAccioListener = fitxesListener;
    }

    /**
     * Cridat quan una fitxa és morta
     *
     * @param morta fitxa que ha estat matada
     */
    public void unaFitxaHaMort(Fitxa morta) {
        // Pieces with no player are not counted in the statistics.
        if (estadistiquesPartida != null && morta.getJugador() != null) {
            estadistiquesPartida.fitxaMorta(morta.getJugador().getTorn(), getJugadorActual().getTorn());
        }
        if (fitxesIniciAccioListener != null) {
            fitxesIniciAccioListener.onFitxaMorta(morta, ferDespresMatar);
        }
    }

    /**
     * Cridat quan una fitxa ha fet un salt en un moviment
     *
     * @param fitxa           fitxa que s'ha mogut
     * @param casellaOrigen ultima casella que ha estat
     *                        ocupada abans del moviment
     */
    public void unaFitxaHaFetUnSalt(Fitxa fitxa, Casella casellaOrigen) {
        if (estadistiquesPartida != null) {
            estadistiquesPartida.fitxaMoguda(jugadorActual.getTorn());
        }
        if (fitxesIniciAccioListener != null) {
            fitxesIniciAccioListener.onFitxaSaltCasella(fitxa, casellaOrigen);
        }
    }

    public void missatgeMou() {
        addMissatge(Options.getLocaleText(R.string.msg_move_select), TIPUS_MISSATGE.persona);
    }


    public enum TIPUS_MISSATGE {
        tots, persona, automatic
    }


    public void addMissatge(String textMissatge, TIPUS_MISSATGE tipus) {
        // Messages are filtered by audience: automatic ones only while an automatic player moves,
        // persona ones only while a human moves, tots always; none at all while a JugadorAiVirtual
        // or no player holds the turn.
        if (textMissatge != null && jugadorActual != null && !(jugadorActual instanceof JugadorAiVirtual) &&
                (tipus != TIPUS_MISSATGE.automatic || jugadorActual instanceof JugadorAutomatic) &&
                (tipus != TIPUS_MISSATGE.persona || !(jugadorActual instanceof JugadorAutomatic))) {
            // Skips resending the same text to the same turn, so repeated calls do not notify the
            // listener again.
            if (missatge == null || !textMissatge.equals(missatge.getMissatge()) || jugadorActual.getTorn() != missatge.getTorn()) {
                if (missatge == null) {
                    Missatge mis = new Missatge(jugadorActual.getTorn(), textMissatge);
                    missatge = mis;
                } else {
                    missatge.setMissatge(textMissatge);
                    missatge.setTorn(jugadorActual.getTorn());
                }
                if (missatgeListener != null) {
                    missatgeListener.MissatgeAfegit(missatge);
                }
            }
        }
    }

    /**
     * Afegeix un missatge automatic o manual segons el tipus de jugador
     *
     * @param textPersona missatge humà
     * @param textAuto    missatge automàtic
     */
    public void addMissatge(String textPersona, String textAuto) {
        if (jugadorActual instanceof JugadorAutomatic) {
            addMissatge(textAuto, TIPUS_MISSATGE.automatic);
        } else {
            addMissatge(textPersona, TIPUS_MISSATGE.persona);
        }
    }


    /**
     * Fa que la partida comenci
     * escollint quin serà el jugador que tiri i
     * esperant que aquest tiri el dau
     */
    public void comencar() {
        pausat = false;

        // A fresh game picks a random first player; any other phase resumes where it was left.
        if (faseActual == Fases.inici) {
            Random rnd = new Random();
            jugadorActual = tauler.getJugadors().valueAt(rnd.nextInt(tauler.getJugadors().size()));

            tornPrimer = jugadorActual.getTorn();
            addMissatge(Options.getLocaleText(R.string.msg_draw_start) + " " + jugadorActual.getNom() + ".", TIPUS_MISSATGE.tots);
            if (estadistiquesPartida != null) {
                estadistiquesPartida.iniciPartida(quantesFalten(jugadorActual));
            }
            setFaseActual(Controlador.Fases.esperantDaus);
        } else {
            if (estadistiquesPartida != null) {
                estadistiquesPartida.resumePartida();
            }

            // Resuming mid-move takes a new undo snapshot and re-offers the move.
            if (faseActual == Fases.esperantMoure) {
                undo = dades();
                tocaMoure(true);
            } else {
                // Re-applying the same phase wakes the automatic player again.
                setFaseActual(faseActual);
            }
        }
    }

    /**
     * Canvia de jugador i esperar que aquest tiri el dau
     */
    public void seguentJugador() {
        // Per-turn bonuses of the outgoing player are cleared before the turn passes.
        if (jugadorActual != null) {
            jugadorActual.setUltimaFitxaMoguda(null);
            jugadorActual.setPremiMoure(0);
            jugadorActual.setPremiRepetirTirada(false);
            jugadorActual.setSisos(0);
        }

        if (tauler.getJugadorsNoHaAcabat().size() > 0) {
            // Loop ends because at least one player has not finished; it skips finished players.
            do {
                jugadorActual = tauler.getSeguentJugador(jugadorActual);
            } while (jugadorActual.haAcabat());
            jugadorActual.resetMoviments();

            if (jugadorActualCanviatListeners != null) {
                for (IjugadorActualCanviatListener listener : jugadorActualCanviatListeners) {
                    listener.onJugadorCanviat(jugadorActual);
                }
            }


            // A negative tornPrimer, set when a player finishes, makes this player the new first
            // of the round.
            if (tornPrimer < 0) {
                tornPrimer = jugadorActual.getTorn();
            }
            if (estadistiquesPartida != null) {
                estadistiquesPartida.nouTornJugador(jugadorActual.getTorn());
            }
            addMissatge(String.format(Options.getLocaleText(R.string.msg_new_turn), jugadorActual.getNom()), Controlador.TIPUS_MISSATGE.automatic);
            addMissatge(String.format(Options.getLocaleText(R.string.msg_new_turn), jugadorActual.getNom()) + Options.getLocaleText(R.string.msg_new_turn_dau), TIPUS_MISSATGE.persona);
            // A player who cannot move even before rolling is skipped. If they are the only one
            // left and cannot move alone, the game ends. Otherwise the turn passes, after the
            // listener's animation when one is set.
            if (jugadorActual.podraMoureAra()) {
                setFaseActual(Fases.esperantDaus);
            } else {
                if (estadistiquesPartida != null) {
                    estadistiquesPartida.tiradaNoMoguda(jugadorActual.getTorn(), jugadorActual.getDaus().size());
                }
                if (tauler.getJugadorsNoHaAcabat().size() == 1 &&
                        !jugadorActual.podraMoureSol()) {
                    setFaseActual(Fases.haAcabat);
                } else {
                    addMissatge(Options.getLocaleText(R.string.msg_he_all_blocked), Controlador.TIPUS_MISSATGE.automatic);
                    addMissatge(Options.getLocaleText(R.string.msg_you_all_blocked), TIPUS_MISSATGE.persona);
                    if (fitxesIniciAccioListener != null) {
                        fitxesIniciAccioListener.onNoPotMoureCap(jugadorActual.getTorn(), new Runnable() {
                            @Override
                            public void run() {
                                seguentJugador();
                            }
                        });
                    } else {
                        seguentJugador();
                    }
                }
            }
        } else {
            setFaseActual(Fases.haAcabat);
        }
    }


    /**
     * Cridat quan s'ha tirat un dau; quan tots els daus s'han aturat
     * aplica la lògica posterior a la tirada
     */
    public void dauTirat() {
        // Called once per die; returns early while any die still rolls, so the logic runs only
        // after the last one stops.
        int numsDaus[] = new int[jugadorActual.getDaus().size()];
        int pos = 0;
        for (Dau dau : jugadorActual.getDaus()) {
            if (dau.isRodant()) {
                return;
            }
            numsDaus[pos] = dau.getNumeroTirat();
            pos++;
        }

        if (estadistiquesPartida != null) {
            estadistiquesPartida.dausTirats(jugadorActual.getTorn(), numsDaus);
        }


        if (logicaDespresDeDau()) {
            tocaMoure(true);
        }
        // Undo is kept only for humans; automatic players never get one.
        if (jugadorActual instanceof JugadorAutomatic) {
            undo = null;
        } else {
            undo = dades();
        }
    }


    /**
     * Cridat quan s'indica un moviment. Si el moviment no és vàlid es finalitza directament,
     * en altre cas s'inicia el moviment de la fitxa.
     *
     * @param moviment contenidor dels daus tirats, la casella on es pot moure i l'acció.
     */
    public void movimentIndicat(Moviment moviment) {
        // An invalid or incomplete move finishes at once so the turn can still advance.
        if (moviment == null || !moviment.teDesti() || moviment.getFitxaAMoure() == null ||
                moviment.getFitxaAMoure().getJugador() == null) {
            movimentFinalitzat(moviment);
        } else
            if (moviment.getFitxaAMoure().getJugador() == jugadorActual && tauler.getCaselles().
                contains(moviment.getCasellaDesti())) {
            Fitxa fitxa = moviment.getFitxaAMoure();
            if (!(fitxa.getJugador() instanceof JugadorAutomatic)) {
                if (potferFerZoomListener != null) {
                    potferFerZoomListener.onPotFerZoomCanviat(false);
                }
            }
            // The piece is placed on its destination only later, in movimentFinalitzat, once the
            // listener reports the move is done, or at once when no listener is set.
            if (moviment.teDesti() && fitxa != null) {
                if (fitxesIniciAccioListener != null) {
                    fitxesIniciAccioListener.onMovimentIniciat(moviment);
                    addMissatge(Options.getLocaleText(R.string.msg_moving), TIPUS_MISSATGE.persona);
                } else {
                    movimentFinalitzat(moviment);
                }
            }
        }
    }

    /**
     * Quan s'ha acabat el moviments
     * <p/>
     * -si queden moviments per poder fer es torna a la fase de moure,
     * -si ja no es poden fer mes jugades i no hem acabat, es passa el torn a un altre jugador.
     *
     * @param moviment contenidor amb la informació de la casella on s'ha moguda la fitxa
     */
    public void movimentFinalitzat(Moviment moviment) {
        // Ignored while paused, so no state changes after pausar.
        if (!pausat) {
            jugadorActual.resetMoviments();
            if (moviment != null && moviment.getDau() != null) {
                moviment.getDau().isUtilitzat();
                // A move that uses all dice spends every die; otherwise only its own die.
                if (moviment.isUtilitzantTotsDaus()) {
                    for (Dau dau : jugadorActual.getDaus()) {
                        dauUtilitzat(dau);
                    }
                } else {
                    dauUtilitzat(moviment.getDau());
                }
            }

            jugadorActual.setPremiMoure(0);

            // The destination gets the piece only now, after the move has finished.
            if (moviment != null && moviment.getFitxaAMoure() != null && moviment.getCasellaDesti() != null) {
                moviment.getCasellaDesti().addFitxa(moviment.getFitxaAMoure());
            }
            if (fitxaMogudaListener != null) {
                fitxaMogudaListener.fitxaMoguda();
            }
            if (estadistiquesPartida != null) {
                estadistiquesPartida.fitxaMoguda(jugadorActual.getTorn());
            }
            // Checks run in priority order: player finished, dice left, move prize, other moves
            // possible, repeat-roll prize, then the next player.
            if (jugadorActual.haAcabat()) {
                // The next player who moves will become the new first of the round.
                tornPrimer = -1;

                if (estadistiquesPartida != null) {
                    estadistiquesPartida.unJugadorHaAcabat(jugadorActual.getTorn());
                }
                addMissatge(Options.getLocaleText(R.string.msg_you_finish), TIPUS_MISSATGE.persona);
                addMissatge(Options.getLocaleText(R.string.msg_he_finish), TIPUS_MISSATGE.automatic);
                // With a listener the game pauses and the listener decides what follows; without
                // one the game simply ends.
                if (haAcabatListener != null) {
                    pausar();
                    haAcabatListener.unJugadorHaAcabat(jugadorActual);
                } else {
                    setFaseActual(Controlador.Fases.haAcabat);
                }
            } else if (moviment != null && !jugadorActual.totsDausUtilitzats()) {
                tocaMoure(false);
            } else if (jugadorActual.getPremiMoure() != 0) {
                addMissatge(Options.getLocaleText(R.string.msg_you_price), TIPUS_MISSATGE.persona);
                addMissatge(Options.getLocaleText(R.string.msg_he_price), TIPUS_MISSATGE.automatic);
                // potser torna a moure tot i no tenir daus
                tocaMoure(false);
            } else if (jugadorActual.potMoure()) {
                tocaMoure(false);
            } else if (jugadorActual.isPremiRepetirTirada()) {
                addMissatge(Options.getLocaleText(R.string.msg_you_again), TIPUS_MISSATGE.persona);
                addMissatge(Options.getLocaleText(R.string.msg_he_again), TIPUS_MISSATGE.automatic);
                jugadorActual.setPremiRepetirTirada(false);
                setFaseActual(Controlador.Fases.esperantDaus);
            } else {
                seguentJugador();
            }
        }
    }

    /**
     * Marca el dau com a utilitzat
     *
     * @param dau
     */
    protected void dauUtilitzat(Dau dau) {
        dau.jaUtilitzat();
    }

    /**
     * Canvia la fase en la que es troba el joc
     *
     * @param fase nova fase, tirar dau,  moure, ...
     */
    public void setFaseActual(Fases fase) {
        faseActual = fase;
        // Listeners run in this order: game-over notice, zoom for a human waiting to move, then
        // the automatic player if not paused.
        if (faseActual == Fases.haAcabat && haAcabatListener != null) {
            haAcabatListener.partidaAcabada();
        }
        if (potferFerZoomListener != null &&
                !(jugadorActual instanceof JugadorAutomatic) &&
                faseActual == Fases.esperantMoure) {
            potferFerZoomListener.onPotFerZoomCanviat(true);
        }
        if (!pausat && jugadorActual instanceof JugadorAutomatic) {
            ((JugadorAutomatic) jugadorActual).faseCanviada(fase);
        }
        if (estadistiquesPartida != null) {
            switch (fase) {
                case haAcabat:
                    estadistiquesPartida.finalPartida();
                    break;
                default:
            }
        }

    }

    /**
     * Inicia la fase en què el jugador pot fer el moviment, o informa que no en pot fer cap
     *
     * @param dau indica si el moviment ve de nou dau
     */
    private void tocaMoure(boolean dau) {
        // When the move comes from a new roll and the player can move, the count of stuck turns is
        // reset.
        if (jugadorActual.potMoure()) {
            if (dau) {
                jugadorActual.resetTornsParat();
            }
            missatgeMou();
            setFaseActual(Fases.esperantMoure);
        } else {
            jugadorActual.addTornsParat();
            addMissatge(Options.getLocaleText(R.string.msg_you_cant_move_any), TIPUS_MISSATGE.persona);
            addMissatge(Options.getLocaleText(R.string.msg_he_cant_move_any), TIPUS_MISSATGE.automatic);
            if (estadistiquesPartida != null) {
                // Under a move prize only one unused roll is counted; otherwise all remaining
                // dice.
                if (jugadorActual.getPremiMoure() > 0) {
                    estadistiquesPartida.tiradaNoMoguda(jugadorActual.getTorn(), 1);
                } else {
                    estadistiquesPartida.tiradaNoMoguda(jugadorActual.getTorn(), jugadorActual.getDausFalten());
                }
            }
            if (fitxesIniciAccioListener != null) {
                // Without a listener the turn does not advance here.
                fitxesIniciAccioListener.onNoPotMoureCap(jugadorActual.getTorn(), new Runnable() {
                    @Override
                    public void run() {
                        movimentFinalitzat(null);
                    }
                });
            }

        }
    }

    /**
     * Quantes caselles ha de moure el jugador amb el número tirat en el dau
     *
     * @param jug
     * @param numeroDau
     * @return el premi si n'hi ha, o bé el número del dau
     */
    public int[] getQuantMou(Jugador jug, int numeroDau) {
        // A nonzero move prize replaces the die value, e.g. prize 20 with a rolled 3 gives {20}.
        int numero = jug.getPremiMoure();
        if (numero == 0) {
            numero = numeroDau;
        }
        return new int[]{numero};
    }

    public abstract int[][] opcionsDau();

    public abstract int numFitxesJugador();

    /**
     * Per definir quan s'ha de moure o tirar el dau.
     *
     * @return torna cert si es passa a la fase de moviment
     */
    public abstract boolean logicaDespresDeDau();

    /**
     * Torna cert si la fitxa pot rebotar contra el tauler en certs situacions
     *
     * @param fitxaAMoure fitxa que fa el moviment
     * @return cert en el cas de que la fitxa pugui rebotar
     */
    public abstract boolean potRebotar(Fitxa fitxaAMoure);

    /**
     * Crea les fitxes en el tauler al principi
     */
    public abstract void colocaFitxesInici();


    private EstadistiquesPartida estadistiquesPartida;

    public EstadistiquesPartida getEstadistiquesPartida() {
        return estadistiquesPartida;
    }

    public void onPremiRepetir(int torn) {
        if (estadistiquesPartida != null) {
            estadistiquesPartida.premiRepetir(torn);
        }
    }

    public void crearEstadistiquesPartida() {
        estadistiquesPartida = new EstadistiquesPartida(tauler);
    }

    public Arribades getArribada() {
        return arribada;
    }

    private Arribades arribada;

    /**
     * Any value other than exa or nor falls back to reb.
     */
    private void estableixArribada(String arr) {
        if (arr.equals("exa")) {
            arribada = Arribades.exa;
        } else if (arr.equals("nor")) {
            arribada = Arribades.nor;
        } else {
            arribada = Arribades.reb;
        }

    }

    public void setPreferences(SharedPreferences prefs) {
        String arr = prefs.getString("op_arribada_fitxa", "exa");
        estableixArribada(arr);
    }


    protected abstract void addPreferencesGuardadesPropies(String prefs);

    /**
     * Saved preferences are space-separated key:value pairs; an arribada entry with no colon
     * throws.
     */
    public void addPreferencesGuardades(String prefsString) {
        String[] prefs = prefsString.split(" ");
        for (String pref : prefs) {
            if (pref.startsWith("arribada")) {
                estableixArribada(pref.split(":")[1]);
            }

        }
        addPreferencesGuardadesPropies(prefsString);
    }

    protected abstract String getPreferencesGuardablesPropies();

    public String getPreferencesGuardables() {
        String prefs = getPreferencesGuardablesPropies();
        // The space is added only when the subclass has entries of its own, so the string never
        // starts with a separator.
        if (prefs.length() > 0) {
            prefs += " ";
        }
        prefs += "arribada:" + arribada.name();

        return prefs;
    }

    /**
     * Builds a copy for minimax search through reflection; every subclass needs a public
     * no-argument constructor or this throws.
     */
    public Controlador clonarPerMinimax() {
        Class clazz = getClass();
        Controlador ret = null;
        try {
            Constructor constr = clazz.getConstructor();
            ret = (Controlador) constr.newInstance();
        } catch (Exception ex) {
            throw new RuntimeException("Cal fer el clonar del controlador " + clazz.toString() +
                    " ja que no t\u00c3\u00a9 un constructor sense parametres", ex);

        }
        ret.pausat = pausat;
        ret.arribada = arribada;
        ret.faseActual = faseActual;
        // Runs before the board clone, so subclass state is set before the board is copied with
        // ret as owner.
        altresCosesAClonar(ret);
        ret.tauler = tauler.clonarPerMiniMax(ret);
        // The current player is looked up in the cloned board, not shared with the original.
        ret.jugadorActual = ret.getTauler().getJugador(jugadorActual.getTorn());
        return ret;
    }

    protected abstract void altresCosesAClonar(Controlador nou);

    public final int heuristica(int torn) {
        int ret = heuristicaIndividual(torn);
        for (int i = 0; i < getTauler().getJugadors().size(); i++) {
            int t = getTauler().getJugadors().keyAt(i);
            if (t != torn) {
                // Score is own remaining distance minus the average of the other players'
                // distances. Example with 3 players, own 10, others 20 and 40: 10 - 10 - 20 = -20.
                // Integer division truncates each share.
                ret -= heuristicaIndividual(t) / (getTauler().getJugadors().size() - 1);
            }
        }
        return ret;
    }

    protected int heuristicaIndividual(int torn) {
        return quantesFalten(tauler.getJugador(torn));
    }

    public int quantesFalten(Jugador jug) {
        int ret = 0;
        for (Fitxa fitxa : jug.getFitxes()) {
            ret += fitxa.getCasella().quantesFalten(jug);
        }
        return ret;
    }

    /**
     * Computed once from player 0's piece count and cached; every player is assumed to have the
     * same number of pieces.
     */
    public int lazyCasellesMaximes() {
        if (casellesMaximes < 0) {
            int lazyCasellesMaximesUnaFitxa = this.tauler.lazyCasellesMaximesUnaFitxa();
            casellesMaximes = this.tauler.getJugadors().valueAt(0).getFitxes().size() * lazyCasellesMaximesUnaFitxa;
        }
        return casellesMaximes;
    }

    public final float percentatgeFet(Jugador jug) {
        int casellesTotals = lazyCasellesMaximes();
        // Guarded against dividing by zero; e.g. 40 left out of 160 gives 75.
        return casellesTotals == 0 ?
                0 :
                100 - ((quantesFalten(jug) * 100.0f) / casellesTotals);
    }

    public boolean undo() {
        boolean desfet;
        // Returns false when no snapshot exists, which is always the case during automatic turns.
        if (undo == null) {
            desfet = false;
        } else {
            undo.restablirTauler(this);
            jugadorActual.resetMoviments();
            desfet = true;
        }
        return desfet;
    }

    public Dades dades() {
        return new Dades(this);
    }
}
