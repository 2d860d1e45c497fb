/*
 * Per-turn prison square for Parxis: its pieces belong to one player, leave only on a five, and go
 * to that player's start square. conta accepts a move only for a count of five when the start
 * square has room. quantesFalten adds those five steps to the distance left.
 * isObligatoriMoureFitxa forces the exit when the only die shows five and isCincObliga is set.
 */
package cat.minkusoft.jocstauler.model;

import cat.minkusoft.jocstauler.R;
import cat.minkusoft.jocstauler.controlador.ControladorParxis;
import cat.minkusoft.jocstauler.controlador.Dau;
import cat.minkusoft.jocstauler.vista.Options;

import java.util.List;

public class CasellaPreso extends Casella implements ICasellaSortida{
	private int torn;
	
	public CasellaPreso(int torn) {
		this.torn=torn;
	}
	
	public int getTorn() {
		return torn;
	}

	@Override
	public void onFitxaAdding(Fitxa fitxa) {
		// Each arriving piece is reported to the controller as dead, along with this square's
		// seguent.
		tauler.getControlador().unaFitxaHaMort(fitxa,seguent);
	}

	@Override
	public Casella getSeguent(Jugador jugador) {
		// A piece from any other turn is rejected with an exception.
		if (jugador.getTorn()!=torn)
			throw new RuntimeException("la casella origen no pot tenir mai fitxes d'aquest jugador");
		else
			return tauler.getCasellaSortida(torn);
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
		return true;
	}

	@Override
	protected Moviment conta(int numero, Fitxa fit, boolean primera, boolean endavant) {
		// Checked in order: the count must be five, the piece must be the owner's (otherwise
		// rejected with an empty message), and the start square must have room.
		if (numero != 5)
			return new Moviment(fit, Options.getLocaleText(R.string.msg_only_five));
		else if (fit.getJugador().getTorn()!=getTorn())
			return new Moviment(fit, "");
		else{
			Casella seg=getSeguent(fit.getJugador());
			if (seg.potQuedarse(fit))
				return new Moviment(fit, seg);
			else
				return new Moviment(fit, Options.getLocaleText(R.string.msg_full));
		}
	}

	@Override
	public int quantesFalten(Jugador jug) {
		return getSeguent(jug).quantesFalten(jug)+5;
	}

	@Override
	public puntuacions getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		return puntuacions.preso;
	}

	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> daus) {
		// Only a single die showing five counts, so with two dice the exit is not forced here.
		return daus.size()==1 && daus.get(0).getNumeroTirat()==5 && ((ControladorParxis)tauler.getControlador()).isCincObliga() && getSeguent(fitxa.getJugador()).potQuedarse(fitxa);
	}

	@Override
	public boolean guardaMortes(int torn) {
		// Stores dead pieces only for its own turn.
		return this.torn==torn;
	}

	@Override
	public boolean esSortida(int torn) {
		return false;
	}
}
