/*
 * End square where one player's pieces are borne off. It closes the chain with a null next square
 * and a distance of 0, which every other square's quantesFalten counts from. Its conta override
 * replaces the walk with bearing-off rules: all of the player's pieces must be in the inner
 * quadrant, and a roll larger than needed is allowed only from the farthest piece.
 */
package cat.minkusoft.jocstauler.model;

import cat.minkusoft.jocstauler.R;
import cat.minkusoft.jocstauler.controlador.Dau;
import cat.minkusoft.jocstauler.vista.Options;

import java.util.List;

public class CasellaBackgammonGuardades extends Casella implements ICasellaFi {

	int torn;

	public CasellaBackgammonGuardades(int torn) {
		super();
		this.torn = torn;
	}

	@Override
	public Casella getSeguent(Jugador jugador) {
		return null;
	}
	
	
	@Override
	public int quantesFalten(Jugador jug) {
		
		// Only the owning player's distances may end here.
		if(torn != jug.getTorn()) throw new RuntimeException("Aquest jugador no hauria de contar en aquesta cassella");
		
		return 0;
	}

	@Override
	public boolean potPassar(Fitxa fitxa) {
		
		
		return true;
	}

	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		return true;
	}

	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return false;
	}
	
	@Override
	public Casella.puntuacions getPuntuacio(Jugador jugador,boolean casellaOrigen) {
		return Casella.puntuacions.fi;
	}

	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> daus) {
		
		return false;
	}

	@Override
	public boolean esFi(int torn) {
		return torn == this.torn;
	}
	
	/**
	 * Reached with numero equal to the roll minus the distance. For example, a piece 3 away with a
	 * roll of 5 arrives with 2, and if another piece is 5 away the move is refused.
	 */
	@Override
	protected Moviment conta(int numero, Fitxa fitxa,boolean mirarPotMarxar,boolean endavant) {
		
		Moviment moviment;
		
		for(Fitxa fit : fitxa.getJugador().getFitxes()) {
			if(fit.getCasella() instanceof CasellaBackgammon && !((CasellaBackgammon)fit.getCasella()).isQuadreInterior(fitxa.getJugador())) {
				moviment = new Moviment(fitxa,Options.getLocaleText(R.string.msg_last_quadrant));
				return moviment;
			}
		}
		
		// An exact roll leaves 0 and skips the farthest-piece check.
		if(numero > 0) {
			int quantesQueden = fitxa.getCasella().quantesFalten(fitxa.getJugador());
			
			for(Fitxa fit : fitxa.getJugador().getFitxes()) {
				if(fit.getCasella() instanceof CasellaBackgammon && ((CasellaBackgammon)fit.getCasella()).quantesFalten(fitxa.getJugador()) > quantesQueden) {
					moviment = new Moviment(fitxa,Options.getLocaleText(R.string.msg_last_or_exact));
					return moviment;
				}
			}
		}
		
		moviment = new Moviment(fitxa,this);
		return moviment;
	}

}
