/*
 * Piece type that adds nothing to the base piece.
 */
package cat.minkusoft.jocstaulerlib.model;

public class FitxaBarreraBarricade extends Fitxa {

}
