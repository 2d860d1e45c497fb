/*
 * Rules for a one-piece race where each player's piece starts on its exit casella and a single die
 * is thrown. A 6 grants another throw and counts consecutive sixes on the player. On the third six
 * the piece goes to the player's dead casella, and ferDespresMatar is left holding a callback that
 * passes the turn to the next player.
 */
package cat.minkusoft.jocstaulerlib.controlador;

import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.model.Fitxa;
import cat.minkusoft.jocstaulerlib.model.Jugador;
import cat.minkusoft.jocstaulerlib.vista.Options;

public class ControladorEscales extends Controlador {

	public void colocaFitxesInici() {
		//posam la fitxa a la casella de sortida
		for (int i=0;i<tauler.getJugadors().size();i++) {
			Jugador jug=tauler.getJugadors().valueAt(i);
			for (Fitxa fit:jug.getFitxes()) {
				tauler.getCasellaSortida(jug.getTorn()).addFitxa(fit);
			}
		}
	}

	@Override
	public boolean logicaDespresDeDau() {
		// For rolls of 6, 6, 6, sisos goes 1, 2, 3, is then reset to 0, and the method returns
		// false. Any other number resets the count.
		if (jugadorActual.getDaus().get(0).getNumeroTirat()==6) {
			jugadorActual.setSisos(jugadorActual.getSisos()+1);
			jugadorActual.setPremiRepetirTirada(true);
			if (jugadorActual.getSisos()==3) {
				jugadorActual.setSisos(0);
				Fitxa morta = jugadorActual.getFitxes().get(0);
				if (morta!=null) {
					// The callback is set before the piece is moved to the dead casella, and it
					// clears itself after advancing the turn, so it runs once.
					ferDespresMatar=new Runnable() {
						public void run() {
							seguentJugador();
							ferDespresMatar=null;
						}
					};
					tauler.getCasellaMortes(jugadorActual.getTorn()).addFitxa(morta);
					addMissatge(Options.getLocaleText(R.string.msg_dice_dead_tri_6),Controlador.TIPUS_MISSATGE.tots);
				}
				return false;
			}
		} else {
			jugadorActual.setSisos(0);
		}
		return true;
	}

	protected void addPreferencesGuardadesPropies(String prefsString) {
	}

	protected String getPreferencesGuardablesPropies() {
		return "";
	}

	public boolean potRebotar(Fitxa fit) {
		return true;
	}

	protected void altresCosesAClonar(Controlador clon) {
	}

	public int[][] opcionsDau() {
		return new int[][] {{1},{2},{3},{4},{5},{6}};
	}

	public int numFitxesJugador() {
		return 1;
	}

}
