/*
 * Barricade rules: five pieces per player start on each player's dead square, and one die is
 * rolled each turn. Neutral barricade pieces are placed on squares marked as starting with one,
 * and the heuristic is built around each player's closest piece. Computer players use minimax
 * delegates chosen by player type. The barricade list is created once and reused; the marked
 * squares are found again in list order, so the i-th barricade always goes back to the i-th marked
 * square.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.ai.AbstractComputeMovementDelegate;
import cat.minkusoft.jocstaulercore.ai.AiMinimaxMovementDelegate;
import cat.minkusoft.jocstaulercore.ai.AiTirarPerTirarMovementDelegate;
import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.CasellaBarricade;
import cat.minkusoft.jocstaulercore.model.CasellaBarricadeBifurcacio;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.FitxaNeutra;
import cat.minkusoft.jocstaulercore.model.ICasellaSortida;
import cat.minkusoft.jocstaulercore.model.Jugador;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ControladorBarricade extends Controlador {

    //nom no traduible

    private static final int voltes2 = 0;
    private static final int voltes4 = 1;
    private static final int voltes5 = 2;
    private List<FitxaNeutra> barricades;



    @Override
    public void colocaFitxesInici() {

        // After moving pieces to dead squares and placing barricades, each square's previous
        // square, distance (except on exit squares) and alternate previous square at forks is
        // asked for once, using the first player, so that path data is computed before play.
        for (Jugador jug : tauler.getJugadors().values()) {
            for (Fitxa fit : jug.getFitxes()) {
                tauler.getCasellaMortes(jug.getTorn()).addFitxa(fit);
            }
        }

        crearBarreres(true);

        for (Casella cas : tauler.getCaselles()) {
            Jugador qualsevol = tauler.getJugadors().values().iterator().next();//primer jugador
            cas.getAnterior(qualsevol);//pre-carrego els seguents
            if (!(cas instanceof ICasellaSortida)) {
                cas.quantesFalten(qualsevol);//pre-carrego els seguents
            }
            if (cas instanceof CasellaBarricadeBifurcacio) {
                ((CasellaBarricadeBifurcacio) cas).getAnterior2(qualsevol);//pre-carrego els seguents alternatius
            }
        }

    }


    @Override
    protected void addPreferencesGuardadesPropies(String prefsString) {

    }

    @Override
    protected String getPreferencesGuardablesPropies() {
        return "";
    }

    @Override
    public boolean potRebotar(Fitxa fit) {
        return false;//aixo nomes afecta a les ocas
    }

    @Override
    public boolean logicaDespresDeDau() {
        // Always returns true: the next player follows whether or not a piece moved.
        return true;//el falk es sempre seguent jugador a aixo es mogui o no, l'acte de moure-es la fitxa o no, no afecteix a si es mor o es reb
    }


    @Override
    public int numFitxesJugador() {
        return 5;
    }

    @Override
    protected void altresCosesAClonar(Controlador clon) {
        //no cal
    }



    @Override
    public int[][] opcionsDau() {
        return new int[][]{{1},{2},{3},{4},{5},{6}};
    }

    /**
     * Returns 0 as soon as any piece has nothing left to go. Otherwise it adds 5 per barricade on
     * the closest piece's shortest path, plus 1 per barricade found with a limit argument of 6 for
     * an opponent. The sorted distances are then weighted by 1/(i+1)²; for example, 3,7,10,12,20
     * gives 3+1.75+1.11+0.75+0.8 ≈ 7.41. Holding a neutral piece subtracts 15, and the player's
     * own score is multiplied by 1.5. The closest piece's square must be a CasellaBarricade for
     * the cast.
     */
    @Override
    protected float heuristicaIndividual(int torn, boolean propi) {

        Jugador jug = tauler.getJugador(torn);
        int total = jug.getFitxes().size();

        int[] falten = new int[total];
        int indexFalten = 0;
        Fitxa fMesPropera = null;
        int quantesMesPropera = Integer.MAX_VALUE;

        for (Fitxa fitxa : jug.getFitxes()) {
            falten[indexFalten] = fitxa.getCasella().quantesFalten(jug);
            if (falten[indexFalten] == 0) {
                return 0;//ho ha fet i ja esta
            }
            if (falten[indexFalten] < quantesMesPropera) {
                quantesMesPropera = falten[indexFalten];
                fMesPropera = fitxa;
            }
            indexFalten++;
        }
        Arrays.sort(falten);
        float resultat = 0;

        resultat += ((CasellaBarricade) fMesPropera.getCasella()).quantesBarreresCamiMinim( torn) * 5;
        if  (!propi) {
            resultat += ((CasellaBarricade) fMesPropera.getCasella()).quantesBarreresCamiMinim( torn, 6) * 1;
        }

        for (int i = 0; i < total; i++) {
            resultat += (float) falten[i] / Math.pow(i + 1, 2);
        }

        if (jug.getFitxaNeutre() != null) {
            resultat -= 15;//del Falk
        }

        if (propi) {
            resultat *= 1.5;
        }


        return resultat;
    }


    @Override
    public List<FitxaNeutra> getFitxesNeutres() {
        // Creates the barricades without placing them if the list does not exist yet.
        if (barricades == null) {
            crearBarreres(false);
        }
        return barricades;
    }


    @Override
    public int quantesFalten(Jugador jug) {
        int ret = Integer.MAX_VALUE;
        for (Fitxa fitxa : jug.getFitxes()) {
            ret = Math.min(ret, fitxa.getCasella().quantesFalten(jug));
        }
        return ret;
    }

    @Override
    public int lazyCasellesMaximes() {
        return tauler.lazyCasellesMaximesUnaFitxa();
    }


    /**
     * The list is created only once, with one neutral piece per marked square. When asked to
     * place, it adds the barricades to the marked squares by index. A call with false after the
     * list exists does nothing.
     */
    private void crearBarreres(boolean tambeColocarAlInici) {
        if (barricades == null || tambeColocarAlInici) {
            //cerquem caselles amb barreres
            List<Casella> onVan = new ArrayList<Casella>();
            for (Casella cas : tauler.getCaselles()) {
                if (cas instanceof CasellaBarricade && ((CasellaBarricade) cas).isTeBarricadeAlInici()) {
                    onVan.add(cas);
                }
            }
            if (barricades == null) {
                barricades = new ArrayList<FitxaNeutra>();
                for (int i = 0; i < onVan.size(); i++) {
                    FitxaNeutra barrera = new FitxaNeutra();
                    barricades.add(barrera);
                }
            }

            if (tambeColocarAlInici) {
                for (int i = 0; i < onVan.size(); i++) {
                    Casella cas = onVan.get(i);
                    cas.addFitxa(barricades.get(i));
                }
            }
        }
    }

    @Override
    public boolean seleccionarFitxaAutomaticament() {
        // Selects a piece automatically when the dead square found for turn -1 holds any piece.
        return !tauler.getCasellaMortes(-1).getFitxes().isEmpty();
    }

    @Override
    public boolean dobleConfirmacioFitxaMarcadaAutomaticament() {
        return true;
    }

    @Override
    public void unaFitxaHaMort(Fitxa morta) {
        super.unaFitxaHaMort(morta);//aixo moura la fitxa a casella mortes
        // If the dead piece was a neutral piece and statistics exist, a repeat reward is recorded
        // for the current player.
        if (morta instanceof FitxaNeutra) {//falk
            if (getEstadistiquesPartida() != null) {
                getEstadistiquesPartida().premiRepetir(getJugadorActual().getTorn());
            }
        }
    }



    @Override
    public AbstractComputeMovementDelegate nouComputeMovementDelegate(PlayerType type, boolean online) {


        // Online players always get AiTirarPerTirarMovementDelegate. Offline, AUTOMATIC and IA1
        // get minimax(0, 0.5f, 0), IA2 gets (1, 0.2f, 0) and every other type gets (2, 0, 0).
        if (online) {

            return new AiTirarPerTirarMovementDelegate();

        } else {
            if (type == PlayerType.TYPE_AUTOMATIC || type == PlayerType.TYPE_IA1) {
                return new AiMinimaxMovementDelegate(0, 0.5f, 0);
            } else if (type == PlayerType.TYPE_IA2) {
                return new AiMinimaxMovementDelegate(1, 0.2f, 0);
            } else {
                return new AiMinimaxMovementDelegate(2, 0, 0);
            }
        }
    }

    @Override
    public PlayerType getTipusJugador(AbstractComputeMovementDelegate delegate) {
        // Maps a minimax delegate back to a type by its voltes count: 0 gives AUTOMATIC (so IA1
        // also comes back as AUTOMATIC), 1 gives IA2 and 2 gives IA3. Any other count or delegate
        // class gives AUTOMATIC.
        if (delegate.getClass() == AiMinimaxMovementDelegate.class) {
            AiMinimaxMovementDelegate aux = (AiMinimaxMovementDelegate) delegate;
            int voltes = aux.getVoltes();
            switch (voltes) {
                case 0:
                    return  PlayerType.TYPE_AUTOMATIC;
                case 1:
                    return  PlayerType.TYPE_IA2;
                case 2:
                    return  PlayerType.TYPE_IA3;
                default:
            }
        }
        return  PlayerType.TYPE_AUTOMATIC;
    }

}
