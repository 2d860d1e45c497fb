package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.controlador.ControladorParxis;
import cat.minkusoft.jocstaulerlib.controlador.ControladorParxis2daus;
import cat.minkusoft.jocstaulerlib.controlador.Dau;
import cat.minkusoft.jocstaulerlib.vista.Options;

import java.util.List;

/**
 * Representa el preso del parxis. Hi haurà una casella per cada jugador
 * 
 */
public class CasellaPreso extends Casella implements ICasellaSortida {

	private int torn;

	public CasellaPreso(int torn) {
		this.torn = torn;
	}

	/**
	 * @return el torn de la casella
	 */
	public int getTorn() {
		return torn;
	}

	@Override
	public void onFitxaAdding(Fitxa fitxa) {
		// la fitxa que arriba aqui es tracta com a morta
		tauler.getControlador().unaFitxaHaMort(fitxa);
	}

	/**
	 * la seguent casella del preso, pel jugador propietari, sempre sera la
	 * seva casella sortida
	 * 
	 * @param jugador
	 *            que tendra la seguent casella
	 */
	@Override
	public Casella getSeguent(Jugador jugador) {
		// The jail belongs to one player; asking for its next square on behalf of any other player
		// is an error.
		if (jugador.getTorn() != torn) {
			throw new RuntimeException("la casella origen no pot tenir mai fitxes d'aquest jugador");
		} else {
			return tauler.getCasellaSortida(torn);
		}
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
	public puntuacions getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		return Casella.puntuacions.preso;
	}

	/**
	 * @see cat.minkusoft.jocstaulerlib.model.Casella#isObligatoriMoureFitxa(cat.minkusoft.jocstaulerlib.model.Fitxa,
	 *      java.util.List)
	 */
	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> daus) {
		// Moving out is compulsory only when the controller requires opening and the start square
		// has room.
		return ((ControladorParxis) tauler.getControlador()).obligatObrir()
				&& getSeguent(fitxa.getJugador()).potQuedarse(fitxa);
	}

	@Override
	protected void addMoviments(MovimentFitxaList llistaMoviments, List<Casella> deQuinesVinc, int numero, Fitxa fit,
			boolean primera) {
		// primer verifiquem que amb aquest numero es pot sortir
		if (!((ControladorParxis) tauler.getControlador()).potObrir(numero)) {
			llistaMoviments.add(new Moviment(fit, Options.getLocaleText(R.string.msg_only_five)));
		} else {
			if (fit.getJugador().getTorn() != getTorn()) {
				// la fitxa no es d'aquest jugador
				llistaMoviments.add(new Moviment(fit, ""));
			} else {
				// es de l'aquest jugador
				Casella seg = getSeguent(fit.getJugador());
				if (seg.potQuedarse(fit)) {
					// podem saltar a la casella que ens esperava a sortir
					deQuinesVinc.add(this); // afegim al primer moviment aquesta
					// casella, que es des d'on sortim
					deQuinesVinc.add(seg);
					Moviment ret = new Moviment(fit, deQuinesVinc);
					// In two-dice parxis, leaving with both dice marks the move as using every
					// die.
					if ((tauler.controlador instanceof ControladorParxis2daus)) {
						if (((ControladorParxis2daus) tauler.controlador).sortintAmbDosDaus()) {
							ret.setUtilitzantTotsDaus(true);
						}
					}
					llistaMoviments.add(ret);
				} else {
					// no es pot obrir, esta ple
					llistaMoviments.add(new Moviment(fit, Options.getLocaleText(R.string.msg_full)));
				}
			}
		}
	}

	@Override
	public int quantesFalten(int torn) {
		// Counts five extra steps on top of the start square's distance, for example 68 steps from
		// the start gives 73.
		return getSeguent(torn).quantesFalten(torn) + 5;
	}

	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return true;
	}

	@Override
	public boolean guardaMortes(int torn) {
		return this.torn == torn;
	}

	@Override
	public boolean esSortida(int torn) {
		return false;
	}

	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return false;
	}
}
