package cat.minkusoft.jocstaulerlib.ai;

import cat.minkusoft.jocstaulerlib.model.Moviment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Random AI that prefers moves which kill a piece.
 */
public class JugadorAiTirarPerTirar extends AbstractJugadorAi {

	public JugadorAiTirarPerTirar(int torn, String nom, int totalDaus) {
		super(torn, nom, totalDaus);
	}

    @Override
    public boolean tagradenElsDaus() {
        boolean ret;
        ret = super.tagradenElsDaus();        
        return ret;
    }
	
	@Override
	protected synchronized Moviment calcularMoviment(CalcularTiradaTask task) {
		Moviment moviment = null;
		Random rnd = new Random();
		List<Moviment> movimentsConsiderats = new ArrayList<>();
		List<Moviment> movimentsPossibles = lazyMovimentsPossibles();

		for (Moviment mov : movimentsPossibles) {
			if (mov.mataFitxa()) {
				// Each killing move is kept with 65% chance; when none is kept, every possible
				// move becomes a candidate.
				if (rnd.nextInt(100) < 65) {
					movimentsConsiderats.add(mov);
				}
			}	
		}
		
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
