package cat.minkusoft.jocstauler.ai;

import cat.minkusoft.jocstauler.controlador.JugadorAutomatic;

/**
 * Jugador automatic que no fa res: ni tira els daus ni mou fitxes.
 */
public class JugadorAiVirtual extends JugadorAutomatic{
    public JugadorAiVirtual(int torn, String nom, int totalFitxes, int totalDaus) {
        super(torn, nom, totalFitxes, totalDaus);
    }

    @Override
    protected void moureFitxa() {
    }

    @Override
    public boolean tagradenElsDaus() {
        return true;
    }

    @Override
    protected void tirarDaus() {
    }
}
