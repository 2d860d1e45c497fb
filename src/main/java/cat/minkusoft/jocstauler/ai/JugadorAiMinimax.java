/*
 * Chooses a move by searching on a cloned controller. Each of this player's legal moves is applied
 * to the clone and scored by a depth-limited recursive search, and the clone is reset from the
 * real game's snapshot before the next move. Leaf scores come from heuristica for this player's
 * turn. They are minimised on this player's moves, maximised on opponents' moves and averaged over
 * dice outcomes. The lowest first move wins, and the index of this player's immediate second move
 * in that line is remembered and replayed without a new search if the turn continues.
 */
package cat.minkusoft.jocstauler.ai;

import cat.minkusoft.jocstauler.controlador.Controlador;
import cat.minkusoft.jocstauler.controlador.Dau;
import cat.minkusoft.jocstauler.model.Moviment;

import java.util.List;

public class JugadorAiMinimax extends AbstractJugadorAi  {

    /**
     * Created lazily on the first search and reused; each search overwrites its state from the
     * real game's Dades snapshot.
     */
    private Controlador controladorClon;

    /**
     * Search depth; each dice roll and each move consumes one level.
     */
    private int voltes = 3;

    /**
     * Serveix per indicar que si just despres de passar el torn hi tornam a ser
     * utilitzam aquest valor en comptes de calcular un altre moviment ja que segons
     * el que hem calculat sera el millor.
     */
    private int seguentMovSiDosSeguits;

    /**
     * Index del moviment triat pel propi jugador al primer nivell de l'arbre.
     * Si aquesta ramificacio es el moviment que haviem decidit, aquest es el
     * segon que hem de triar.
     */
    private int seguentDelMovAnalitzat;

    public JugadorAiMinimax(int torn, String nom, int totalFitxes, int totalDaus, int voltes) {
        super(torn, nom, totalFitxes, totalDaus);
        this.voltes = voltes;
    }

    public int getVoltes() {
        return voltes;
    }

    public void setVoltes(int voltes) {
        this.voltes = voltes;
    }

    @Override
    protected void tirarDaus() {
        // A new roll means a new position, so any remembered follow-up index is discarded.
        seguentMovSiDosSeguits = -1;
        super.tirarDaus();
    }

    @Override
    protected Moviment calcularMoviment() {
        if(controladorClon == null){
            controladorClon = getTauler().getControlador().clonarPerMinimax();
        }

        int millor = -1;
        // Starting at the largest int makes the first scored move always taken; the <= test below
        // lets later moves win ties.
        int puntuacioMillor = Integer.MAX_VALUE;


        Controlador.Dades dades = getTauler().getControlador().dades();
        List<Moviment> moviments = this.movimentsPossibles();
        if(moviments.size() == 1){
            millor = 0;
        }
        else if(seguentMovSiDosSeguits >= 0){
            millor = seguentMovSiDosSeguits;
            seguentMovSiDosSeguits = -1;
        }
        else{
            seguentMovSiDosSeguits = -1;
            // The clone starts from the real position; the index of the best clone move is later
            // applied to the real list moviments.
            dades.restablirTauler(controladorClon);
            List<Moviment> movimentsClon = controladorClon.getTauler().getJugador(this.getTorn()).movimentsPossibles();
            int index = 0;
            for (Moviment mov : movimentsClon) {
                // Reset per candidate so the recorded follow-up belongs to this branch only.
                seguentDelMovAnalitzat = -1;
                controladorClon.movimentFinalitzat(mov);
                int puntuacioJugada = puntuacioJugada(controladorClon, voltes, Integer.MIN_VALUE, Integer.MAX_VALUE);
                // Restoring after each candidate makes every move start from the same position.
                dades.restablirTauler(controladorClon);

                if (puntuacioJugada <= puntuacioMillor) {
                    millor = index;
                    puntuacioMillor = puntuacioJugada;
                    seguentMovSiDosSeguits = seguentDelMovAnalitzat;
                }
                index++;
            }
        }

        Moviment ret = null;
        // An out-of-range index, such as a stale follow-up, falls back to the first move; null is
        // returned only when there are no moves.
        if ((millor >= 0 && millor < moviments.size())) {
            ret = moviments.get(millor);
        }
        if (ret == null && !moviments.isEmpty()) {
            ret = moviments.get(0);
            System.out.println("ALERTA no s'ha trobat un moviment");
        }

        return ret;
    }

    /**
     * Scores the position in estat with voltes levels left; estat is mutated while searching and
     * reset from its own snapshot after each branch.
     */
    private int puntuacioJugada(Controlador estat, int voltes, int alpha, int beta) {
        int puntuacio = 0;
        // Leaf when depth is used up, the game is over, or a roll is pending with only one level
        // left, so the last level is never spent on a roll.
        if (voltes <= 1 && estat.getFaseActual() == Controlador.Fases.esperantDaus || voltes <= 0 || estat.getFaseActual() == Controlador.Fases.haAcabat){
            puntuacio = estat.heuristica(this.getTorn());
        }
        else{
            Controlador.Dades dades = estat.dades();
            if(estat.getFaseActual() == Controlador.Fases.esperantDaus){
                // Each row of opcionsDau is one outcome, written to the current player's dice in
                // order, and scores are averaged by integer division: outcomes scoring 4, 5 and 6
                // give 15 / 3 = 5. Each roll restarts the alpha/beta bounds.
                int[][]possiblesDaus = estat.opcionsDau();
                int totalOpcionsDau = possiblesDaus.length;
                for(int opcioDau=0; opcioDau < totalOpcionsDau; opcioDau++){
                    int numeroDau = 0;
                    for(Dau dau:estat.getJugadorActual().getDaus()){
                        dau.setNumero(possiblesDaus[opcioDau][numeroDau]);
                        numeroDau++;
                    }
                    estat.dauTirat();
                    puntuacio += puntuacioJugada(estat, voltes - 1, Integer.MIN_VALUE, Integer.MAX_VALUE);
                    dades.restablirTauler(estat);
                }
                puntuacio /= totalOpcionsDau;
            }
            else{
                boolean esMinPlayer;
                // This player's moves take the minimum, opponents' moves the maximum.
                if(estat.getJugadorActual().getTorn() == this.getTorn()){
                    esMinPlayer = true;
                }
                else{
                    esMinPlayer = false;
                }
                List<Moviment> movs = estat.getJugadorActual().movimentsPossibles();
                // No legal move: the position is scored as a leaf.
                if(movs.isEmpty()){
                    puntuacio = estat.heuristica(getTorn());
                }
                else{
                    int index=0;
                    int puntuacioJugada;
                    for(Moviment mov: movs){
                        estat.movimentFinalitzat(mov);
                        puntuacioJugada = puntuacioJugada(estat, voltes - 1, alpha, beta);

                        if(esMinPlayer){
                            // Ties also lower beta, so among equal moves the last is recorded; if
                            // no child scores at or below the inherited beta, that beta is
                            // returned.
                            if(puntuacioJugada <= beta){
                                // At the top call this node is this player moving again right
                                // after its first move, so the index of its best reply is kept for
                                // calcularMoviment.
                                if (voltes == this.voltes){
                                    seguentDelMovAnalitzat = index;
                                }
                                beta = puntuacioJugada;
                            }
                            puntuacio = beta;
                        }
                        else{
                            // Opponent nodes return the highest child score, but never below the
                            // inherited alpha.
                            alpha = Math.max(alpha, puntuacioJugada);
                            puntuacio = alpha;
                        }
                        dades.restablirTauler(estat);
                        index++;
                    }
                }
            }
        }
        return puntuacio;
    }
}
