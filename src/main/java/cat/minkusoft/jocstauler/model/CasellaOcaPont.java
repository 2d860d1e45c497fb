/*
 * Jump square linked to a partner; landing sends the piece to that partner with a repeat roll.
 */
package cat.minkusoft.jocstauler.model;

public class CasellaOcaPont extends CasellaOcaOca{
	protected Casella parella;
	
	public Casella getParella() {
		return parella;
	}

	public void setParella(Casella parella) {
		this.parella = parella;
		// Links back a partner Pont that has no partner yet, making the pair mutual; the null
		// check stops the calls from recursing forever.
		if (parella instanceof CasellaOcaPont){
			CasellaOcaPont parellaPont = (CasellaOcaPont) parella;
			if (parellaPont.getParella()==null)
				parellaPont.setParella(this);
		}
	}

	@Override
	protected Casella desti(Fitxa fitxa) {
		return parella;
	}
}
