/*
 * Base for Jugador subclasses that play without user input. Each phase change reported through
 * faseCanviada is routed to a subclass hook: the dice-waiting phase calls tirarDaus and the
 * move-waiting phase calls moureFitxa.
 */
package cat.minkusoft.jocstaulerlib.controlador;

import cat.minkusoft.jocstaulerlib.model.Jugador;

public abstract class JugadorAutomatic extends Jugador {

    public JugadorAutomatic(int torn, String nom, int totalDaus) {
        super(torn, nom, totalDaus);
    }



    @Override
    public void faseCanviada(Controlador.Fases fase) {
        // Any phase other than these two leaves the subclass untouched, so it acts only when dice
        // or a move are expected.
        switch(fase){
            case esperantDaus:
                tirarDaus();
                break;
            case esperantMoure:
                moureFitxa();
                break;
        }
    }

    protected abstract void moureFitxa();

    protected abstract void tirarDaus();
}
