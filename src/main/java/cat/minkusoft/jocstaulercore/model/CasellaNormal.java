package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.model.controlador.ControladorParxis;

public class CasellaNormal extends CasellaBarreres {

	
	/**
	 * Captures every piece of another player, sending each to that player's death square. The
	 * mover gets 20 per captured piece.
	 */
	@Override
	public void onFitxaAdding(Fitxa fitxa) {
		// Iterates backwards because addFitxa presumably removes the piece from this list.
		for (int i = fitxes.size()-1; i>=0; i--) {
			final Fitxa fit = fitxes.get(i);
			if (fit.getJugador()  != fitxa.getJugador()) {
				tauler.getCasellaMortes(fit.getJugador().getTorn()).addFitxa(fit);
				fitxa.getJugador().setPremiMoure(20);
			}
		}
	}

	/**
	 * At most two pieces fit. A third fits only onto two enemy pieces when ControladorParxis
	 * allows killing two.
	 */
	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		boolean res;
		if (fitxes.contains(fitxa))
			res = true; // pot quedarse malgrat hi havi dues del mateix jugador
		else if (fitxes.size()<2) // sempre, si no hi ha dues
			res= true;
		else if 
			(
			(fitxes.size() == 2)
			&& (fitxes.get(0).getJugador()  != fitxa.getJugador()) // si hi ha dues del mateix jugador no hi cap
			) // si son dues d'un altre jugador només hi cap si es mata
			{
			res = ( 
					(getTauler().getControlador() instanceof ControladorParxis) 
					&& ((ControladorParxis)getTauler().getControlador()).mataDuesEnCasellaNormal() 
					);
			} 
		else
			res= false;
		return res;
	}
	/**
	 * només hi ha barrera si el controlador permet barreres en casella normal.
	 */
	@Override
	protected boolean teBarrera() {
		return (potFerBarrera() && super.teBarrera());
	}
	/**
	 * indica si el controlador permet barreres en casella normal
	 * @return
	 */
	private boolean potFerBarrera() {
		return !(getTauler().getControlador() instanceof ControladorParxis)
		|| ((ControladorParxis)getTauler().getControlador()).barreresEnCasellaNormal();	
	}
	@Override
	public PuntuacioCasella getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		int propia = 0;
		for (Fitxa morta : fitxes) {
			if (morta.getJugador()  == jugador )
				propia++;
			else if (!casellaOrigen) //si es d'un altre jugador i no ve de la de sortida el mato
				return PuntuacioCasella.matant;
		}
		PuntuacioCasella p;
		
		// Two own pieces from the origin square, or one joining from elsewhere, form a barrier
		// unless double kills are enabled.
		if ((casellaOrigen && propia >=2) || (!casellaOrigen && propia >= 1))
			if ((getTauler().getControlador() instanceof ControladorParxis) 
					&& ((ControladorParxis)getTauler().getControlador()).mataDuesEnCasellaNormal())			
				p = PuntuacioCasella.normal;
			else 
				p = PuntuacioCasella.normalBarrera;
		else
			p = PuntuacioCasella.normal;
		return p;
	}

	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return fitxes.size() == 1 
				|| (fitxes.size() == 2 
						&& (
								(getTauler().getControlador() instanceof ControladorParxis) 
							     && ((ControladorParxis)getTauler().getControlador()).mataDuesEnCasellaNormal()
						)
				);
	}
}
