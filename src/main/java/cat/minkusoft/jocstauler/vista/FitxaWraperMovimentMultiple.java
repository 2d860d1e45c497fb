/*
 * Chains one-square slides along a Moviment. iniciaAnimacio records the start square and calls
 * onMovimentUnitariAcabat directly. Each call plays a step sound, moves casellaActual forward with
 * getSeguent, or back with getAnterior once bouncing, and starts the next inicia leg. Its end
 * callback brings control back here. It stops when the destination is reached or the controller is
 * paused, clearing the piece and calling movimentFinalitzat.
 */
package cat.minkusoft.jocstauler.vista;

import android.graphics.PointF;

import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.CasellaPreso;
import cat.minkusoft.jocstauler.model.CasellaSortida;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.ICasellaFi;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Moviment;

public class FitxaWraperMovimentMultiple extends FitxaWraperMoviment {

	private Moviment moviment;
	private boolean esticRebotant;
	private boolean haigDeRebotar;
	private Casella casellaActual;
	private PointF puntInicial = null;
		
	public FitxaWraperMovimentMultiple(TaulerView tauler)
	{
		super (tauler);
	}
	
	public void iniciaAnimacio(Moviment moviment)
	{
		if(fitxa != null){
			this.casellaActual = fitxa.getCasella();
			this.moviment = moviment;
			this.haigDeRebotar = moviment.isRebotant();
			this.esticRebotant = false;
			onMovimentUnitariAcabat();
		}
	}
	
	@Override
	public void setFitxa(Fitxa fitxa) {
		// The resting position is read before super.setFitxa, so the first leg starts from where
		// the piece was drawn.
		if (fitxa !=null)
			puntInicial = tauler.getFitxaWrapers().get(fitxa).getPosicio();
		super.setFitxa(fitxa);
		if (fitxa == null) {
			casellaActual = null;
			puntInicial = null;
		}
	}
	
	/**
	 * On other squares the leg ends at the next free slot: index size, out of size+1 pieces.
	 */
	private PointF getPosicio(Casella casellaActual) {
		PointF preso;
		if (casellaActual instanceof CasellaPreso) {
			preso = getPreso();
			
		} else if (casellaActual == fitxa.getCasella() && puntInicial !=null){
			preso = puntInicial;
		} 
		else {
			int totalFitxes = 1;
			if (casellaActual !=null && casellaActual.getFitxes()!=null)
				totalFitxes = casellaActual.getFitxes().size()+1;
			CasellaWraper cas = tauler.getCasellaWrapers().get(casellaActual);
			preso = cas.getPosicio(totalFitxes, totalFitxes-1);
		}
		return preso;
	}
	
	@Override
	public void onMovimentUnitariAcabat()
	{
		if(fitxa != null){
			// The first call has casellaActual equal to the piece's own square, so no sound plays
			// before any leg has run.
			if (esticRebotant || casellaActual!=fitxa.getCasella()) {
				boolean soFet = false;
				// Sound 3 marks reaching the player's own exit, or an end square with no bounce
				// left; any other step plays sound 1.
				if (casellaActual instanceof CasellaSortida) {
					if (( (CasellaSortida)casellaActual).getTorn()==fitxa.getJugador().getTorn()) {
						SoundManager.playSound(3);
						soFet = true;
					}
				} else {
					if (!haigDeRebotar && casellaActual instanceof ICasellaFi){
						SoundManager.playSound(3);
						soFet = true;
					}
				}
				if (!soFet)
					SoundManager.playSound(1);
			}	
			Casella casellaAux = casellaActual;
			if (!esticRebotant ){
				Jugador jug = fitxa.getJugador();
				casellaActual = casellaAux.getSeguent(jug);
				// A bounce is due and there is no next square, so the piece turns and starts
				// stepping backward from the square it just reached.
				if (haigDeRebotar && casellaActual ==null) {
					esticRebotant=true;
					haigDeRebotar=false;
				} 
			}
			if (esticRebotant) {
				casellaActual = casellaAux.getAnterior(fitxa.getJugador());
			} 
			// casellaAux is the square just reached; legs go on while a bounce is pending or that
			// square is not the destination.
			if ((haigDeRebotar || (fitxa!=null && moviment.getCasellaDesti()!=casellaAux))
					&& !tauler.getTauler().getControlador().isPausat()) {
				inicia(getPosicio(casellaAux), getPosicio(casellaActual),Options.getTempsMovimentFitxa(),Options.getProporcioTempsParat());
			} else {
				setFitxa(null);
				tauler.getTauler().getControlador().movimentFinalitzat(moviment);
			}
		}
	}
	
	public Casella getCasellaActual() {
		return casellaActual;
	}
	
}
