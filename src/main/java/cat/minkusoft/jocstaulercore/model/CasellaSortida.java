/*
 * Exit square of one player: a safe square that, when full, admits that player's piece only if a
 * foreign piece sits there to be captured. onFitxaAdding sends the captured piece to its owner's
 * dead square and sets the mover's premiMoure to 20. podenMatar and getPuntuacio mark the same
 * case so that move evaluation sees it.
 */
package cat.minkusoft.jocstaulercore.model;

public class CasellaSortida extends CasellaSeguro implements ICasellaSortida {

	public CasellaSortida(int torn){
		this.torn=torn;
	}

	int torn;
	
	public int getTorn() {
		return torn;
	}
	
	@Override
	public void onFitxaAdding(Fitxa fitxa) {
		// With two pieces present and an owner's piece arriving, the captured piece is the last
		// non-owner piece found; if both belong to the owner nothing happens.
		if (fitxes.size()==2){
			if (fitxa.getJugador().getTorn()==torn){
				Fitxa morta=null;
				for (Fitxa fit:fitxes){
					if (fit.getJugador().getTorn()!=torn){
						morta=fit;
					}
				}
				if (morta!=null){
					tauler.getCasellaMortes(morta.getJugador().getTorn()).addFitxa(morta);
					fitxa.getJugador().setPremiMoure(20);
				}
			}
		}
	}
	
	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		boolean resultat=true;
		if (!fitxes.contains(fitxa)){
			if (fitxes.size()==2){
				if (fitxa.getJugador().getTorn() ==torn){
					// a la pròpia sortida plena només hi cap si hi ha una contrària per matar
					for (Fitxa fit:fitxes){
						if (fit.getJugador().getTorn()!=torn)
							return true;
					}
					return false;
				} else{
					return false;
				}
				
			}else{
				resultat=super.potQuedarse(fitxa);
			}
		}//no hi fa res, tota la resta és potQuedar
		return resultat;
	}


	@Override
	public boolean guardaMortes(int torn) {
		return false;
	}

	@Override
	public boolean esSortida(int torn) {
		return this.torn==torn;
	}

	@Override
	public boolean guardaPosicio() {
		return false;
	}

	@Override
	public PuntuacioCasella getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		// Scored matant when the owner lands on a full square, which potQuedarse allows only while
		// a foreign piece is present.
		return(!casellaOrigen && fitxes.size()==2 && jugador.getTorn()==torn)?PuntuacioCasella.matant:
			(torn==jugador.getTorn())?
			super.getPuntuacio(jugador, casellaOrigen):PuntuacioCasella.sortidaEstrangera;
	}
	
	@Override
	public boolean podenMatar(Fitxa fitxa) {
		Fitxa morta=null;
		if (fitxes.size()==2){
			for (Fitxa fit:fitxes){
				if (fit.getJugador().getTorn()!=torn){
					morta=fit;
				}
			}
		}	
		return fitxa==morta;
	}


}
