/*
 * Holding square for one player's captured pieces in parxis-style games: a piece entering it is
 * reported dead to the controller, and its only way out is to that player's exit square.
 * addMoviments offers the move out only when the controller allows opening with the rolled number
 * and the exit can take the piece. Otherwise it records a move that carries the reason it is
 * refused.
 */
package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.controlador.ControladorParxis;
import cat.minkusoft.jocstaulercore.model.controlador.ControladorParxis2daus;
import cat.minkusoft.jocstaulercore.model.controlador.Dau;

import java.util.List;

public class CasellaPreso extends Casella implements ICasellaSortida {

	private int torn;
	
	public int getTorn() {
		return torn;
	}

	public CasellaPreso(int torn){
		this.torn=torn;
	}
	
	

	@Override
	public void onFitxaAdding(Fitxa fitxa) {
		tauler.getControlador().unaFitxaHaMort(fitxa);
	}

	@Override
	public Casella getSeguent(Jugador jugador) {
		// Pieces of another turn are never expected here, so asking for their next square fails.
		if (jugador.getTorn()!=torn){
			throw new RuntimeException("la casella origen no pot tenir mai fitxes d'aquest jugador");
		}
		return tauler.getCasellaSortida(torn);
	}

	@Override
	public void setSeguent(Casella seguent) {
		throw new RuntimeException("aquesta casella no se li pot definir manualment la seguent");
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
	public PuntuacioCasella getPuntuacio(Jugador jugador,
			boolean casellaOrigen) {
		return PuntuacioCasella.preso;
	}

	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> daus) {
		//la única és d'obligació quan és una casella de preso i pots obrir.
		return ((ControladorParxis)tauler.getControlador()).obligatObrir() && getSeguent(fitxa.getJugador()).potQuedarse(fitxa);
	}

	@Override
	protected void addMoviments(MovimentFitxaList llistaMoviments, List<Casella> deQuinesVinc, int numero, Fitxa fit, boolean primera) {
		// The reasons are checked in order: number not allowed to open, piece of another player,
		// then a full exit.
		if (!((ControladorParxis)tauler.getControlador()).potObrir(numero)){
			llistaMoviments.add(new Moviment(fit, EnumTextMissatge.msg_only_five));
		}else if (fit.getJugador().getTorn()!=getTorn()){
			llistaMoviments.add(new Moviment(fit, (EnumTextMissatge)null));//no es pot moure, ho ignorem
		}else{
			Casella seg=getSeguent(fit.getJugador());
			if (seg.potQuedarse(fit)){
				deQuinesVinc.add(this);
				// The path lists this square and then the exit, appended to whatever the caller
				// already passed in.
				deQuinesVinc.add(seg);
				Moviment ret=new Moviment(fit, deQuinesVinc);
				// With two dice, leaving on their combined throw marks the move as using every
				// die.
				if (tauler.controlador instanceof ControladorParxis2daus){
					if (((ControladorParxis2daus)tauler.controlador).sortintAmbDosDaus()){
						ret.setUtilitzantTotsDaus(true);
					}
				}
				llistaMoviments.add(ret);
			}else{
				llistaMoviments.add(new Moviment(fit, EnumTextMissatge.msg_full));
			}
	
		}
	}

	@Override
	public int quantesFalten(int torn) {
		// Leaving costs five more than the exit square's own remaining count.
		return getSeguent(torn).quantesFalten(torn)+5;
	}

	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return true;
	}

	@Override
	public boolean guardaMortes(int torn) {
		// si guarda el seu torn
		return this.torn==torn?true:false;
	}

	@Override
	public boolean esSortida(int torn) {
		return false;
	}

	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return false;
	}

	@Override
	public boolean guardaPosicio() {
		return true;
	}

}
