/*
 * Barricade square where the path branches: it has a second next link and a second previous link.
 * setSeguent2 also points the target's anterior back here, and getAnterior2 finds the other
 * predecessor by scanning the board. contaUn offers every neighbour except the one the piece just
 * came from, and all four when there is no history.
 */
package cat.minkusoft.jocstaulerlib.model;

import java.util.List;

public class CasellaBarricadeBifurcacio extends CasellaBarricade {
	private Casella anterior2;
	private Casella seguent2;

	public Casella getSeguent2() {
		return seguent2;
	}

	public void setSeguent2(Casella seguent2) {
		this.seguent2 = seguent2;
		if (seguent2!=null) {
			seguent2.anterior=this;
		}
	}

	/**
	 * @return la segona casella anterior.
	 */
	public Casella getAnterior2(Jugador jugador) {
		// Called first so that anterior is resolved before the scan excludes it.
		getAnterior(jugador);
		// Caches the first square, other than anterior, whose getSeguent for this player is this
		// square. Exceptions are swallowed, so squares that refuse this player, such as a prison
		// of another turn, are just skipped.
		if (anterior2==null) {
			for (Casella cas:tauler.getCaselles()) {
				if (cas!=this.anterior) {
					Casella casSeg=null;
					try {
						casSeg=cas.getSeguent(jugador);
					}catch (RuntimeException e) {

					}
					if (casSeg==this) {
						anterior2=cas;
						break;
					}
				}
			}
		}
		return anterior2;
	}

	@Override
	protected Casella[] contaUn(List<Casella> deQuinesVinc, Fitxa fit) {
		Casella deQuinaVinc;
		if (deQuinesVinc==null || deQuinesVinc.isEmpty())
			deQuinaVinc=null;
		else
			deQuinaVinc=deQuinesVinc.get(deQuinesVinc.size()-1);
		final Casella[] casellas;
		// For example, coming from getSeguent leaves getSeguent2, getAnterior and getAnterior2; an
		// origin matching none of the four throws.
		if (deQuinaVinc==getSeguent(fit.getJugador())){
			casellas=new Casella[]{getSeguent2(),getAnterior(fit.getJugador()),getAnterior2(fit.getJugador())};
		}else if(deQuinaVinc==getAnterior(fit.getJugador())){
			casellas=new Casella[]{getSeguent(fit.getJugador()),getSeguent2(),getAnterior2(fit.getJugador())};
		}else if(deQuinaVinc==getAnterior2(fit.getJugador())){
			casellas=new Casella[]{getSeguent(fit.getJugador()),getSeguent2(),getAnterior(fit.getJugador())};
		}else if(deQuinaVinc==getSeguent2()){
			casellas=new Casella[]{getSeguent(fit.getJugador()),getAnterior(fit.getJugador()),getAnterior2(fit.getJugador())};
		}else if(deQuinaVinc==null){
			casellas=new Casella[]{getSeguent(fit.getJugador()),getSeguent2(),getAnterior(fit.getJugador()),getAnterior2(fit.getJugador())};
		}else{
			throw new RuntimeException("s'ha intentat contar un amb una de quinavinc incorrecte");
		}
		return casellas;
	}
	
}
