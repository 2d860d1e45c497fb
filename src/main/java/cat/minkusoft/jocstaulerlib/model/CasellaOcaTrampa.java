package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.controlador.ControladorOca;
import cat.minkusoft.jocstaulerlib.controlador.IjugadorActualCanviatListener;
import cat.minkusoft.jocstaulerlib.persistencia.IcasellaAmbDades;

import java.util.HashMap;

/**
 * una casella de l'oca on el jugador es queda parat uns torns. Per exemple
 * el pou, l'hostal o la preso
 * 
 */
public class CasellaOcaTrampa extends CasellaOcaNormal implements IjugadorActualCanviatListener, IcasellaAmbDades {

	public static enum TipusTrampa {
		hostal, pou, preso
	};

	private TipusTrampa tipusTrampa;

	protected HashMap<Jugador, Integer> jugadorsDormint = new HashMap<Jugador, Integer>(1);

	public CasellaOcaTrampa(TipusTrampa t) {
		tipusTrampa = t;
	}

	/**
	 * Only the well and the prison hold a single sleeping player; the inn can hold several at
	 * once.
	 */
	protected boolean nomesUn() {
		boolean resultat = false;
		switch (tipusTrampa) {
		case pou:
			resultat = true;
			break;
		case preso:
			resultat = true;
			break;
		case hostal:
		default:
		}
		return resultat;
	}

	/**
	 * @return el numero de torns que es queda el jugador; 0 o menys vol dir indefinit
	 */
	protected int tornsParat() {
		// The inn keeps a player for one turn; for the well and the prison the count comes from
		// the ControladorOca, and a value of 0 or less means indefinitely.
		int torns = 1;
		switch (tipusTrampa) {
		case pou:
			torns = ((ControladorOca) getTauler().getControlador()).getTornsParatPou();
			break;
		case preso:
			torns = ((ControladorOca) getTauler().getControlador()).getTornsParatPreso();
			break;
		case hostal:
		default:
			break;
		}
		return torns;
	}

	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return !jugadorsDormint.keySet().contains(fitxa.getJugador());
	}

	@Override
	protected void inicialitzar() {
		tauler.controlador.addJugadorActualCanviatListener(this);
	}

	/**
	 * @param jugadorActual
	 *            el nou jugador que tira
	 */
	@Override
	public void onJugadorCanviat(Jugador jugadorActual) {
		// Each time a sleeping player's turn comes round the count drops by one; the player is
		// released only when it would go below zero, so a count of 1 keeps them out for two turn
		// changes. Indefinite traps never count down.
		if (tornsParat() > 0 && jugadorsDormint.keySet().contains(jugadorActual)) {
			// el director del joc ha cambiat de torn i nosaltres tenim un
			// jugador que està dormint
			int tornsRestants = jugadorsDormint.get(jugadorActual) - 1;
			if (tornsRestants >= 0) {
				jugadorsDormint.put(jugadorActual, tornsRestants);
			} else {
				jugadorsDormint.remove(jugadorActual);
			}
		}
	}

	public boolean tornsIndefinit() {
		return tornsParat() <= 0;
	}

	@Override
	public void onFitxaAdded(Fitxa fitxa) {
		if (nomesUn()) {
			// On a single-player trap the new arrival frees whoever was already held there.
			jugadorsDormint.clear();
		}
		// Clears any repeat-roll prize so a player landing in a trap cannot roll again.
		fitxa.getJugador().setPremiRepetirTirada(false);
		jugadorsDormint.put(fitxa.getJugador(), tornsParat());
	}

	@Override
	public void addDadesGuardades(Fitxa fit, String dades) {
		// A value of -1, or any text that does not parse as a number, is ignored and nothing is
		// restored.
		int torns = -1;
		try {
			torns = Integer.parseInt(dades);
		} catch (NumberFormatException e) {
		}
		if (torns != -1) {
			jugadorsDormint.put(fit.getJugador(), torns);
		}
	}

	@Override
	public String getDadesGuardables(Fitxa fit) {
		// Returns "-1" for a player who is not held here, which addDadesGuardades treats as
		// nothing to restore.
		return jugadorsDormint.containsKey(fit.getJugador()) ? String.valueOf(jugadorsDormint.get(fit.getJugador()))
				: "-1";
	}

	@Override
	public void reiniciarDades() {
		if (jugadorsDormint != null) {
			jugadorsDormint.clear();
		}
	}
}
