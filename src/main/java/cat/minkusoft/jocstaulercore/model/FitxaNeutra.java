package cat.minkusoft.jocstaulercore.model;

/**
 * aquestes són fitxes que no pertanyen a cap jugador
 */
public class FitxaNeutra extends Fitxa {

}
