/*
 * Finish square: it has no next square, any piece may pass or stay but none may leave, and the
 * distance still to go is zero. When a move count reaches it, conta uses the controller's arrival
 * rule to decide whether the piece stops here, the move is rejected, or the leftover steps bounce
 * back along the previous squares.
 */
package cat.minkusoft.jocstauler.model;

import cat.minkusoft.jocstauler.R;
import cat.minkusoft.jocstauler.controlador.Controlador;
import cat.minkusoft.jocstauler.controlador.Dau;
import cat.minkusoft.jocstauler.vista.Options;

import java.util.List;

public class CasellaFi extends Casella implements ICasellaFi {

	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		// Grants a 10-step bonus move unless the number of pieces on this square equals the
		// player's total number of pieces.
		if (fitxes.size()!=fitxa.getJugador().getFitxes().size())
			fitxa.getJugador().setPremiMoure(10);
	}
	@Override
	public Casella getSeguent(Jugador j){
		return null;
	}
	@Override
	public void setSeguent(Casella seguent){
		throw new RuntimeException("aquesta casella no se li pot definir manualment la seguent");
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
	protected Moviment conta(int numero, Fitxa fit, boolean primera, boolean endavant) {
		// Checks run in order: a piece already here cannot move. Under the nor rule, or with no
		// steps left, the piece stops here. Under exa, or when the controller refuses a bounce,
		// the move is rejected as overshooting the end.
		if (fit.getCasella() == this){
			return new Moviment(fit,Options.getLocaleText(R.string.msg_alredy_finished));
		}else if (tauler.getControlador().getArribada()==Controlador.Arribades.nor || numero==0){
			//no es pot sobrepassar l'ultima casella
			return new Moviment(fit, this);
		}else if (tauler.getControlador().getArribada()==Controlador.Arribades.exa || !tauler.getControlador().potRebotar(fit)){
			return new Moviment(fit,Options.getLocaleText(R.string.msg_exceed_end));
		}else{
			// Bounce: the leftover count, less the step spent here, continues from the previous
			// square with primera and endavant false.
			return getAnterior(fit.getJugador()).conta(numero - 1, fit, false, false);
		}
	}

	@Override
	public int quantesFalten(Jugador jug) {
		return 0;
	}

	@Override
	public puntuacions getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		return puntuacions.fi;
	}

	@Override
	public boolean esFi(int torn) {
		return true;
	}

	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> numDau) {
		return false;
	}

}
