/*
 * An automatic player whose move and roll hooks do nothing; Controlador.addMissatge never shows
 * messages while one holds the turn.
 */
package cat.minkusoft.jocstaulerlib.ai;

import cat.minkusoft.jocstaulerlib.controlador.JugadorAutomatic;

public class JugadorAiVirtual extends JugadorAutomatic{
    public JugadorAiVirtual(int torn, String nom, int totalDaus) {
        super(torn, nom, totalDaus);
    }

    @Override
    protected void moureFitxa() {
    }

    @Override
    protected void tirarDaus() {
    }

    /**
     * Always answers true, whatever the dice.
     */
    @Override
    public boolean tagradenElsDaus() {
        return true;
    }

}
