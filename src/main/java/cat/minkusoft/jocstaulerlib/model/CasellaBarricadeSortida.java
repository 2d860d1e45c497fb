/*
 * Barricade branching square that is the exit of one turn: esSortida is true only for that turn,
 * and guardaMortes is always false.
 */
package cat.minkusoft.jocstaulerlib.model;

public class CasellaBarricadeSortida extends CasellaBarricadeBifurcacio implements ICasellaSortida {
	int torn;
	
	public CasellaBarricadeSortida(int torn) {
		super();
		this.torn=torn;
	}

	public int getTorn() {
		return torn;
	}

	@Override
	public boolean guardaMortes(int torn) {
		return false ;
	}

	@Override
	public boolean esSortida(int torn) {
		return this.torn==torn;
	}
	
}
