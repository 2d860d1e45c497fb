package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.controlador.Dau;
import cat.minkusoft.jocstaulerlib.vista.Options;

import java.util.List;

/**
 * Final collecting square for one turn's pieces, where they go when borne off. Once a piece is
 * here it can never leave.
 */
public class CasellaBackgammonGuardades extends Casella implements ICasellaFi{
	int torn;
	public CasellaBackgammonGuardades(int torn){
		this.torn=torn;
	}
	@Override
	public Casella getSeguent(Jugador jugador) {
		return null;
	}
	/**
	 * This square is the end of the count for its owner, so it always gives 0. Asking for any
	 * other turn throws.
	 */
	@Override
	public int quantesFalten(int t) {
		if(t!=torn) throw new RuntimeException("Aquest jugador no hauria de contar en aquesta cassella");
		return 0;
	}
	
	@Override
	public boolean potPassar(Fitxa fitxa) {
		return true;
	}

	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		return true;
	}
	
	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return false;
	}
	@Override
	public puntuacions getPuntuacio(Jugador jugador,boolean casellaOrigen) {
		return puntuacions.fi;
	}
	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> daus) {
		return false;
	}
	@Override
	public boolean esFi(int tornQuestion) {
		return tornQuestion==torn;
	}

	/**
	 * Bearing off is only allowed once every piece on the board is in the home quadrant.
	 */
	@Override
	protected void addMoviments(MovimentFitxaList llistaMoviments,List<Casella> deQuinesVinc,int num,Fitxa fit,boolean aquestaEsCasellaOrigen){
		//mirar que totes les fitxes del jugador que són al tauler estiguin al quadrant interior
		for(Fitxa f:fit.getJugador().getFitxes()){
			if(f.getCasella() instanceof CasellaBackgammon && !((CasellaBackgammon)f.getCasella()).isQuadreInterior(fit.getJugador())){
				llistaMoviments.add(new Moviment(fit,Options.getLocaleText(R.string.msg_last_quadrant)));
				return;
			}					
		}
		//si el dau supera el que falta, només es pot treure la fitxa més endarrerida
		if(num>0){
			int quantesQueden=fit.getCasella().quantesFalten(fit.getJugador());
			for(Fitxa f:fit.getJugador().getFitxes()){
				if(f.getCasella() instanceof CasellaBackgammon && ((CasellaBackgammon)f.getCasella()).quantesFalten(fit.getJugador()) > quantesQueden){
					llistaMoviments.add(new Moviment(fit,Options.getLocaleText(R.string.msg_last_or_exact)));
					return;
				}
			}
		}
		//si sóc el darrer en el camí, i puc atracar a la casella final...
		deQuinesVinc.add(this);
		llistaMoviments.add(new Moviment(fit,deQuinesVinc));
	}
	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return false;
	}

}
