/*
 * Describes one candidate move of a piece. It holds either a destination square, optionally
 * flagged rebotant, or no destination plus a motiuNoMoviment text. The die is attached later
 * through setDau, and teDesti is what separates playable moves from refusals.
 */
package cat.minkusoft.jocstauler.model;

import cat.minkusoft.jocstauler.controlador.Dau;

public class Moviment {
	private Fitxa fitxaAMoure;
	private Casella casellaDesti;
	private String motiuNoMoviment;
	private boolean rebotant = false;
	private Dau dau;

	public Moviment(Fitxa fitxaAMoure) {
		this.fitxaAMoure = fitxaAMoure;
		this.casellaDesti = null;
		this.motiuNoMoviment = null;
	}

	public Moviment(Fitxa fitxaAMoure, Casella casellaDesti) {
		this.fitxaAMoure = fitxaAMoure;
		this.casellaDesti = casellaDesti;
	}

	public Moviment(Fitxa fitxaAMoure, Casella casellaDesti, boolean rebotant) {
		this.fitxaAMoure = fitxaAMoure;
		this.casellaDesti = casellaDesti;
		this.rebotant = rebotant;
	}

	/**
	 * Refusal form: the destination is null, so teDesti is false.
	 */
	public Moviment(Fitxa fitxaAMoure, String motiuNoMoviment) {
		this.fitxaAMoure = fitxaAMoure;
		this.casellaDesti = null;
		this.motiuNoMoviment = motiuNoMoviment;
	}

	public Dau getDau() {
		return dau;
	}

	public void setDau(Dau dau) {
		this.dau = dau;
	}

	public Casella getCasellaDesti() {
		return casellaDesti;
	}

	public String getMotiuNoMoviment() {
		return motiuNoMoviment;
	}

	/**
	 * An empty text counts as no reason.
	 */
	public boolean teMotiuNoMoviment() {
		return getMotiuNoMoviment() != null && getMotiuNoMoviment().length() > 0;
	}

	/**
	 * @return si la fitxa va una casella enrera dins de l'oca
	 */
	public boolean isRebotant() {
		return this.rebotant;
	}

	public boolean teDesti() {
		return casellaDesti != null;
	}

	void setMotiuNoMoviment(String motiu) {
		this.motiuNoMoviment = motiu;
	}

	public Fitxa getFitxaAMoure() {
		return fitxaAMoure;
	}
	
	/**
	 * Requires the exact same runtime class and compares field by field: the text uses equals,
	 * while die, piece and destination defer to their own equivalent methods. Two nulls always
	 * match.
	 */
	public boolean equivalent(Object o) {
		boolean ret = false;
		if (o != null && o.getClass() == this.getClass()) {
			Moviment mov = (Moviment)o;
			if (mov.rebotant == this.rebotant &&
					(this.motiuNoMoviment == null ? mov.motiuNoMoviment == null : this.motiuNoMoviment.equals(mov.motiuNoMoviment)) &&
					(this.dau == null ? mov.dau == null : this.dau.equivalent(mov.dau)) &&
					(this.fitxaAMoure == null ? mov.fitxaAMoure == null : this.fitxaAMoure.equivalent(mov.fitxaAMoure)) &&
					(this.casellaDesti == null ? mov.casellaDesti == null : this.casellaDesti.equivalent(mov.casellaDesti)))
				ret = true;
			
		}
		return ret;
	}
}
