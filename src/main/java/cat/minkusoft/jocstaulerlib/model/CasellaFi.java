/*
 * End square of a track. Nothing follows it, pieces here cannot move or be killed, and its
 * distance to the goal is 0. addMoviments uses the controller's arrival rule to decide whether a
 * count may finish here. contaUn only steps back to the previous square, which is the bounce path.
 */
package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.controlador.Controlador;
import cat.minkusoft.jocstaulerlib.controlador.Dau;
import cat.minkusoft.jocstaulerlib.vista.Options;

import java.util.List;

public class CasellaFi extends Casella implements ICasellaFi {



	@Override
	public void onFitxaAdded(Fitxa fitxa){
			// Reward of 10 unless the number of pieces here equals the player's total piece count.
			if (	fitxes.size()!=fitxa.getJugador().getFitxes().size())
				fitxa.getJugador().setPremiMoure(10);//premi de 10 si encara no hi són totes les fitxes del jugador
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
	public boolean podenMatar(Fitxa fitxa) {
		return false;
	}

	@Override
	public puntuacions getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		return puntuacions.fi;
	}

	@Override
	public int quantesFalten(int torn) {
		return 0;
	}

	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa,List<Dau> numDau) {
		return false;
	}

	@Override
	protected void addMoviments(MovimentFitxaList llistaMoviments, List<Casella> deQuinesVinc, int numero,
			Fitxa fit, boolean primera) {

		// Checks run in order. A piece already here gets a message move. With arrival nor, or no
		// steps left, the path ends here. With exa, or when potRebotar refuses, overshooting gives
		// a message move. Otherwise the inherited counting goes on, and contaUn here only leads
		// back.
		if (fit.getCasella()==this){
			llistaMoviments.add(new Moviment(fit, Options.getLocaleText(R.string.msg_alredy_finished)));
		}else if (tauler.getControlador().getArribada()==Controlador.Arribades.nor || numero==0){
			deQuinesVinc.add(this);
			llistaMoviments.add(new Moviment(fit,deQuinesVinc));
		}else if (tauler.getControlador().getArribada()==Controlador.Arribades.exa || !tauler.getControlador().potRebotar(fit)){
			llistaMoviments.add(new Moviment(fit, Options.getLocaleText(R.string.msg_exceed_end)));
		}else{
			super.addMoviments(llistaMoviments, deQuinesVinc, numero, fit, false);
		}
	}
	@Override
	protected Casella[] contaUn(List<Casella> deQuinesVinc, Fitxa fit) {
		return new Casella[]{getAnterior(fit.getJugador())};
	}
	@Override
	public boolean esFi(int torn) {
		return true;
	}

}
