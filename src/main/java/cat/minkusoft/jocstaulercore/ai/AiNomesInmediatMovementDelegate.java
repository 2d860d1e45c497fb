/*
 * Picks the move with the best one-step gain. Each possible move is scored as the value of its
 * destination square minus the value of its origin square, as given by Casella.getPuntuacio for
 * this player. Each side is multiplied by its own random factor. The highest result wins, so equal
 * moves are chosen at random and the choice varies between calls.
 */
package cat.minkusoft.jocstaulercore.ai;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.PuntuacioCasella;

import java.util.Random;

/**
 * Greedy AI that values each move as destination score minus origin score, with random noise.
 */
public class AiNomesInmediatMovementDelegate extends AbstractComputeMovementDelegate {

	@Override
	protected synchronized Moviment generateMovement() {
		// Stays null when there are no possible moves.
		Moviment moviment = null;
		// Valorar els possibles moviments i escollir el millor.
		double maxim = Double.NEGATIVE_INFINITY;
		
		for (Moviment mov : getJugador().lazyMovimentsPossibles()) {
			double puntuacio = puntuacio(mov.getFitxaAMoure().getCasella(), mov.getCasellaDesti());

			// With the strict comparison, the earlier move keeps the lead on an exact tie.
			if (puntuacio > maxim) {
				maxim = puntuacio;
				moviment = mov;
			}
		}

		return moviment;
	}

	/**
	 * Fer una puntuació relativa (pot donar valors negatius).
	 * 
	 * @param casOrigen
	 *            Casella origen
	 * @param casDesti
	 *            Casella destí
	 * @return Puntuació relativa entre els dos
	 */
	private double puntuacio(Casella casOrigen, Casella casDesti) {
		// Example: from preso (1) to matant (20) gives about 19, scaled by the noise on each side.
		return puntuacio(casDesti, false) - puntuacio(casOrigen, true);
	}

	/**
	 * Fer una puntuació d'una casella, considerant si és una casella origen o
	 * destí. La puntuació es multiplica per un factor aleatori entre 0.8 i 1.2.
	 * 
	 * @param casellaOrigen
	 *            indicar si es tracta d'una casella origen
	 */
	private double puntuacio(Casella casella, boolean casellaOrigen) {
		// The flag tells getPuntuacio whether the square is being valued as the square the piece
		// leaves or the one it reaches.
		PuntuacioCasella puntuacio = casella.getPuntuacio(getJugador(), casellaOrigen);
		int retorn = puntuacio.getValor();
		Random rnd = new Random();
		// Factor is uniform in [0.8, 1.2), so equal moves are chosen at random.
		double factor = rnd.nextDouble() * 0.4 + 0.8;

		return retorn * factor;
	}
}
