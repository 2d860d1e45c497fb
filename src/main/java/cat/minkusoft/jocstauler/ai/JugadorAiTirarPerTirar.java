/*
 * Plays a random legal move, favouring captures. Each move whose destination rates normalMatant
 * joins a shortlist with a 65% chance. If the shortlist ends up empty, every legal move becomes a
 * candidate, and one candidate is picked uniformly.
 */
package cat.minkusoft.jocstauler.ai;

import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.Moviment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class JugadorAiTirarPerTirar extends AbstractJugadorAi {

    public JugadorAiTirarPerTirar(int torn, String nom, int totalFitxes, int totalDaus) {
        super(torn, nom, totalFitxes, totalDaus);
    }

    @Override
    public boolean tagradenElsDaus() {
        boolean ret = super.tagradenElsDaus();
        return ret;
    }

    @Override
    protected Moviment calcularMoviment() {
        Moviment moviment = null;
        Random rnd = new Random();
        List<Moviment> movimentsConsiderats = new ArrayList<Moviment>();
        List<Moviment> movimentsPossibles = movimentsPossibles();
        for (Moviment mov : movimentsPossibles) {
            if(mov.getCasellaDesti().getPuntuacio(this, false) == Casella.puntuacions.normalMatant ){
                    if(rnd.nextInt(100) < 65){ // 65% de probabilitat de matar potes.
                        movimentsConsiderats.add(mov);
                    }
            }
        }
        // Example: with two capturing moves, both are skipped with probability 0.35 × 0.35 ≈ 0.12,
        // and then the choice falls back to all moves.
        if(movimentsConsiderats.isEmpty()){
            for (Moviment mov : movimentsPossibles) {
                movimentsConsiderats.add(mov);
            }
        }
        // With no legal moves the result stays null.
        if(movimentsConsiderats.size() > 0){
            int random = rnd.nextInt(movimentsConsiderats.size());
            moviment = movimentsConsiderats.get(random);
        }
        return moviment;
    }
}
