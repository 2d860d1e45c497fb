package cat.minkusoft.jocstaulercore.model;

import java.util.List;

/**
 * Start square for one player. It inherits bifurcation counting but never counts into a prison
 * square.
 */
public class CasellaBarricadeSortida extends CasellaBarricadeBifurcacio implements ICasellaSortida {
	int torn;
	/**
	 * @param torn depen del jugador, no de la fitxa!
	 */
	public CasellaBarricadeSortida(int torn) {
			this.torn = torn;
	}

	@Override
	public boolean isPotBarrera() {
		return false;
	}

	public int getTorn() {
		return torn;
	}

	/** no guarda morts */
	@Override
	public boolean guardaMortes(int torn) {
		return false;
	}

	@Override
	public boolean esSortida(int torn) {
		return this.torn == torn;
	}

	@Override
	public boolean guardaPosicio() {
		return false;
	}

	/**
	 * no conta mai la casella preso
	 */
	@Override
	protected Casella[] contaUn(List<Casella> deQuinesVinc, Fitxa fit) {
		// Prison neighbours are nulled rather than removed, so callers must accept null entries.
		Casella[] cass = super.contaUn(deQuinesVinc, fit);
		for (int i=0; i<cass.length; i++)
			if (cass[i] instanceof CasellaBarricadePreso)
				cass[i] = null;
		return cass;
	}

}
