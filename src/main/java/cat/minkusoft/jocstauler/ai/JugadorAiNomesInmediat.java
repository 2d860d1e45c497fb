/*
 * Picks the move with the best immediate gain, without lookahead. Each move scores the randomly
 * scaled value of its destination square minus that of its origin square, and the highest wins.
 * Square values follow the Casella's puntuacions category for this player.
 */
package cat.minkusoft.jocstauler.ai;

import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.Moviment;

import java.util.Random;

public class JugadorAiNomesInmediat extends AbstractJugadorAi {
    public JugadorAiNomesInmediat(int torn, String nom, int totalFitxes, int totalDaus) {
        super(torn, nom, totalFitxes, totalDaus);
    }

    @Override
    protected Moviment calcularMoviment() {
        Moviment ret = null;
        // Negative infinity makes the first move always taken; with no moves, null is returned.
        double maxim = Double.NEGATIVE_INFINITY;
        for(Moviment mov: movimentsPossibles()){
            double puntuacio = puntuacio(mov.getFitxaAMoure().getCasella(), mov.getCasellaDesti());
            if(puntuacio > maxim){
                maxim = puntuacio;
                ret = mov;
            }
        }
        return ret;
    }

    private double puntuacio(Casella casOrigen, Casella casDesti){
        // Example: an origin rated seguro (7) and a destination rated normalMatant (20) give about
        // 20 - 7 = 13 before the random factors.
        return puntuacio(casDesti, false) - puntuacio(casOrigen, true);
    }

    private double puntuacio(Casella casella, boolean casellaOrigen){
        Casella.puntuacions puntuacio = casella.getPuntuacio(this, casellaOrigen);
        int retorn = 0;
        // Any category not listed scores 0.
        switch(puntuacio){
            case normal:
                retorn = 2;
                break;
            case normalBarrera:
                retorn = 3;
                break;
            case normalMatant:
                retorn = 20;
                break;
            case sortidaEstrangera:
                retorn = 5;
                break;
            case preso:
                retorn = 1;
                break;
            case seguroBarrera:
                retorn = 10;
                break;
            case seguro:
                retorn = 7;
                break;
            case fi:
                retorn = 10;
                break;
        }

        // Each square gets its own factor in [0.8, 1.2), so moves with close scores are chosen
        // unpredictably.
        Random rnd = new Random();

        double factor = (rnd.nextDouble() * 0.4) + 0.8; // un valor entre 0.8 i 1.2
        return retorn * factor;
    }
}
