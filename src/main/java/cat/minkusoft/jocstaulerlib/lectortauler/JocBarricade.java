/*
 * Barricade game holding one TaulerBarricade as its only and default board, plus static lookups
 * for black piece drawables.
 */
package cat.minkusoft.jocstaulerlib.lectortauler;

import cat.minkusoft.jocstaulerlib.R;

import java.util.ArrayList;
import java.util.List;

public class JocBarricade extends AbstractJoc{
	private AbstractTauler taulerDefecte;
	
	@Override
	public String nomIdentificatiu() {
		return "joc_barricade";
	}

	@Override
	public AbstractTauler taulerDefecte() {
		if (taulerDefecte==null){
			LlistaTaulers();
		}
		return taulerDefecte;
	}

	@Override
	protected List<AbstractTauler> LlistaTaulers() {
		List<AbstractTauler> ret=new ArrayList<AbstractTauler>(1);
		
		taulerDefecte = new TaulerBarricade();
		ret.add(taulerDefecte);
		
		return ret;
	}
	
	@Override
	public int idStrNomJoc() {
		return R.string.barricade_game_name;
	}
	/**
	 * These static getters need no instance. They map the pressed, normal, cross and grey states
	 * to the black piece drawables, in the same four states AbstractJugador exposes.
	 */
	static public int getIdDwBarreraApretades() {
		return R.drawable.fitxa_negre_activa;
	}
	static public int getIdDwBarreraNormals() {
		return R.drawable.fitxa_negre_normal;
	}
	static public int getIdDwBarreraCreu() {
		return R.drawable.fitxa_negre_bloquejada;
	}
	static public int getIdDwBarreraGris() {
		return R.drawable.fitxa_negre_desactiva;
	}
}
