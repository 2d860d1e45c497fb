/*
 * Creates players from a numeric type code, sizing each with the dice and piece counts of the game
 * built from the given XML; getTipus maps a player back to a code.
 */
package cat.minkusoft.jocstauler;

import cat.minkusoft.jocstauler.ai.JugadorAiMinimax;
import cat.minkusoft.jocstauler.ai.JugadorAiNomesInmediat;
import cat.minkusoft.jocstauler.ai.JugadorAiTirarPerTirar;
import cat.minkusoft.jocstauler.lectortauler.AbstractTauler;
import cat.minkusoft.jocstauler.lectortauler.JocsFactory;
import cat.minkusoft.jocstauler.lectortauler.TaulerBackgammon;
import cat.minkusoft.jocstauler.model.Jugador;

public class JugadorsFactory {

	/**
	 * Codes: 1 gives a plain Jugador, 2 or 3 JugadorAiTirarPerTirar, 5 JugadorAiMinimax with 3 as
	 * last argument, 4 and any other value JugadorAiNomesInmediat.
	 */
	public static Jugador nouJugador(int tipus, int torn, String nom, String xmlTauler) {
		AbstractTauler joc = JocsFactory.getTauler(xmlTauler);
		int totalDaus = joc.getNumDaus();
		int totalFitxes = joc.getNumFitxes();
		if(tipus == 1){
			return new Jugador(torn, nom, totalFitxes, totalDaus);
		} else if(tipus == 2
				|| tipus == 3){
			return new JugadorAiTirarPerTirar(torn, nom, totalFitxes, totalDaus);
		} else if(tipus == 5){
			//Mateixa profunditat per al backgammon i per a la resta de jocs
			if(joc.getClass() == TaulerBackgammon.class){
				return new JugadorAiMinimax(torn, nom, totalFitxes, totalDaus, 3);
			} else{
				return new JugadorAiMinimax(torn, nom, totalFitxes, totalDaus, 3);
			}
		} else if(tipus == 4){
			return new JugadorAiNomesInmediat(torn, nom, totalFitxes, totalDaus);
		}
		return new JugadorAiNomesInmediat(torn, nom, totalFitxes, totalDaus);
	}

	/**
	 * Retorna el codi de tipus corresponent a la classe del jugador
	 */
	public static long getTipus(Jugador jug) {
		long tipus;
		if(jug instanceof JugadorAiTirarPerTirar){
			tipus = 2;
		} else if(jug instanceof JugadorAiNomesInmediat){
			tipus = 4;
		} else if(jug instanceof JugadorAiMinimax){
			tipus = 5;
		} else{
			tipus = 1;
		}
		return tipus;
	}

}
