/*
 * Game rules for a dice race where every piece begins on its owner's start square and each roll
 * moves exactly the number shown. A roll of 6 grants another throw. A third 6 in a row resets the
 * count and sends the player's first piece to their death square, with the turn change held in a
 * deferred callback.
 */
package cat.minkusoft.jocstauler.controlador;

import cat.minkusoft.jocstauler.R;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.vista.Options;

public class ControladorEscales extends Controlador {
	
	@Override
	public void colocaFitxesInici() {
		for (Jugador jug:tauler.getJugadors().values())
    		for (Fitxa fit:jug.getFitxes())
    			tauler.getCasellaSortida(jug.getTorn()).addFitxa(fit);
	}

	@Override
	public boolean logicaDespresDeDau() {
		// Only the first die is checked, and any non-six resets the run of sixes to zero.
		if (jugadorActual.getDaus().get(0).getNumeroTirat()==6) {
			jugadorActual.setSisos(jugadorActual.getSisos() + 1);
			jugadorActual.setPremiRepetirTirada(true);
			// After three sixes the method returns false and leaves the repeat-throw flag set;
			// otherwise it returns true.
			if (jugadorActual.getSisos()==3) {
				jugadorActual.setSisos(0);
				Fitxa morta = jugadorActual.getFitxes().get(0);
				if (morta != null) {
					// The callback passes the turn and then clears its own field, so it acts once.
					ferDespresMatar = new Runnable() {
						@Override
						public void run() {
							seguentJugador();
							ferDespresMatar = null;
						}
					};
					tauler.getCasellaMortes(jugadorActual.getTorn()).addFitxa(morta);
					addMissatge(Options.getLocaleText(R.string.msg_dice_dead_tri_6), TIPUS_MISSATGE.tots);
				}
				return false;
			}
		}
		else
			jugadorActual.setSisos(0);
		return true;
	}

	@Override
	protected void addPreferencesGuardadesPropies(String prefsString) {
	}

	@Override
	protected String getPreferencesGuardablesPropies() {
		return "";
	}

	@Override
	public boolean potRebotar(Fitxa fit) {
		return true;
	}

	@Override
	protected void altresCosesAClonar(Controlador clon) {
	}

	@Override
	public int[][] opcionsDau() {
		// Each option holds a single value, so a roll of n gives exactly one move of n.
		return new int[][] {{1},{2},{3},{4},{5},{6}};
	}
}
