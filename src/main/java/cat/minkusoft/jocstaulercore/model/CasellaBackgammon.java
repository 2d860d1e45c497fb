package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.model.controlador.Dau;

import java.util.List;

public class CasellaBackgammon extends Casella {	
	@Override
	public Casella getSeguent(Jugador jugador){
		//el jugador 0 avança en el sentit de les caselles, l'altre en sentit contrari
		return jugador.getTorn()==0?super.getSeguent(jugador):super.getAnterior(0);
	}
	@Override
	public Casella getAnterior(Jugador jugador){
		return jugador.getTorn()==0?super.getAnterior(jugador):super.getSeguent(0);
	}
	/**
	 * indica des del punt de vista de la casella, que aquesta casella pertany a l'últim quadrant del camí del jugador
	 * @param jug
	 * @return
	 */
	public boolean isQuadreInterior(Jugador jug) {
		// Last 6 squares before the end; for example, quantesFalten 6 counts as inner, 7 does not.
		return quantesFalten(jug)<=6;
	}
	@Override
	public boolean potPassar(Fitxa fitxa) {
		//Les fitxes si poden passar per damunt de fitxes adverses. Poden matar les solitàries
		return true;
	}
	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		//només hi pot haver un tipus de fitxa a la casella, una fitxa sola de l'altre jugador es pot matar
		return fitxes.isEmpty()?true:fitxes.get(0).getJugador().getTorn()==fitxa.getJugador().getTorn()?true:fitxes.size()==1;
	}

	@Override
	public void onFitxaAdding(Fitxa fitxa){
		// Reached only after potQuedarse, so a rival here is a single piece and gets sent to its
		// owner's dead-piece square.
		if(!fitxes.isEmpty()){
			Fitxa morta = fitxes.get(0); 
			//si la fitxa que hi ha a la casella és de l'altre jugador
			if(morta.getJugador()!=fitxa.getJugador()){
				//la moc a la casella d'on estan les moretes
				tauler.getCasellaMortes(morta.getJugador().getTorn()).addFitxa(morta);
			}
		}
	}
	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return true;
	}
	@Override
	public PuntuacioCasella getPuntuacio(Jugador jug, boolean esOrigen) {
		// As origin: 0 or 1 pieces scores normal, 2 or more scores barrier. As destination: empty
		// scores normal, own pieces score barrier, a rival scores capture.
		return esOrigen?fitxes.size()<=1?PuntuacioCasella.normal:PuntuacioCasella.normalBarrera:fitxes.isEmpty()?PuntuacioCasella.normal:fitxes.get(0).getJugador().getTorn()==jug.getTorn()?PuntuacioCasella.normalBarrera:PuntuacioCasella.matant;
	}
	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> numDau) {
		//en aquest cas mai mou automàtic perquè encara que la casella estigui només amb una fitxa a l'origen pot ser conservadora i qüedar-se's'hi quietes
		return false;
	}
	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return fitxes.size()==1?fitxa==fitxes.get(0):false;
	}
	
}
