/*
 * Creates the player for a turn, choosing a human or one of three AI classes from a numeric type,
 * and maps an existing player back to a type number.
 */
package cat.minkusoft.jocstaulerlib;

import cat.minkusoft.jocstaulerlib.ai.JugadorAiMinimax;
import cat.minkusoft.jocstaulerlib.ai.JugadorAiNomesInmediat;
import cat.minkusoft.jocstaulerlib.ai.JugadorAiTirarPerTirar;
import cat.minkusoft.jocstaulerlib.lectortauler.AbstractTauler;
import cat.minkusoft.jocstaulerlib.lectortauler.JocsFactory;
import cat.minkusoft.jocstaulerlib.lectortauler.TaulerBackgammon;
import cat.minkusoft.jocstaulerlib.model.Jugador;

public class JugadorsFactory {

    // Tipus: 1 huma, 2 i 3 robot principiant, 4 robot intermedi, 5 robot minimax
    public static Jugador nouJugador(final int tipus, final int torn,
            final String nom, final String idTauler) {
        Jugador ret;
        // The board for idTauler gives every player its dice count and, indexed by torn, its
        // colour, so torn must be a valid index into the board's player array.
        AbstractTauler joc = JocsFactory.getTauler(idTauler);
        int totalDaus = joc.getNumDaus();
        // Types 2 and 3 give the same class, and type 4 or any unlisted value falls through to
        // JugadorAiNomesInmediat.
        if (tipus == 1) {
            ret = new Jugador(torn, nom, totalDaus);
        } else if (tipus == 2 || tipus == 3) {
            ret = new JugadorAiTirarPerTirar(torn, nom, totalDaus);
        } else if (tipus == 5) {
            if (joc.getClass() == TaulerBackgammon.class) {
                ret = new JugadorAiMinimax(torn, nom, totalDaus, 3);
            } else {
                ret = new JugadorAiMinimax(torn, nom, totalDaus, 3);
            }
        } else {
            ret = new JugadorAiNomesInmediat(torn, nom, totalDaus);
        }
        ret.setColor(joc.jugadors()[torn].getColor());
        return ret;
    }

    public static int getTipus(Jugador jug) {
        // Classes are compared exactly, so a subclass of these AI classes reports 1, and a player
        // created as type 3 comes back as 2.
        return jug.getClass() == JugadorAiMinimax.class ? 5
                : jug.getClass() == JugadorAiNomesInmediat.class ? 4
                        : jug.getClass() == JugadorAiTirarPerTirar.class ? 2
                                : 1;
    }

}
