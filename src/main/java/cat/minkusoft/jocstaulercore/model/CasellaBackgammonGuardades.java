/*
 * Holds the pieces one player has borne off and decides whether a piece may move into it.
 * Casella's recursive quantesFalten walk along getSeguent stops here with 0. addMoviments replaces
 * the step-by-step walk with the bearing-off checks, and potMartxar false keeps removed pieces
 * from moving again.
 */
package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.controlador.Dau;

import java.util.List;

public class CasellaBackgammonGuardades extends Casella implements ICasellaFi {
	int torn;
	public CasellaBackgammonGuardades(int torn) {
		this.torn =torn;
	}
	@Override
	public Casella getSeguent(Jugador jugador){
		return null;
	}
	@Override
	public int quantesFalten(int torn){
		// Only the owner's route ends here, so another player's count reaching this square throws
		// instead of returning a distance.
		if(torn!=this.torn) throw new RuntimeException("Aquest jugador no hauria de contar en aquesta cassella");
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
	public PuntuacioCasella getPuntuacio(Jugador jug, boolean esOrigen) {
		return PuntuacioCasella.fi;
	}
	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> numDau) {
		return false;
	}
	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return false;
	}
	@Override
	public boolean esFi(int torn) {
		return torn==this.torn;
	}
	@Override
	protected void addMoviments(MovimentFitxaList llistaMoviments,List<Casella> deQuinesVinc, int numero, Fitxa fitxa, boolean aquestaEsCasellaOrigen) {
		//si qualsevol fitxa del jugador no es en un quadrant interior que no ho pugui endur
		for(Fitxa fit:fitxa.getJugador().getFitxes()){
			if(fit.getCasella() instanceof CasellaBackgammon){
				// A single piece more than 6 squares from the end stops every piece of that player
				// from bearing off.
				if(!((CasellaBackgammon)fit.getCasella()).isQuadreInterior(fitxa.getJugador())){
					llistaMoviments.add(new Moviment(fitxa,EnumTextMissatge.msg_last_quadrant));
					return;
				}				
			}
		}
		//si sobren punts només es pot treure la fitxa més endarrerida
		if(numero>0){
			// numero is what remains of the die on arrival here. For example, a piece 3 from the
			// end moved with a 5 arrives with 2 left, and that is allowed only if no piece sits
			// more than 3 away.
			int quantesQueden = fitxa.getCasella().quantesFalten(fitxa.getJugador());
			boolean cap = true;
			for(Fitxa fit:fitxa.getJugador().getFitxes()){
				if(fit.getCasella() instanceof CasellaBackgammon && ((CasellaBackgammon)fit.getCasella()).quantesFalten(fitxa.getJugador())>quantesQueden){
					cap = false;
					break;
				}
			}
			if(!cap){
				llistaMoviments.add(new Moviment(fitxa,EnumTextMissatge.msg_last_or_exact));
				return;
			}
		}
		deQuinesVinc.add(this);
		llistaMoviments.add(new Moviment(fitxa,deQuinesVinc));
	}
}
