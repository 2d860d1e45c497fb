package cat.minkusoft.jocstaulercore.ai;

import cat.minkusoft.jocstaulercore.model.controlador.JugadorVirtual;

/**
 * Fer una classe base que només serveixi per clonar jugadors Ai
 */

public class JugadorClonAiVirtual extends JugadorVirtual {

    /**
     * Rolling and moving do nothing, so a clone never acts on its own.
     */
    public JugadorClonAiVirtual(int torn, String nom, int totalDaus) {
        super(torn, nom, totalDaus);
    }

    @Override
    public boolean tagradenElsDaus() {
        return true;
    }

    @Override
    protected void tirarDaus() {

    }

    @Override
    protected void moureFitxa() {

    }
}
