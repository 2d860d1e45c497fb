/*
 * Backgammon rules on top of the shared controller. It lays out each player's 15 pieces, lets the
 * dice be used twice more after a double, scores positions for the computer player and keeps the
 * pending extra uses in the saved preferences string. logicaDespresDeDau sets tiradesExtra to 2
 * when both dice match, and dauUtilitzat spends that count before marking a die as used, so the
 * counter is state shared by those two calls.
 */
package cat.minkusoft.jocstaulerlib.controlador;

import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.model.Casella;
import cat.minkusoft.jocstaulerlib.model.Fitxa;
import cat.minkusoft.jocstaulerlib.model.Jugador;
import cat.minkusoft.jocstaulerlib.vista.Options;

public class ControladorBackgammon extends Controlador {

	private int tiradesExtra=0;

	/**
	 * Points are numbered from 1 (see getCasella). White's pieces 0-14 go to points 1, 12, 17 and
	 * 19 in groups of 2, 5, 3 and 5. Black mirrors them on 24, 13, 8 and 6, each point being 25
	 * minus white's.
	 */
	public void colocaFitxesInici() {
		Jugador blanc = tauler.getJugador(0);
		//2 fitxes a la casa 1
		int i;
		for (i=0;i<2;i++) {
			getCasella(1).addFitxa(blanc.getFitxes().get(i));
		}
		//5 fitxes a la casa 12
		for (i=2;i<7;i++) {
			getCasella(12).addFitxa(blanc.getFitxes().get(i));
		}
		//3 fitxes a la casa 17
		for (i=7;i<10;i++) {
			getCasella(17).addFitxa(blanc.getFitxes().get(i));
		}
		//5 fitxes a la casa 19
		for (i=10;i<15;i++) {
			getCasella(19).addFitxa(blanc.getFitxes().get(i));
		}
		Jugador negre = tauler.getJugador(1);
		//2 fitxes a la casa 24
		for (i=0;i<2;i++) {
			getCasella(24).addFitxa(negre.getFitxes().get(i));
		}
		//5 fitxes a la casa 13
		for (i=2;i<7;i++) {
			getCasella(13).addFitxa(negre.getFitxes().get(i));
		}
		//3 fitxes a la casa 8
		for (i=7;i<10;i++) {
			getCasella(8).addFitxa(negre.getFitxes().get(i));
		}
		//5 fitxes a la casa 6
		for (i=10;i<15;i++) {
			getCasella(6).addFitxa(negre.getFitxes().get(i));
		}
	}
	
	protected void addPreferencesGuardadesPropies(String prefsString) {
		// Tokens are separated by spaces. A token such as "tiradesExtra:2" sets the counter, and
		// the text after the colon must parse as an int or parseInt throws.
		String[] prefs = prefsString.split(" ");
		for (String pref: prefs)
			if (pref.startsWith("tiradesExtra"))
				tiradesExtra=Integer.parseInt(pref.split(":")[1]);
	}

	protected String getPreferencesGuardablesPropies() {
		// An empty string is written when no extra uses are pending, so the value is only saved
		// while a double is still being played.
		return tiradesExtra>0?"tiradesExtra:" + tiradesExtra:"";
	}

	public boolean potRebotar(Fitxa fit) {
		return false;
	}
	
	private Casella getCasella(int num) {
		// Converts a point number counted from 1 into the 0-based index of the board list.
		return tauler.getCaselles().get(num-1);
	}
	
	public boolean logicaDespresDeDau() {
		if (jugadorActual.getDaus().get(0).getNumeroTirat() 
				== jugadorActual.getDaus().get(1).getNumeroTirat()) {
			// Two extra uses on top of the two dice give the four moves of a double.
			tiradesExtra=2;
			onPremiRepetir(jugadorActual.getTorn());
			addMissatge(Options.getLocaleText(R.string.msg_you_double),
					Options.getLocaleText(R.string.msg_he_double));
		}
		return true;
	}

	protected void dauUtilitzat(Dau dau) {
		// With a double, the first two uses only count tiradesExtra down and leave the die free.
		// For a 3-3 roll, uses 1 and 2 take the counter from 2 to 1 to 0, and uses 3 and 4 mark
		// the dice as used.
		if (//hem tirat dobles i podem repetir
			jugadorActual.getDaus().get(0).getNumeroTirat() 
			== jugadorActual.getDaus().get(1).getNumeroTirat() && tiradesExtra>0) {
			tiradesExtra--;
		} else {
			dau.jaUtilitzat();
		}
	}

	protected void altresCosesAClonar(Controlador clon) {
	}

	public int[][] opcionsDau() {
		// The 21 distinct unordered rolls of two dice, each with the smaller value first.
		return new int[][] {
			{1,1},{1,2},{1,3},{1,4},{1,5},{1,6},
			{2,2},{2,3},{2,4},{2,5},{2,6},
			{3,3},{3,4},{3,5},{3,6},
			{4,4},{4,5},{4,6},
			{5,5},{5,6},
			{6,6}
		};
	}
	
	/**
	 * Each piece adds its remaining distance, or -4 once it is off the board. A piece that can be
	 * hit also adds 0.7*(25-falten), and the compound assignment truncates it to int: falten=5
	 * adds 14. A stack of more than 3 pieces adds 1.5 for each piece above 3.
	 */
	protected int heuristicaIndividual(int torn) {
		Jugador j=getTauler().getJugador(torn);
		int ret=0;
		for (Fitxa fitxa: j.getFitxes()) {
			int falten=fitxa.getCasella().quantesFalten(j);
			if (falten==0) {
				// ja és fora
				falten=-4;
			} else {
				int quantes = fitxa.getCasella().getFitxes().size();
				// la fitxa pot ser morta
				if (fitxa.getCasella().podenMatar(fitxa)) {
					ret += (25-falten)*0.7;
				// en tenim més de 3 a la casella
				} else if (quantes > 3) {
					ret += 1.5*(quantes-3);
				// les tenim a prop de fora
				} else if (falten <= 6) {
					// Applies only to pieces that cannot be hit and share a point with at most 3
					// pieces. Pieces within 6 points of finishing count 2 less.
					falten-=2;	//els acostem una mica
				}
			}
			ret+=falten;
		}
		return ret;
	}

	public Dades dades() {
		return new DadesBackgammon(this);
	}

	public int numFitxesJugador() {
		return 15;
	}

	/**
	 * Package-private access to the pending extra-use count.
	 */
	int getTiradesExtra() {
		return tiradesExtra;
	}

	void setTiradesExtra(int tiradesExtra) {
		this.tiradesExtra = tiradesExtra;
	}

}
