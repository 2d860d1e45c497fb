package cat.minkusoft.jocstaulercore.model;

public interface ICasellaSortida {
	
	/**
	 * True if pieces of the given player turn leave the board from this square.
	 */
	public boolean esSortida(int torn);
	
	
	/**
	 * si automàticament has de guardar una de morta si et tiren una peça roja per exemple.
	 * Si o bé guarda sempre de la mateixa i ja per això la sortida i arribada es la mateixa
	 */
	public boolean guardaMortes(int torn);
	
	/**
	 * indica si és de les caselles que s'haurà d'assignar el torn al crear el tauler
	 */
	public boolean guardaPosicio();
	
	
}
