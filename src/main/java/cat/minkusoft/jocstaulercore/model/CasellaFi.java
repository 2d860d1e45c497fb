/*
 * A finishing square: it has no next square, lets every piece pass and stay, and counts zero
 * squares left. Pieces cannot march from it or be captured on it. addMoviments decides how a move
 * reaching it ends. Depending on the controller's arrival mode and whether the piece may bounce,
 * the move stops here, is refused with a message, or counts its remaining steps back out.
 */
package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.Dau;

import java.util.List;

public class CasellaFi extends Casella implements ICasellaFi {
	public CasellaFi () {
		
	}
	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		int propies = 0;
		for (Fitxa f : fitxes)
			if (f.getJugador() == fitxa.getJugador())
				propies++;
		// Counts the arriving player's pieces on this square; if that is not all of the player's
		// pieces yet, the arrival earns a move bonus of 10.
		if (propies!=fitxa.getJugador().getFitxes().size()) // si no han entrat totes encara 
			fitxa.getJugador().setPremiMoure(10);
	}
	@Override
	public Casella getSeguent(Jugador jugador) {
		return null;
	}
	@Override
	public void setSeguent(Casella seguent) {
		throw new RuntimeException("aquesta casella no se li pot definir manualment la seguent");
	}
	@Override
	public boolean esFi(int torn) {
		return true;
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
	public PuntuacioCasella getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		return PuntuacioCasella.fi;
	}
	@Override
	public int quantesFalten(int torn) {
		return 0;
	}
	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> numDau) {
		return false;
	}
	@Override
	protected void addMoviments(MovimentFitxaList llistaMoviments, List<Casella> deQuinesVinc, int numero, Fitxa fit, boolean primera) {
		// A piece already on this square gets a refusal message instead of a move.
		if (fit.getCasella()==this) // que no passi volta si ja es allà
			llistaMoviments.add(new Moviment(fit, EnumTextMissatge.msg_alredy_finished )); 
		else if (tauler.getControlador().getArribada() == Controlador.Arribades.nor || numero == 0) {
			deQuinesVinc.add(this);
			llistaMoviments.add(new Moviment(fit,deQuinesVinc));
		}
		else if (tauler.getControlador().getArribada() == Controlador.Arribades.exa || !tauler.getControlador().potRebotar(fit)) 
			llistaMoviments.add(new Moviment(fit, EnumTextMissatge.msg_exceed_end));
		else 
			super.addMoviments(llistaMoviments, deQuinesVinc, numero, fit, false);
	}
	@Override
	protected Casella[] contaUn(List<Casella> deQuinesVinc, Fitxa fit) {
		// When bouncing, the remaining steps are counted from here, and the only way on is back to
		// the previous square.
		return new Casella[] {getAnterior(fit.getJugador())};
	}
	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return false;
	}
	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return false;
	}
}
