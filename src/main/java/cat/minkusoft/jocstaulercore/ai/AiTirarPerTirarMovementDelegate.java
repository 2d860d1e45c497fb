/*
 * Picks a random move, with a bias towards moves that kill a piece. Each killing move is put into
 * the draw with a fixed chance. If none is put in, the draw is made over all possible moves
 * instead. Returns null when the player has no moves.
 */
package cat.minkusoft.jocstaulercore.ai;

import cat.minkusoft.jocstaulercore.model.Moviment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Random AI that prefers moves which kill a piece.
 */
public class AiTirarPerTirarMovementDelegate extends AbstractComputeMovementDelegate {

	@Override
	protected synchronized Moviment generateMovement() {
		Moviment moviment = null;
		Random rnd = new Random();
		List<Moviment> movimentsConsiderats = new ArrayList<>();
		List<Moviment> movimentsPossibles = getJugador().lazyMovimentsPossibles();

		for (Moviment mov : movimentsPossibles) {
			if (mov.mataFitxa()) {
				// Each killing move is kept with 65% chance; when none is kept, every possible
				// move becomes a candidate.
				if (rnd.nextInt(100) < 65) {
					movimentsConsiderats.add(mov);
				}
			}	
		}
		
		// Example: with three killing moves, the chance that none is kept is 0.35³ ≈ 0.043, and
		// then every move, killing or not, is in the draw.
		if (movimentsConsiderats.isEmpty()) {
			for (Moviment mov : movimentsPossibles) {
			    movimentsConsiderats.add(mov);
			}
		}
		// Returns null when there are no possible moves.
		if (movimentsConsiderats.size()> 0) {
			int random = rnd.nextInt(movimentsConsiderats.size());
			moviment = movimentsConsiderats.get(random);
		}
		

		return moviment;
	}
}
