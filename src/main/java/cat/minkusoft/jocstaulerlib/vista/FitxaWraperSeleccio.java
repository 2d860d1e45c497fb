/*
 * Keeps the player's current piece selection on the board and works out where that piece's shadow
 * is drawn at each destination square. Touch handlers report a press (fitxaSenyalada), a release
 * (actionUp) and taps (tapFet, tapConfirmat). The selection state moves between a pressed piece, a
 * piece marked by a tap, and no piece. Each gesture mode is switched on or off by a boolean
 * default preference, and all of them are on by default. A move is executed through
 * tauler.confirmarMoviment once a release or a tap lands close enough to a destination, and
 * otherwise the selection falls back to the tap-marked piece.
 */
package cat.minkusoft.jocstaulerlib.vista;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.preference.PreferenceManager;

import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.controlador.Controlador;
import cat.minkusoft.jocstaulerlib.model.Casella;
import cat.minkusoft.jocstaulerlib.model.Fitxa;
import cat.minkusoft.jocstaulerlib.model.Moviment;
import cat.minkusoft.jocstaulerlib.model.MovimentFitxaList;

import java.util.ArrayList;
import java.util.List;

/**
 * Aquesta classe representa un FitxaWraper que pot estar marcat amb una ombre i una puntuació de destí
 */
public class FitxaWraperSeleccio extends FitxaWraper {

    /**
     * Static, so one value is shared by every instance and is read by propPunt with an inclusive
     * check.
     */
    private static int distMinDesti; // Distancia mínima per entendre que el punt donat correspon amb el moviment
    /**
     * Only derived inside setDistMinDesti and stays 0 until that is called. It is the wider radius
     * used to decide whether to auto-zoom.
     */
    private static int distMinAutoZoom;
    /**
     * Null after a piece change, or when lazyMoviments returns null, so every reader checks for
     * null first.
     */
    private MovimentFitxaList movimentList = new MovimentFitxaList();
    private boolean arrosegantFitxa = false; // diem que s'esta arrosegant aqui, perque si cliquem un altre fitxa es marqui correctament
    // Informació de tap-tap
    private boolean primerTapConfirmat = false;
    /**
     * The piece under the finger during the current press. It is cleared by release paths and by
     * tapFet.
     */
    FitxaWraper fitxaSenyaladaSenseDeixar = null; // Guardem el primer element senyalat
    /**
     * A separate instance with its own move list. anularTotMenysTap re-selects this piece whenever
     * the press is dropped.
     */
    FitxaWraperSeleccio fitxaSenyaladaAmbTap = null; // Guardem la fitxa amb tap tap
    /**
     * Snapshot of getPosicions taken when the tap selection is made. Its indexes follow
     * movimentList order, which tapFet uses with movimentList.get(int).
     */
    List<PointF> puntsDestiTap = null;
    SharedPreferences prefs;

    public FitxaWraperSeleccio(TaulerView tauler) {
        super(tauler);
        prefs = PreferenceManager.getDefaultSharedPreferences(tauler.getContext());
    }

    /**
     * Also derives the auto-zoom radius as 1.5 times the value, truncated to an int. For example,
     * 25 gives 37 and 40 gives 60.
     */
    public static void setDistMinDesti(int distMinDesti) {
        FitxaWraperSeleccio.distMinDesti = distMinDesti;
        distMinAutoZoom = (int) (distMinDesti*1.5);
    }

    public static int getDistMinDesti() {
        return distMinDesti;
    }

    public void anularArrosegant() {
        arrosegantFitxa = false;
    }

    public boolean isArrosegantFitxa() {
        return this.arrosegantFitxa;
    }

    /**
     * Does nothing when the same piece is set again, so repeated calls do not resend messages or
     * reset states.
     */
    @Override
    public void setFitxa(Fitxa fitxa) {
        if (fitxa != this.fitxa){
            if (this.fitxa != null){
                // Returns the previously selected piece's wrapper to the normal look. This assumes
                // every piece has an entry in getFitxaWrapers.
                this.tauler.getFitxaWrapers().get(this.fitxa).setEstat(Estats.normal);
            }
            this.movimentList = null;
            if (fitxa == null){
                this.arrosegantFitxa = false;
                // The generic "move" prompt is sent only when no piece is being animated.
                if (this.tauler.getFitxaAnimacio() == null || this.tauler.getFitxaAnimacio().getFitxa() == null){
                    this.tauler.getTauler().getControlador().missatgeMou();
                }
            } else {
                this.movimentList = fitxa.lazyMoviments(); //TODO Qui es calcula el moviment!
                if (this.movimentList != null && this.movimentList.teDestins()) {
                    this.tauler.getTauler().getControlador().addMissatge(Options.getLocaleText(R.string.msg_move_confirm), Controlador.TIPUS_MISSATGE.persona);
                    this.tauler.getFitxaWrapers().get(fitxa).setEstat(Estats.apretada);
                } else {
                    this.tauler.getFitxaWrapers().get(fitxa).setEstat(Estats.creu);
                    if (this.movimentList != null && this.movimentList.teMotiu()) {
                        this.tauler.getTauler().getControlador().addMissatge(this.movimentList.getMotiu(), Controlador.TIPUS_MISSATGE.persona);
                    }
                }
                // Set even when the piece has no destinations.
                this.arrosegantFitxa = true;
            }
            super.setFitxa(fitxa);
            // Any change of selection switches the blinking off.
            this.tauler.canviPampallugues(false);
        }
    }

    private void setFitxaW(FitxaWraper fitxaW) {
        if (fitxaW == null) {
            this.setFitxa(null);
        } else {
            this.setFitxa(fitxaW.getFitxa());
        }
    }

    /**
     * Obte el bitmap de l'ombra de la fitxa
     * @return el bitmap de l'ombra de la fitxa
     */
    @Override
    public Bitmap getBitmap() {
        return this.tauler.getBitmapFitxa(Estats.ombra, this.fitxa);
    }

    /**
     * publica, ens dona la posició de la fitxa en el primer destí (fora del tauler si no hi ha moviment)
     */
    @Override
    public PointF getPosicio() {
        // getPosicions always returns at least one point, so get(0) cannot fail.
        return getPosicions().get(0);
    }

    /**
     * Posicio de la fitxa en casella destí.
     */
    private PointF getPosicio(Casella cas) {
        PointF posicio;
        // Any square that is not a destination of the move list is placed off-screen at (-1000,
        // -1000).
        if (cas != null && this.movimentList != null && this.movimentList.containsCasellaDesti(cas)) {
            int totalFitxes = 1; // La fitxa potser ja és a la casella
            if (cas.getFitxes() != null) {
                // The shadow takes the slot on top of the pieces already there. For example, 2
                // pieces gives a total of 3 and slot index 2.
                totalFitxes = cas.getFitxes().size() + 1;
            }
            CasellaWraper cw = this.tauler.getCasellaWrapers().get(cas);
            posicio = cw.getPosicio(totalFitxes, totalFitxes - 1, true);
        } else {
            posicio = new PointF(-1000, -1000);
        }
        return posicio;
    }

    /**
     * Obte la posicio de la fitxa en tots els destins del moviment
     */
    public List<PointF> getPosicions() {
        // Point order follows movimentList.caselles(), which the tap confirmation relies on for
        // index matching.
        List<PointF> ret = new ArrayList<PointF>(1);
        if (movimentList != null && movimentList.teDestins()) {
            for (Casella cas : movimentList.caselles()) {
                ret.add(getPosicio(cas));
            }
        } else {
            ret.add(new PointF(-1000, -1000));
        }
        return ret;
    }

    public List<Casella> getCasellesDesti() {
        // Returns an empty list rather than null when nothing is selected.
        return this.movimentList == null ? new ArrayList<Casella>() : this.movimentList.caselles();
    }

    void tapConfirmat() {
        // Restores the tap-marked piece as the selection before anything else is checked.
        this.anularTotMenysTap();
        if (fitxaSenyaladaAmbTap != null) {
            this.primerTapConfirmat = true;
            // Auto-plays only when the single-tap option is on, the whole player has at most one
            // move, and this piece has exactly one.
            if (op1Tap() && movimentList != null && movimentList.size() == 1) {
                setFitxaW(fitxaSenyaladaAmbTap);
                tauler.confirmarMoviment(movimentList.get(0));
            }
        }
    }

    void actionUp(float x, float y) {
        // A release confirms only if the drop option is on, a piece was pressed, and the release
        // point is within distMinDesti of the nearest destination.
        if (opDeixaAlDesti() && fitxaSenyaladaSenseDeixar != null) {
            Casella cas = destiMesProper(x, y);
            // With no squares, destiMesProper returns null. getPosicio(null) is off-screen, so
            // this check is false.
            if (propDesti(x, y, cas)) {
                this.tauler.confirmarMoviment(this.movimentList.get(cas));
                return;
            }
        }
        anularTotMenysTap();
    }

    void fitxaSenyalada(FitxaWraper fitxaW) {
        this.fitxaSenyaladaSenseDeixar = fitxaW; // Guarda quina fitxa s'ha seleccionat per refer el moviment en el fling
        // Auto-zoom happens only at zoom 1, with nothing selected, for a movable piece that has
        // another movable piece within distMinAutoZoom.
        if (zoomAutoSeleccionar() && this.getFitxa() == null
                && this.tauler.getZoomActual() == 1
                && fitxaSenyaladaSenseDeixar != null
                && fitxaSenyaladaSenseDeixar.getFitxa() != null
                && fitxaSenyaladaSenseDeixar.getFitxa().potMoures()
                && this.tauler.distanciaMinimaAltreFitxaMovible(fitxaSenyaladaSenseDeixar.getFitxa()) < distMinAutoZoom) {
            this.setFitxaW(this.fitxaSenyaladaSenseDeixar);
            this.tauler.ferZoomMaxim(this.fitxaSenyaladaSenseDeixar.getPosicio().x, this.fitxaSenyaladaSenseDeixar.getPosicio().y, false, false, true);
        } else {
            if (opFling() || opDeixaAlDesti()) {
                setFitxaW(this.fitxaSenyaladaSenseDeixar);
            }
        }

    }

    void tapFet(float x, float y) {
        if (opTapTap()) {
            // The second tap of tap-tap: it is matched to the nearest saved destination point.
            if (this.fitxaSenyaladaAmbTap != null && this.primerTapConfirmat) { // estem esperant el tap de confirmació
                PointF proper = this.puntMesProper(this.puntsDestiTap, x, y);
                if (propPunt(proper, x, y)) { // si es prop, confirmem el tap dels destins
                    // When the target is ambiguous, it zooms and keeps the tap selection instead
                    // of moving.
                    if (zoomAutoConfirmar() && this.tauler.getZoomActual() == 1 && calZoomConfirmar(x, y)) {
                        this.tauler.ferZoomMaxim(this.fitxaSenyaladaAmbTap.getPosicio().x, this.fitxaSenyaladaAmbTap.getPosicio().y, true, false, false);
                        anularTotMenysTap();
                    } else {
                        setFitxaW(this.fitxaSenyaladaAmbTap);
                        this.tauler.confirmarMoviment(this.movimentList.get(this.puntsDestiTap.indexOf(proper)));
                    }
                    return;
                }
            }
            // si no es proper el destí marquem la nova fitxa amb tap i re-iniciem l'estat
            this.fitxaSenyaladaAmbTap = new FitxaWraperSeleccio(this.tauler);
            this.fitxaSenyaladaAmbTap.setFitxaW(this.fitxaSenyaladaSenseDeixar);
            this.setFitxaW(this.fitxaSenyaladaAmbTap);
            this.puntsDestiTap = this.getPosicions();
            this.fitxaSenyaladaSenseDeixar = null;
        }
    }

    /**
     * Example: auto-zoom radius 60 and destinations 30 and 50 away from the tap gives two found,
     * so it zooms.
     */
    private boolean calZoomConfirmar(float x, float y) {
        //Cal zoom si hi ha una altra fitxa movible a prop, o bé hi ha més d'un destí a prop
        if ((this.tauler.distanciaMinimaAltreFitxaMovible(this.fitxaSenyaladaAmbTap, false) < distMinAutoZoom)) return true;
        int trobades = 0;
        for (PointF punt : this.puntsDestiTap) {
            if (distancia(punt, x, y) < distMinAutoZoom) {
                trobades++;
            }
        }
        return trobades > 1;
    }

    /**
     * A null point is never near; the distance limit is inclusive.
     */
    private boolean propPunt(PointF punt, float x, float y) {
        boolean ret = false;
        if (punt != null) {
            float dist = distancia(punt.x, punt.y, x, y);
            if (dist <= distMinDesti) {
                ret = true;
            }
        }
        return ret;
    }

    private boolean propDesti(float x, float y, Casella cas) {
        return this.movimentList == null ? false : propPunt(getPosicio(cas), x, y);
    }

    /**
     * Linear scan; on ties the first square wins. Returns null when there are no squares.
     */
    private Casella destiMesProper(float x, float y) {
        float distMin = Float.MAX_VALUE;
        Casella propera = null;
        float dist;
        for (Casella cas : this.movimentList.caselles()) {
            dist = distancia(getPosicio(cas), x, y);
            if (dist < distMin) {
                distMin = dist;
                propera = cas;
            }
        }
        return propera;
    }

    /**
     * Same nearest-point scan over a point list; returns null for an empty list.
     */
    private PointF puntMesProper(List<PointF> punts, float x, float y) {
        float distMin = Float.MAX_VALUE;
        PointF proper = null;
        float dist;
        for (PointF punt : punts) {
            dist = distancia(punt, x, y);
            if (dist < distMin) {
                distMin = dist;
                proper = punt;
            }
        }
        return proper;
    }

    private float distancia(PointF punt, float x2, float y2) {
        return distancia(punt.x, punt.y, x2, y2);
    }

    private float distancia(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * Panning is allowed unless the pressed piece can move. The pressed wrapper's getFitxa() must
     * be non-null.
     */
    boolean potFerPan() {
        return (this.fitxaSenyaladaSenseDeixar == null || !this.fitxaSenyaladaSenseDeixar.getFitxa().potMoures());
    }

    boolean potFerFling() {
        return opFling() && this.fitxaSenyaladaSenseDeixar != null && this.fitxaSenyaladaSenseDeixar.getFitxa().potMoures();
    }

    /**
     * Clearing to null also makes setFitxa send the "move" prompt when no animation is running.
     */
    public void anularTot() {
        this.fitxaSenyaladaAmbTap = null;
        this.primerTapConfirmat = false;
        this.fitxaSenyaladaSenseDeixar = null;
        this.setFitxaW(null);
    }

    /**
     * Drops only the press. The selection returns to the tap-marked piece, or to none.
     */
    void anularTotMenysTap() {
        this.fitxaSenyaladaSenseDeixar = null;
        this.setFitxaW(this.fitxaSenyaladaAmbTap);
    }

    void anularNomesTap() {
        this.fitxaSenyaladaAmbTap = null;
        this.primerTapConfirmat = false;
        this.setFitxaW(this.fitxaSenyaladaSenseDeixar);
    }

    private boolean opFling() {
        // Fling is refused whenever the current selection has more than one move, whatever the
        // preference says.
        if (this.movimentList != null && this.movimentList.size() > 1){
            return false;
        }
        return prefs.getBoolean("op_sel_fling", true);
    }

    private boolean opDeixaAlDesti() {
        return prefs.getBoolean("op_sel_deixa_al_desti", true);
    }

    private boolean opTapTap() {
        return prefs.getBoolean("op_sel_tap_tap", true);
    }

    private boolean zoomAutoSeleccionar() {
        return prefs.getBoolean("op_zoom_auto_seleccionar", true);
    }

    private boolean zoomAutoConfirmar() {
        return prefs.getBoolean("op_zoom_auto_confirmar", true);
    }

    /**
     * Counts the current player's moves, skipping a piece whose square is already counted.
     * Example: A and B share a square and A has one move, so B is skipped and the total is 1,
     * giving true. A further piece C elsewhere with a move makes 2, giving false.
     */
    private boolean op1Tap() {
        if (prefs.getBoolean("op_sel_1tap", true)){
            int movs = 0;
            List<Casella> destins = new ArrayList<Casella>();
            for (Fitxa fit : this.tauler.getTauler().getControlador().getJugadorActual().getFitxes()) {
                if (!destins.contains(fit.getCasella())){
                    // A square is recorded only after a piece on it has moves. Pieces on a square
                    // whose earlier pieces had none are still counted.
                    int movsF = fit.lazyMoviments().size();
                    movs += movsF;
                    if (movsF > 0){ //TODO potMoure.?
                        destins.add(fit.getCasella());
                    }
                    if (movs > 1){ // hi ha més d'un moviment possible
                        return false;
                    }
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Non-null only when the selection has exactly one destination move.
     */
    public Moviment getUnicMoviment() {
        return this.movimentList != null && this.movimentList.teDestins() && this.movimentList.size() == 1 ? this.movimentList.get(0) : null;
    }
}
