/*
 * Backgammon rules on top of the generic turn cycle. Each side has fifteen pieces on the standard
 * starting layout. A double lets each die be spent twice through the tiradesExtra counter, and
 * pieces never rebound. The search heuristic adds up the distance left per piece, weighted by lone
 * pieces and tall stacks. tiradesExtra is kept in the saved preference string and in undo
 * snapshots.
 */
package cat.minkusoft.jocstauler.controlador;

import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Jugador;

public class ControladorBackgammon extends Controlador {

	private int tiradesExtra = 0;

	@Override
	public void colocaFitxesInici() {
		// Cells are numbered from 1 through getCasella. Player 0 gets 2, 5, 3 and 5 pieces on
		// cells 1, 12, 17 and 19. Player 1 gets the mirror layout on 24, 13, 8 and 6. Each player
		// needs at least 15 pieces.
		Jugador blanc = tauler.getJugador(0);
		int i = 0;
		for (i = 0; i < 2; i++) {
			getCasella(1).addFitxa(blanc.getFitxes().get(i));
		}
		for (i = 2; i < 7; i++) {
			getCasella(12).addFitxa(blanc.getFitxes().get(i));
		}
		for (i = 7; i < 10; i++) {
			getCasella(17).addFitxa(blanc.getFitxes().get(i));
		}
		for (i = 10; i < 15; i++) {
			getCasella(19).addFitxa(blanc.getFitxes().get(i));
		}
		Jugador negre = tauler.getJugador(1);
		for (i = 0; i < 2; i++) {
			getCasella(24).addFitxa(negre.getFitxes().get(i));
		}
		for (i = 2; i < 7; i++) {
			getCasella(13).addFitxa(negre.getFitxes().get(i));
		}
		for (i = 7; i < 10; i++) {
			getCasella(8).addFitxa(negre.getFitxes().get(i));
		}
		for (i = 10; i < 15; i++) {
			getCasella(6).addFitxa(negre.getFitxes().get(i));
		}
	}

	@Override
	protected void addPreferencesGuardadesPropies(String prefsString) {
		String[] prefs = prefsString.split(" ");

		for (String pref : prefs) {
			if (pref.startsWith("tiradesExtra")) {
				tiradesExtra = Integer.parseInt(pref.split(":")[1]);
			}
		}
	}

	@Override
	protected String getPreferencesGuardablesPropies() {
		// Written only when positive, so the base class adds no separating space when there is
		// nothing to save.
		return (tiradesExtra > 0 ? "tiradesExtra:" + String.valueOf(tiradesExtra) : "");
	}

	@Override
	public boolean potRebotar(Fitxa fit) {
		return false;
	}

	private Casella getCasella(int num) {
		return tauler.getCaselles().get(num - 1);
	}

	@Override
	public boolean logicaDespresDeDau() {
		// A double sets two extra uses.
		if (jugadorActual.getDaus().get(0).getNumeroTirat() == jugadorActual.getDaus().get(1).getNumeroTirat()) {
			tiradesExtra = 2;
		}
		return true;
	}

	@Override
	protected void dauUtilitzat(Dau dau) {
		// During a double the first two uses only decrement the counter and the die stays unused.
		// For 4-4: counter 2 then 1 then 0, and the third and fourth uses mark the dice, giving
		// four moves.
		if (jugadorActual.getDaus().get(0).getNumeroTirat() == jugadorActual.getDaus().get(1).getNumeroTirat() && tiradesExtra > 0) {
			tiradesExtra--;
		} else {
			dau.jaUtilitzat();
		}
	}

	@Override
	protected void altresCosesAClonar(Controlador clon) {
	}

	@Override
	public int[][] opcionsDau() {
		// All 21 unordered outcomes of two six-sided dice, each double listed once.
		return new int[][] { { 1, 1 }, { 1, 2 }, { 1, 3 }, { 1, 4 }, { 1, 5 }, { 1, 6 }, { 2, 2 }, { 2, 3 }, { 2, 4 },
				{ 2, 5 }, { 2, 6 }, { 3, 3 }, { 3, 4 }, { 3, 5 }, { 3, 6 }, { 4, 4 }, { 4, 5 }, { 4, 6 }, { 5, 5 },
				{ 5, 6 }, { 6, 6 } };
	}

	@Override
	protected int heuristicaIndividual(int torn) {
		Jugador j = getTauler().getJugador(torn);
		int ret = 0;
		for (Fitxa fitxa : j.getFitxes()) {
			// A piece with nothing left to travel scores -2. A lone piece adds (25 - distance) *
			// 0.7, truncated by the compound assignment: distance 5 adds 14, plus 5 for the
			// distance. A cell holding 5 pieces adds 1.5 * 2 = 3.
			int falten = fitxa.getCasella().quantesFalten(j);
			if (falten == 0) {
				falten = -2;
			} else {
				int quantes = fitxa.getCasella().getFitxes().size();
				if (quantes == 1) {
					ret += (25 - falten) * 0.7;
				} else if (quantes > 3) {
					ret += 1.5 * (quantes - 3);
				}
			}
			ret += falten;
		}

		return ret;
	}

	@Override
	public Dades dades() {
		return new DadesBackgammon(this);
	}

	/**
	 * Extends the undo snapshot with the double counter. The cast needs the state to be a
	 * ControladorBackgammon.
	 */
	public class DadesBackgammon extends Dades {

		private int tiradesExtra;

		protected DadesBackgammon(Controlador estat) {
			super(estat);
			tiradesExtra = ((ControladorBackgammon) estat).tiradesExtra;
		}

		@Override
		public void restablirTauler(Controlador estat) {
			super.restablirTauler(estat);
			((ControladorBackgammon) estat).tiradesExtra = this.tiradesExtra;
		}

	}

}
