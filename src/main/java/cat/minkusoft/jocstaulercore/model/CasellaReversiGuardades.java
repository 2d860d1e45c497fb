/*
 * Off-board store of spare reversi pieces of both colours; pieces can leave it but never land on
 * it. Its contaUn lists every board cell where the given piece's player may play.
 * CasellaReversi.onFitxaAdded draws replacement pieces from it through getFitxaContrariaA.
 */
package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.model.controlador.Dau;

import java.util.ArrayList;
import java.util.List;

public class CasellaReversiGuardades extends Casella implements ICasellaSortida {

	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		// NO !
		return false;
	}

	@Override
	public boolean potMartxar(Fitxa fitxa) {
				return true; // de qualsevol color
	}

	@Override
	public boolean potPassar(Fitxa fitxa) {
		return true;
	}

	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return false;
	}

	@Override
	public PuntuacioCasella getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		return PuntuacioCasella.preso;
	}

	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> numDau) {
		return false;
	}

	private CasellaReversi[] totes;

	@Override
	protected Casella[] contaUn(List<Casella> deQuinesVinc, Fitxa fit) {
		// The board cells are gathered once, on first use, in board order; only exact
		// CasellaReversi instances are counted, into an array sized for 64.
		if (totes == null) {
			totes = new CasellaReversi[64];
			int i = 0;
			for (Casella cas : getTauler().getCaselles()) {
				if (cas.getClass() == CasellaReversi.class) {
					totes[i] = (CasellaReversi) cas;
					i++;
				}
			}
		}
		// The list is reused across calls, but each call returns a new array.
		list.clear();
		for (CasellaReversi cas : totes) {
			if (cas.potQuedarsePerContaun(fit)) {
				list.add(cas);
			}
		}
		return list.toArray(new Casella[list.size()]);
	}

	private ArrayList<Casella> list = new ArrayList<Casella>();

	@Override
	public boolean guardaMortes(int torn) {
		// SI per a qualsevol torn
		return true;
	}

	@Override
	public boolean esSortida(int torn) {
		// SI per a qualsevol torn
		return true;
	}

	@Override
	public boolean guardaPosicio() {
		// NO
		return false;
	}

	/**
	 * Returns the first held piece whose turn differs from the given player's, or null when there
	 * is none.
	 */
	public Fitxa getFitxaContrariaA(Jugador jugador) {
		for (Fitxa fitxa : fitxes) {
			if (fitxa.getJugador().getTorn() != jugador.getTorn()) {
				return fitxa;
			}
		}
		return null;
	}
}
