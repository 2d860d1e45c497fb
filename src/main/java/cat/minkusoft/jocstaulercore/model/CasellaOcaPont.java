package cat.minkusoft.jocstaulercore.model;

public class CasellaOcaPont extends CasellaOcaOca {
	protected Casella parella;

	public Casella getParella() {
		return parella;
	}

	/** també assigna aquesta com a parella de l'altra si és un pont sense parella */
	public void setParella(Casella parella) {
		// Linking is mutual, but an existing pairing on the other bridge is kept.
		this.parella = parella;
		if (parella instanceof CasellaOcaPont) {
			CasellaOcaPont parellaPont = (CasellaOcaPont) parella;
			if (parellaPont.getParella() == null)
				parellaPont.setParella(this);
		}
	}
	@Override
	protected Casella desti(Fitxa fitxa) {
		return parella;
	}

}
