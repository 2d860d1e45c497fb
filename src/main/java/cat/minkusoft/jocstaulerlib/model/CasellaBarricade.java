/*
 * Square of the Barricade board, where a piece may move forward or backward. A
 * FitxaBarreraBarricade piece blocks passage, and arriving on another player's lone piece sends it
 * to that player's dead square. Predecessors are linked by setSeguent and, when still missing,
 * found in getAnterior by scanning the bifurcations. contaUn picks the squares one step away so
 * that counting does not turn back along the path just walked.
 */
package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.controlador.Dau;

import java.util.List;

public class CasellaBarricade extends Casella {
	private boolean teBarricadeAlInici=false;

	public boolean isTeBarricadeAlInici() {
		return teBarricadeAlInici;
	}

	public void setTeBarricadeAlInici(boolean teBarricadeAlInici) {
		this.teBarricadeAlInici = teBarricadeAlInici;
	}
	@Override
	public Casella getAnterior(Jugador jugador) {
		// If the inherited lookup leaves no predecessor, the board is scanned for a bifurcation
		// whose second next square is this one. The match is cached in anterior.
		super.getAnterior(jugador);
		if (anterior==null) {
			for (Casella cas:tauler.getCaselles()) {
				if (cas instanceof CasellaBarricadeBifurcacio) {
					CasellaBarricadeBifurcacio casB=(CasellaBarricadeBifurcacio) cas;
					Casella casSeg=null;
					try {
						casSeg=casB.getSeguent2();
					}catch (RuntimeException e) {

					}
					if (casSeg==this) {
						anterior=casB;
						break;
					}
				}
			}
		}
		return anterior;
	}

	@Override
	public void setSeguent(Casella seguent) {
		super.setSeguent(seguent);
		if (seguent!=null) {
			// Linking back here keeps anterior set, so getAnterior does not have to scan the board
			// for ordinary links.
			seguent.anterior=this;
		}
	}

	@Override
	public boolean potPassar(Fitxa fitxa) {
		// Any piece may pass unless the first piece here is a barrier piece.
		return fitxes.isEmpty() || ! (fitxes.get(0) instanceof FitxaBarreraBarricade);
	}

	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		// Staying is refused only when a single non-barrier piece of the same turn is already
		// here. An empty square, two pieces, a barrier or another turn's piece all allow it.
		return fitxes.size()!=1 || fitxes.get(0) instanceof FitxaBarreraBarricade ||
				fitxes.get(0).getJugador().getTorn()!=fitxa.getJugador().getTorn();
	}

	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return true;
	}

	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return true;
	}

	@Override
	public puntuacions getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		return fitxes.isEmpty()?puntuacions.normal:
			fitxes.get(0) instanceof FitxaBarreraBarricade ? puntuacions.seguroBarrera : puntuacions.matant;
	}

	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa,List<Dau> numDau) {
		return false;
	}

	@Override
	public void onFitxaAdding(Fitxa fitxa){
		// The piece already here is displaced before the new one arrives. A barrier piece goes to
		// getCasellaMortes(-1), another player's piece goes to its own dead square, and a piece of
		// the same player stays.
		if (!fitxes.isEmpty()){
			Fitxa fit=fitxes.get(0);
			if (fit instanceof FitxaBarreraBarricade){
				tauler.getCasellaMortes(-1).addFitxa(fit);
			}else if (fit.getJugador()!=fitxa.getJugador()){
				tauler.getCasellaMortes(fit.getJugador().getTorn()).addFitxa(fit);
			}
		}
	}

	@Override
	protected Casella[] contaUn(List<Casella> deQuinesVinc, Fitxa fit) {
		Casella deQuinaVinc;
		if (deQuinesVinc==null || deQuinesVinc.isEmpty())
			deQuinaVinc=null;
		else
			deQuinaVinc=deQuinesVinc.get(deQuinesVinc.size()-1);
		final Casella[] casellas;
		// Direction follows the last square in deQuinesVinc. Coming from next gives previous,
		// coming from previous gives next, and with no history both are offered; any other origin
		// throws.
		if (deQuinaVinc==getSeguent(fit.getJugador())){
			casellas=new Casella[]{getAnterior(fit.getJugador())};
		}else if(deQuinaVinc==getAnterior(fit.getJugador())){
			casellas=new Casella[]{getSeguent(fit.getJugador())};
		}else if(deQuinaVinc==null){
			casellas=new Casella[]{getSeguent(fit.getJugador()),getAnterior(fit.getJugador())};
		}else{
			throw new RuntimeException("s'ha intentat contar un amb una de quinavinc incorrecte "+getClass().toString());
		}
		return casellas;
	}

	@Override
	public int quantesFalten(int torn) {
		// Only squares that implement ICasellaSortida count distance for the asked turn; all
		// others count it for turn 0.
		return this instanceof ICasellaSortida ? super.quantesFalten(torn) : super.quantesFalten(0);
	}
}
