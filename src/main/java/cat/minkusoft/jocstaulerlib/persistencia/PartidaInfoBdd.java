/*
 * Holds one stored game record: its database id, board id, description, the player turn up to
 * which it was replayed, whether it is finished and an optional Play Games Services id. Every
 * field is public and mutable, and nothing checks its values.
 */
package cat.minkusoft.jocstaulerlib.persistencia;

public class PartidaInfoBdd {
	
	public long idBdd;
	public String idTauler;
	public String descripcio;
	/**
	 * The -1 is only the field default, because both constructors overwrite it with the value
	 * passed in.
	 */
	public int reproducedUpToPlayerTurn = -1;
	public boolean acabada;
	public String idGooglePlayGameServices;
	
	/**
	 * This constructor leaves idGooglePlayGameServices null.
	 */
	public PartidaInfoBdd(String idTauler,long idBdd, String descripcio, int reproducedUpToPlayerTurn, boolean acabada) {
		super();
		this.idTauler = idTauler;
		this.idBdd = idBdd;
		this.descripcio = descripcio;
		this.reproducedUpToPlayerTurn = reproducedUpToPlayerTurn;
		this.acabada = acabada;
	}
	
	public PartidaInfoBdd(String idTauler,long idBdd, String descripcio, int reproducedUpToPlayerTurn, boolean acabada, String idGooglePlayGameServices) {
		super();
		this.idTauler = idTauler;
		this.idBdd = idBdd;
		this.descripcio = descripcio;
		this.reproducedUpToPlayerTurn = reproducedUpToPlayerTurn;
		this.idGooglePlayGameServices = idGooglePlayGameServices;
		this.acabada = acabada;
	}

}
