/*
 * Wraps a Tauler built from a board reader and links it to an ITaulerView. It listens to
 * controller events (pieces dying, jumping, moving or flipping, dice rolling, no possible move,
 * zoom allowed) and turns them into animations, sounds and redraw requests. A self-reposting
 * refresh runnable on the handler redraws the view while animations, dice hints, blinking or flips
 * are active, and stops once the controller is paused. Zoom state (zoomActual,
 * escalatPngsZoomActual, xOrigen, yOrigen) maps board-picture coordinates to screen coordinates.
 * Callers construct it, then call inicialitzarIcomencar to build the piece and dice wrappers and
 * start the controller; parar or destroy pause the game and drop every pending callback.
 */
package cat.minkusoft.jocstaulercore.wrappers;

import cat.minkusoft.jocstaulercore.lectortauler.ABaseLectorTauler;
import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.FitxaNeutra;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.Tauler;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.Dau;
import cat.minkusoft.jocstaulercore.model.controlador.IControladorAnimacioGirarFitxes;
import cat.minkusoft.jocstaulercore.model.controlador.IdauListener;
import cat.minkusoft.jocstaulercore.model.controlador.IfitxesIniciAccioListener;
import cat.minkusoft.jocstaulercore.model.controlador.IpotFerZoomListener;
import cat.minkusoft.jocstaulercore.model.controlador.JugadorVirtual;
import cat.minkusoft.jocstaulercore.util.Options;
import cat.minkusoft.jocstaulercore.util.factories.HandlerFactory;
import cat.minkusoft.jocstaulercore.util.factories.PreferencesFactory;
import cat.minkusoft.jocstaulercore.util.factories.SoundFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaulerWraper implements IfitxesIniciAccioListener, IdauListener, IpotFerZoomListener {
    /**
     * setZoom places the board point midTauler under the screen point midPantalla when it computes
     * the origin.
     */
    public PointF midPantalla = new PointF();
    public PointF midTauler = new PointF();
    public FitxaWraperSeleccio fitxaSeleccio;
    public List<DauWrapper> daus;
    /**
     * fitxaMoviment draws the piece being moved and fitxaMorta animates dying or jumping pieces;
     * while either holds a piece, the refresh loop repaints on every tick.
     */
    public FitxaWraperMovimentMultiple fitxaMoviment = new FitxaWraperMovimentMultiple(this);
    public FitxaWraperMoviment fitxaMorta = new FitxaWraperMoviment(this);
    private float escalatPngsSenseZoom = 1;
    /**
     * Equals escalatPngsSenseZoom times zoomActual and is recomputed only in setZoom.
     */
    private float escalatPngsZoomActual;
    private boolean necessitaRepintar = true;
    /**
     * Refresh ticks, delayed sounds, the end of flips and the cross reset are all posted on this
     * handler, so parar can cancel them together.
     */
    private HandlerFactory.Ihandler handler = HandlerFactory.getSingleton().getNewHandler();
    private float zoomActual = 1;
    public float xOrigen = 0, yOrigen = 0;
    /**
     * True from onNoPotMoureCap until retornaEstat clears the crosses.
     */
    public boolean marcantCreus = false;
    /**
     * Stops necessitaRepintar from starting a second refresh loop while one is already reposting
     * itself.
     */
    private boolean refrescPantallaFuncionant = false;
    /**
     * Continuation given to onNoPotMoureCap, run once after the crosses are cleared.
     */
    private Runnable queFerDespres = null;
    public List<Fitxa> fitxesGirant = new ArrayList<>();
    /**
     * One refresh tick: it decides whether to redraw, then reposts itself every
     * Options.getTempsRefresc ms while the game runs.
     */
    private Runnable refrescPantallaRunnable = new Runnable() {

        @Override
        public void run() {
            refrescPantallaFuncionant = true;
            // When no redraw was requested, ongoing animations, the roll or blink hint for a human
            // player, and flips still force one.
            if (!necessitaRepintar) {
                if ((fitxaMoviment != null && fitxaMoviment.getFitxa() != null) || (fitxaMorta != null && fitxaMorta.getFitxa() != null)) {
                    necessitaRepintar = true;
                } else if (actualEsHuma() && (calIndicarTocaMoureDau() || fentPampallugues())) {
                    necessitaRepintar = true;
                } else if (!fitxesGirant.isEmpty()) {
                    necessitaRepintar = true;
                }
            }
            if (necessitaRepintar) {
                // Cleared before invalidate so a request made after this point is handled on the
                // next tick.
                necessitaRepintar = false;
                taulerView.invalidate();
            }

            if (!tauler.getControlador().isPausat()) {
                handler.postDelayed(this, Options.getTempsRefresc());
            } else {
                refrescPantallaFuncionant = false;
            }
        }
    };

    /**
     * Time in ms of the last death sound played immediately; it is not updated for delayed ones.
     */
    private long ultimSoMorta = 0;
    private ITaulerView taulerView;
    private Tauler tauler;
    private HashMap<Casella, CasellaWraper> casellaWrapers;
    private HashMap<Fitxa, FitxaWraper> fitxaWrapers;
    /**
     * posicioDaus maps a dice position id to its point; jugadorDaus maps a player's torn to
     * position ids, indexed like that player's getDaus().
     */
    private HashMap<Integer, PointF> posicioDaus;
    private HashMap<Integer, List<Integer>> jugadorDaus;
    /**
     * Time blinking started, or 0 when the current player is virtual.
     */
    public long iniciPampalluguesFitxes = 0;
    public List<FitxaWraper> fitxesMovibles = new ArrayList<>();
    /**
     * Returns every piece to the normal state, ends the cross phase and runs any pending
     * continuation.
     */
    private Runnable retornaEstat = new Runnable() {
        @Override
        public void run() {
            for (FitxaWraper fit : fitxaWrapers.values()) {
                fit.setEstat(FitxaWraper.Estats.normal);
            }
            marcantCreus = false;
            if (queFerDespres != null) {
                // The field is cleared before the continuation runs, so a continuation that sets a
                // new one is not wiped.
                Runnable runAux = queFerDespres;
                queFerDespres = null;
                runAux.run();
            }

        }
    };

    /**
     * Piece and dice wrappers are not built here but in inicialitzarIcomencar.
     */
    public TaulerWraper(ABaseLectorTauler lt, ITaulerView taulerView) {
        this.taulerView = taulerView;
        tauler = new Tauler(lt);
        casellaWrapers = new HashMap<>();
        for (CasellaWraper cas : lt.getCasellesWraper()) {
            casellaWrapers.put(cas.getCasella(), cas);
        }
        // daus
        posicioDaus = lt.getPosicioDaus();
        jugadorDaus = lt.getJugadorDaus();
    }

    public void inicialitzarIcomencar() {
        // Wrappers are built only on the first call, so restarting after parar reuses them.
        if (fitxaWrapers == null) {
            establirWrappers();
        }
        tauler.getControlador().comencar_continuar();
        necessitaRepintar();
    }

    public ITaulerView getTaulerView() {
        return taulerView;
    }

    /**
     * Builds a wrapper for every player piece and any neutral piece, groups dice by position, then
     * registers as controller listener.
     */
    private void establirWrappers() {
        fitxaWrapers = new HashMap<>();
        for (Jugador jug : tauler.getJugadors().values()) {
            for (Fitxa fit : jug.getFitxes()) {
                fitxaWrapers.put(fit, new FitxaWraper(fit, this));
            }
        }
        Iterable<FitxaNeutra> neutres = tauler.getControlador().getFitxesNeutres();
        if (neutres != null) {
            for (FitxaNeutra fit : neutres) {
                fitxaWrapers.put(fit, new FitxaWraper(fit, this));
            }
        }
        fitxaSeleccio = new FitxaWraperSeleccio(this);

        // Agrupem els daus dels jugadors per posició; es descarten les posicions sense cap dau
        daus = new ArrayList<>();
        // For each position id, adds every player die whose jugadorDaus entry equals that id; n
        // indexes both lists. Example: jugadorDaus {1:[0,1], 2:[0]} puts player 1's first die and
        // player 2's only die at position 0, and player 1's second die at position 1.
        for (int idDau : posicioDaus.keySet()) {
            DauWrapper dau = new DauWrapper(this);
            for (Jugador jug : tauler.getJugadors().values()) {
                int n = 0;
                for (int nDau : jugadorDaus.get(jug.getTorn())) {
                    if (nDau == idDau) {
                        jug.getDaus().get(n).setDauListener(this);
                        dau.addDau(jug.getDaus().get(n));
                    }
                    n++;
                }
            }
            daus.add(dau);
            dau.setXY(posicioDaus.get(idDau));
        }
        // Empty groups are removed in a second pass because removing while iterating daus would
        // throw ConcurrentModificationException.
        List<DauWrapper> dausAtreure = new ArrayList<>();
        for (DauWrapper dauw : daus) {
            if (dauw.getDaus().isEmpty()) {
                dausAtreure.add(dauw);
            }
        }
        for (DauWrapper dauw : dausAtreure) {
            daus.remove(dauw);
        }
        // Registered last, because controller callbacks look up fitxaWrapers and daus.
        tauler.getControlador().setFitxesListener(this);
        tauler.getControlador().setPotFerZoomListener(this);
    }

    public void setEscalatPngsSenseZoom(float escalatPngsSenseZoom) {
        this.escalatPngsSenseZoom = escalatPngsSenseZoom;
    }

    public float getEscalatPngsZoomActual() {
        return escalatPngsZoomActual;
    }

    public Tauler getTauler() {
        return tauler;
    }

    public HashMap<Casella, CasellaWraper> getCasellaWrapers() {
        return casellaWrapers;
    }

    public HashMap<Fitxa, FitxaWraper> getFitxaWrapers() {
        return fitxaWrapers;
    }

    public FitxaWraperSeleccio getFitxaDesti() {
        return fitxaSeleccio;
    }

    public FitxaWraperMovimentMultiple getFitxaAnimacio() {
        return fitxaMoviment;
    }

    public void necessitaRepintar() {
        necessitaRepintar = true;

        // When the loop is not running, it is restarted at once; removeCallbacks first keeps only
        // one pending copy.
        if (!refrescPantallaFuncionant) {
            handler.removeCallbacks(refrescPantallaRunnable);
            handler.postDelayed(refrescPantallaRunnable, 0);
        }
    }

    public boolean actualEsHuma() {
        return tauler != null && tauler.getControlador() != null && !(tauler.getControlador().getJugadorActual() instanceof JugadorVirtual);

    }

    /**
     * True when the current player is not virtual and at least one of its dice is waiting to roll.
     */
    private boolean calIndicarTocaMoureDau() {
        boolean result = false;
        if (!(tauler.getControlador().getJugadorActual() instanceof JugadorVirtual)) {
            for (Dau dau : tauler.getControlador().getJugadorActual().getDaus()) {
                if (dau.isEsperantRodar()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Pieces blink only when the preference is on, the phase is esperantMoure and no piece is
     * selected or moving.
     */
    public boolean fentPampallugues() {
        return PreferencesFactory.getSingleton().opPampallugues() &&
                tauler.getControlador().getFaseActual() == Controlador.Fases.esperantMoure && fitxaSeleccio.getFitxa() == null && fitxaMoviment.getFitxa() == null;
    }


    @Override
    public void onFitxaMorta(Fitxa fitxa, Runnable queFerDespres) {
        // A death within 300 ms of the last immediate one plays its sound 300 ms later so the two
        // do not overlap. Example: deaths at 0 and 100 ms sound at 0 and 400 ms.
        if (System.currentTimeMillis() - ultimSoMorta < 300) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoundFactory.getSingleton().playSound(SoundFactory.So.FITXA_MORTA);
                }
            }, 300);
        } else {
            SoundFactory.getSingleton().playSound(SoundFactory.So.FITXA_MORTA);
            ultimSoMorta = System.currentTimeMillis();
        }
        fitxaMorta.setFitxa(fitxa);
        // Animates from the piece's square to the point from getPreso over Options.getTempsMorint,
        // and schedules queFerDespres after that same duration.
        fitxaMorta.inicia(casellaWrapers.get(fitxa.getCasella()).getPunt(), fitxaMorta.getPreso(), Options.getTempsMorint(), 0);
        if (queFerDespres != null) {
            handler.postDelayed(queFerDespres, Options.getTempsMorint());
        }
    }

    @Override
    public void onFitxaSaltCasella(Fitxa fitxa, Casella casellaOrigen) {
        SoundFactory.getSingleton().playSound(SoundFactory.So.FITXA_MORTA);
        fitxaMorta.setFitxa(fitxa);
        // Reuses the death animation and sound, moving the piece from the origin square to the
        // square it now occupies.
        fitxaMorta.inicia(casellaWrapers.get(casellaOrigen).getPunt(), casellaWrapers.get(fitxa.getCasella()).getPunt(), Options.getTempsMorint(), 0);
    }

    @Override
    public void onMovimentCircuitIniciat(Moviment moviment) {
        // A new circuit move is ignored while another piece is still animating.
        if (fitxaMoviment.getFitxa() == null) {
            fitxaMoviment.setFitxa(moviment.getFitxaAMoure());
            fitxaMoviment.iniciaAnimacio(moviment);
        }
    }

    @Override
    public void onMovimentGirarIniciat(final Moviment moviment) {
        fitxaMoviment.setFitxa(moviment.getFitxaAMoure());
        fitxaMoviment.setDibuixaNomesAlDesti(casellaWrapers.get(moviment.getCasellaDesti()));
        int tempsMaxim = 0;
        int delayed = 0;
        int torn = moviment.getFitxaAMoure().getJugador().getTorn();
        // Requires the controller to implement IControladorAnimacioGirarFitxes. Each inner list is
        // a group; the start delay grows by one step per piece plus one more between groups.
        // Example: step d and groups [a,b],[c] start a at 0, b at d and c at 3d.
        List<List<Fitxa>> llista2fitxes = ((IControladorAnimacioGirarFitxes) getTauler().getControlador()).fitxesAGirar(moviment);
        if (llista2fitxes != null) {
            for (List<Fitxa> llistaFitxes : llista2fitxes) {
                for (Fitxa fit : llistaFitxes) {
                    fitxesGirant.add(fit);
                    FitxaWraper fw = fitxaWrapers.get(fit);
                    // tempsMaxim keeps the longest duration returned by iniciGir, so the move ends
                    // after the last flip.
                    tempsMaxim = Math.max(tempsMaxim, fw.iniciGir(torn, delayed));
                    delayed += Options.getTempsDelaySequenciaGirReversi();
                }
                delayed += Options.getTempsDelaySequenciaGirReversi();
            }
        }
        // After the flips, the controller is told the move finished and the moving piece is
        // released.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tauler.getControlador().movimentFinalitzat(moviment);
                fitxaMoviment.setFitxa(null);
            }
        }, tempsMaxim);
    }

    @Override
    public void onMovimentFinalitzat() {
        // Emptying the list stops the refresh loop from repainting for flips.
        fitxesGirant.clear();
    }

    @Override
    public void onDauRodantCanviat(boolean rodant, Dau dau) {
        // Only the first wrapper holding this die is updated; the second flag tells whether the
        // current player is not virtual.
        for (DauWrapper dauw : daus) {
            if (dauw.getDaus().values().contains(dau)) {
                dauw.dauRodantCanviat(rodant, !(tauler.getControlador().getJugadorActual() instanceof JugadorVirtual));
                break;
            }
        }
    }

    @Override
    public void onNoPotMoureCap(int torn, Runnable queFerDespres) {
        // Marks the player's pieces with crosses and empties the movable list; retornaEstat later
        // restores them and runs queFerDespres.
        marcantCreus = true;
        fitxesMovibles.clear();
        for (Fitxa fitxa : tauler.getJugador(torn).getFitxes()) {
            FitxaWraper fit = fitxaWrapers.get(fitxa);
            if (fit.getFitxa().getJugador().getTorn() == torn) {
                fit.setEstat(FitxaWraper.Estats.creu);
            }
        }
        SoundFactory.getSingleton().playSound(SoundFactory.So.NO_POT_MOURE);
        long temps = Options.getTempsCreus();
        // Exact class comparison: only a plain Jugador gets three times Options.getTempsCreus,
        // while subclasses keep the base time.
        if (tauler.getControlador().getJugadorActual().getClass() == Jugador.class) {
            temps *= 3;
        }
        this.queFerDespres = queFerDespres;
        handler.postDelayed(retornaEstat, temps);
    }

    /**
     * Ends the cross phase at once instead of waiting for the delayed retornaEstat.
     */
    public void finalitzarAccionsRetrassades() {
        if (marcantCreus) {
            retornaEstat.run();
        }
    }

    /**
     * Zoom is clamped to [1, 1.7], then the origin places midTauler under midPantalla. Example:
     * base scale 2, zoom 1.5, midPantalla (400,300) and midTauler (100,50) give scale 3 and origin
     * (100,150) before the origin clamps.
     */
    public void setZoom(float zoom) {
        zoomActual = zoom;
        // Limitem el zoom entre 1 i el màxim permès
        float zoomMaxim = 1.7f;
        if (zoomActual > zoomMaxim) {
            zoomActual = zoomMaxim;
        }
        if (zoomActual < 1) {
            zoomActual = 1;
        }
        escalatPngsZoomActual = escalatPngsSenseZoom * zoomActual;
        setxOrigen(midPantalla.x - midTauler.x * escalatPngsZoomActual);
        setyOrigen(midPantalla.y - midTauler.y * escalatPngsZoomActual);
        TouchController.actualitzarDistanciesPrecisio(escalatPngsZoomActual);
        necessitaRepintar();
    }


    /**
     * Keeps the origin between the view width minus the scaled picture width and 0, so the
     * picture's right edge never moves inside the view. Example: view 800, picture 400 at scale 3
     * gives the range [-400, 0].
     */
    public void setxOrigen(float xOrigen) {
        if (xOrigen > 0) {
            xOrigen = 0;
        }
        this.xOrigen = xOrigen < (taulerView.getWidth() - taulerView.getWidthPictureTauler() * escalatPngsZoomActual) ? (taulerView.getWidth() - taulerView.getWidthPictureTauler() * escalatPngsZoomActual) : xOrigen;
    }

    public float getXOrigen() {
        return xOrigen;
    }

    public float getYOrigen() {
        return yOrigen;
    }

    public void setyOrigen(float yOrigen) {
        if (yOrigen > 0) {
            yOrigen = 0;
        }
        this.yOrigen = yOrigen < (taulerView.getHeight() - taulerView.getHeightPictureTauler() * escalatPngsZoomActual) ? (taulerView.getHeight() - taulerView.getHeightPictureTauler() * escalatPngsZoomActual) : yOrigen;
    }

    /**
     * Inverse of xPantalla; when the view does not need conversion, both are the identity.
     */
    public float xTauler(float xPantalla) {
        return taulerView.calCanviarCoordenades() ? (-xOrigen + xPantalla) / escalatPngsZoomActual : xPantalla;
    }

    public float yTauler(float yPantalla) {
        return taulerView.calCanviarCoordenades() ? (-yOrigen + yPantalla) / escalatPngsZoomActual : yPantalla;
    }

    private float xPantalla(float xTauler) {
        return taulerView.calCanviarCoordenades() ? escalatPngsZoomActual * xTauler + xOrigen : xTauler;
    }

    private float yPantalla(float yTauler) {
        return taulerView.calCanviarCoordenades() ? escalatPngsZoomActual * yTauler + yOrigen : yTauler;
    }

    private float distancia(FitxaWraper fw1, FitxaWraper fw2) {
        return (float) Math.sqrt(Math.pow(fw1.getPosicio().x - fw2.getPosicio().x, 2) + Math.pow(fw1.getPosicio().y - fw2.getPosicio().y, 2));
    }

    private float distancia(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * Returns the movable piece with the smallest distance to another movable piece on a different
     * square, keeping the earlier one on ties; null when none of the scanned pieces can move.
     */
    private Fitxa fitxaMovibleAmbProperaMovible(Jugador jugador) {
        float distanciaMinima = Float.MAX_VALUE;
        Fitxa fit = null;
        for (int i = 0; i < jugador.getFitxes().size() - 1; i++) {
            if (jugador.getFitxes().get(i).potMoures()) {
                if (fit == null) {
                    fit = jugador.getFitxes().get(i);
                }
                float dist = distanciaMinimaAltreFitxaMovible(jugador.getFitxes().get(i));
                if (dist < distanciaMinima || fit == null) {
                    distanciaMinima = dist;
                    fit = jugador.getFitxes().get(i);
                }
            }
        }
        return fit;
    }

    /**
     * Returns Float.MAX_VALUE when no other movable piece of the same player qualifies; with
     * mirarPropiaCasella false, pieces on the same square are skipped.
     */
    public float distanciaMinimaAltreFitxaMovible(FitxaWraper fitxaOriginal, boolean mirarPropiaCasella) {
        float distanciaMinima = Float.MAX_VALUE;
        for (Fitxa altraFitxa : fitxaOriginal.getFitxa().getJugador().getFitxes()) {
            if (altraFitxa != fitxaOriginal.getFitxa() && altraFitxa.potMoures()) {
                if (mirarPropiaCasella || fitxaOriginal.getFitxa().getCasella() != altraFitxa.getCasella()) {
                    FitxaWraper fwAltreFitxa = fitxaWrapers.get(altraFitxa);
                    float dist = distancia(fitxaOriginal, fwAltreFitxa);
                    if (dist < distanciaMinima) {
                        distanciaMinima = dist;
                    }
                }
            }
        }
        return distanciaMinima;
    }

    public float distanciaMinimaAltreFitxaMovible(Fitxa fitxaOriginal) {
        return distanciaMinimaAltreFitxaMovible(fitxaWrapers.get(fitxaOriginal), false);
    }

    /**
     * With assegurarVeureDestins, the point and the selection positions are boxed, centred, and
     * zoomed to min(picture width / box width, picture height / box height) / 1.2. Example:
     * picture 1000x800 and box 200x100 give 5 / 1.2 ≈ 4.17, clamped to 1.7.
     */
    public void ferZoomMaxim(float x, float y, boolean posarElPuntAlCentre, boolean traduirPunts, boolean assegurarVeureDestins) {
        float zoomAssegurarDestins = 0;
        if (assegurarVeureDestins) {
            float xMin = x, xMax = x, yMin = y, yMax = y;
            for (PointF p : fitxaSeleccio.getPosicions()) {
                xMax = Math.max(p.x, xMax);
                xMin = Math.min(p.x, xMin);
                yMax = Math.max(p.y, yMax);
                yMin = Math.min(p.y, yMin);
            }
            x = (xMin + xMax) / 2;
            y = (yMin + yMax) / 2;
            zoomAssegurarDestins = Math.min(taulerView.getWidthPictureTauler() / (xMax - xMin), taulerView.getHeightPictureTauler() / (yMax - yMin));
            posarElPuntAlCentre = true;
        }
        if (posarElPuntAlCentre) {
            midPantalla.set(taulerView.getWidth() / 2, taulerView.getHeight() / 2);
        } else {
            // traduirPunts means x and y are screen coordinates, so they are used directly here
            // and converted for midTauler.
            if (!traduirPunts) {
                midPantalla.set(xPantalla(x), yPantalla(y));
            } else {
                midPantalla.set(x, y);
            }
        }
        if (traduirPunts) {
            midTauler.set(xTauler(x), yTauler(y));
        } else {
            midTauler.set(x, y);
        }
        if (zoomAssegurarDestins == 0) {
            // 500 only asks for the maximum, since setZoom clamps it to 1.7.
            setZoom(500);
        } else {
            setZoom(zoomAssegurarDestins / 1.2f);
        }
        // When the wrapper does not convert coordinates, the view applies the zoom itself.
        if (!taulerView.calCanviarCoordenades()) {
            taulerView.calFerZoom(getZoomActual(), midTauler, !posarElPuntAlCentre);
        }
    }

    /**
     * Toggles the zoom: when zoomed in it resets to 1, otherwise it centres on a movable piece
     * near another or on the player's first piece.
     */
    public void ferZoomDesDeBoto() {
        if (zoomActual > 1) {
            setZoom(1);
        } else {
            // fer zoom a la fitxa movible més propera a una altra de movible, si no la primera
            Fitxa fitxa = fitxaMovibleAmbProperaMovible(tauler.getControlador().getJugadorActual());
            if (fitxa == null) {
                fitxa = tauler.getControlador().getJugadorActual().getFitxes().get(0);
            }
            PointF puntZoom = fitxaWrapers.get(fitxa).getPosicio();
            ferZoomMaxim(puntZoom.x, puntZoom.y, true, false, false);
        }
    }

    public float getZoomActual() {
        return zoomActual;
    }

    /**
     * Piece input is accepted only while running, on a non-virtual player's turn, in
     * esperantMoure, with no piece animating.
     */
    public boolean pucEscoltarAccionsFitxes() {
        return !tauler.getControlador().isPausat() && !(tauler.getControlador().getJugadorActual() instanceof JugadorVirtual) && tauler.getControlador().getFaseActual() == Controlador.Fases.esperantMoure && fitxaMoviment.getFitxa() == null;
    }

    public boolean pucEscoltarAccionsDaus() {
        return !tauler.getControlador().isPausat() && !(tauler.getControlador().getJugadorActual() instanceof JugadorVirtual) && tauler.getControlador().getFaseActual() == Controlador.Fases.esperantDaus;
    }

    public void canviPampallugues() {
        if (actualEsHuma()) {
            // Restarting the timestamp restarts blinking from its first phase.
            iniciPampalluguesFitxes = System.currentTimeMillis();
        } else {
            iniciPampalluguesFitxes = 0;
        }
        necessitaRepintar();
    }

    public void actualitzarMobibles() {
        fitxesMovibles.clear();
        // For each move with a destination, adds the current player's last-listed piece on the
        // moved piece's square.
        for (Moviment mov : tauler.getControlador().getJugadorActual().lazyMovimentsPossibles()) {
            if (mov.teDesti()) {
                List<Fitxa> fits = mov.getFitxaAMoure().getCasella().getFitxes();
                for (int index = fits.size() - 1; index >= 0; index--) {
                    if (fits.get(index).getJugador() == tauler.getControlador().getJugadorActual()) {
                        fitxesMovibles.add(fitxaWrapers.get(fits.get(index)));
                        break;
                    }
                }
            }
        }
        taulerView.actualitzarMobibles(fitxesMovibles);
        canviPampallugues();
    }

    @Override
    public void onPotFerZoomCanviat(boolean potFerZoom) {
        if (potFerZoom) {
            // When zooming becomes possible the movable list is rebuilt, which also resets the
            // blinking; otherwise only the blinking is reset.
            actualitzarMobibles();
        } else {
            canviPampallugues();
        }
    }

    public void destroy() {
        parar();
    }

    /**
     * Pauses the controller and drops every pending handler callback, including the refresh loop;
     * resetting the flag lets necessitaRepintar restart it.
     */
    public void parar() {
        getTauler().getControlador().pausar();
        handler.removeCallbacksAndMessages(null);
        refrescPantallaFuncionant = false;
    }

    /**
     * The getPoint overloads convert board-picture coordinates of a square, a free point, a
     * secondary square point or a die to screen coordinates.
     */
    public PointF getPoint(Casella cas) {
        CasellaWraper cw = getCasellaWrapers().get(cas);
        return new PointF(xPantalla(cw.getX()), yPantalla(cw.getY()));
    }

    public PointF getPoint(float x, float y) {
        return new PointF(xPantalla(x), yPantalla(y));
    }

    public PointF getPoint(Casella cas, int secundari) {
        CasellaWraper cw = getCasellaWrapers().get(cas);
        return new PointF(xPantalla(cw.getPuntsSecundaris().get(secundari).x), yPantalla(cw.getPuntsSecundaris().get(secundari).y));
    }

    public PointF getPoint(DauWrapper dau) {
        return new PointF(xPantalla(dau.getX()), yPantalla(dau.getY()));
    }

}
