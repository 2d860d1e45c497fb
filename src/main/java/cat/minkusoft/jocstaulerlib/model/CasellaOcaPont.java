package cat.minkusoft.jocstaulerlib.model;

public class CasellaOcaPont extends CasellaOcaOca {

	protected Casella parella;

	/**
	 * @return la casella parella del pont
	 */
	public Casella getParella() {
		return parella;
	}
	
	/**
	 * Pot passar que la parella que ens assignen sigui un pont i no hi hagi definida la parella
	 * d'aquest, en que l'assignem nosaltres
	 * 
	 * @param parella
	 *            a assignar.
	 */
	public void setParella(Casella parella) {
		this.parella = parella;
		// Links the pair in both directions, but only when the partner has no partner yet, so an
		// existing link is never overwritten.
		if (parella instanceof CasellaOcaPont) {
			CasellaOcaPont parellaPont = (CasellaOcaPont) parella;
			if (parellaPont.getParella() == null) {
				parellaPont.setParella(this);
			}
		}
	}
	
	@Override
	protected Casella desti(Fitxa fitxa) {
		return parella;
	}

}
