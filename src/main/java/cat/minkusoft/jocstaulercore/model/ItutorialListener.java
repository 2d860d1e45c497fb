/*
 * Callback interface, generic over an enum type, with one method each for a phase change, a piece,
 * game start, a move to confirm and a show-by-default flag.
 */
package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.model.controlador.Controlador;

public interface ItutorialListener<E extends Enum<E>> {

    void faseCanviada(Controlador.Fases fase);

    void unaFitxaHaMort(Fitxa qui);

    void partidaIniciada();

    void setShowThisTutorialByDefault(boolean b);

    void movimentNecessitaConfirmarMarcat(Moviment moviment);
}
