/*
 * Start square of one turn: its owner may enter even when two pieces sit here by capturing a rival
 * to make room, while rivals score it as sortidaEstrangera.
 */
package cat.minkusoft.jocstauler.model;

public class CasellaSortida extends CasellaSeguro implements ICasellaSortida {
	int torn;
	
	public CasellaSortida(int torn) {
		this.torn=torn;
	}
	
	public int getTorn() {
		return torn;
	}
	@Override
	public void onFitxaAdding(Fitxa fitxa) {
		// Only a full square entered by its owner captures: the last rival found goes to its
		// dead-pieces square and the mover gets a 20-step bonus.
		if (fitxes.size()==2 && fitxa.getJugador().getTorn()==torn){
			Fitxa morta=null;
			for(Fitxa fit:fitxes)
				if (fit.getJugador().getTorn()!=torn)
					morta=fit;
			if (morta!=null){
				tauler.getCasellaMortes(morta.getJugador().getTorn()).addFitxa(morta);
				fitxa.getJugador().setPremiMoure(20);
			}
		}
	}

	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		boolean resultat=true;
		if (!fitxes.contains(fitxa)){
			// Example: an owner arriving on two pieces fits if one of them is a rival, which gets
			// captured; two own pieces block it.
			if (fitxes.size()==2 && fitxa.getJugador().getTorn()==torn){
				// hi cap si alguna de les fitxes es d'un altre jugador i es pot matar
				resultat=false;
				for(Fitxa fit:fitxes){
					if (fit.getJugador().getTorn()!=torn){
						resultat=true;
						break;
					}
				}
			}else
				resultat=super.potQuedarse(fitxa);
		}
		return resultat;
	}

	@Override
	public boolean guardaMortes(int torn) {
		// Dead pieces are never kept here.
		return false;
	}

	@Override
	public boolean esSortida(int torn) {
		return this.torn==torn;
	}

	@Override
	public puntuacions getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		if (torn==jugador.getTorn()){
			return super.getPuntuacio(jugador, casellaOrigen);
		}else{
			return puntuacions.sortidaEstrangera;
		}
	}

}
