/*
 * A barricade square where two paths meet, so besides the inherited next and previous links it
 * keeps a second next and a second previous link. contaUn chooses the neighbours a piece can step
 * to, leaving out the one it arrived from. seguentsCapaFi picks the one or two neighbours with the
 * fewest squares left and keeps that result after the first call. The second previous link is
 * found by scanning the board for another square whose next is this one.
 */
package cat.minkusoft.jocstaulercore.model;

import java.util.List;

public class CasellaBarricadeBifurcacio extends CasellaBarricade {
	private Casella seguent2;
	private Casella anterior2;
	/**
	 * Result of seguentsCapaFi, filled on the first call and never recomputed, so later calls get
	 * the answer worked out for the first torn passed.
	 */
	private CasellaBarricade[] lazySeguentsCapaFi;

	
	public Casella getSeguent2() {
		return seguent2;
	}

	public void setSeguent2(Casella seguent2) {
		this.seguent2 = seguent2;
		// Also links the new square's previous back to this one, so joining a branch takes a
		// single call.
		if (seguent2!=null)
			seguent2.anterior = this;
	}

	final public Casella getAnterior2(int torn) {
		return getAnterior2(tauler.getJugador(torn));
	}
	public Casella getAnterior2(Jugador jugador) {
		// Its result is discarded; the loop below compares squares against the anterior field.
		getAnterior(jugador);
		if (anterior2 == null) {
			// Any board square except the first previous one qualifies if its next for this player
			// is this square; the first match is kept in anterior2 for later calls. A square whose
			// getSeguent throws is skipped, and if nothing matches, anterior2 stays null and the
			// scan runs again next time.
			for (Casella cas : tauler.getCaselles()) 
				if (cas != anterior) {
					Casella casSeg = null;
					try {
						casSeg = cas.getSeguent(jugador);
					} catch (RuntimeException e) {/* cas no té seguent */}
					if (casSeg == this){
						anterior2 = cas;
						break;
					}
				}
		}
		return anterior2;
	}
	@Override
	protected Casella[] contaUn(List<Casella> deQuinesVinc, Fitxa fit) {
		Casella deQuinaVinc;
		// The last square of the path so far is where the piece arrived from; a null or empty path
		// means counting starts here.
		if (deQuinesVinc!=null && !deQuinesVinc.isEmpty())
			deQuinaVinc = deQuinesVinc.get(deQuinesVinc.size()-1);
		else 
			deQuinaVinc = null;
		Casella[] ret;
		// Each branch offers the three neighbours other than the arrival square, so a piece never
		// steps straight back. For example, arriving from getSeguent gives seguent2, anterior and
		// anterior2. Entries may be null.
		if (deQuinaVinc == getSeguent(fit.getJugador())) {
			ret = new Casella[] {getSeguent2(), getAnterior(fit.getJugador()), getAnterior2(fit.getJugador()) };
		} else if (deQuinaVinc == getAnterior(fit.getJugador())) {
			ret = new Casella[] {getSeguent(fit.getJugador()), getSeguent2(), getAnterior2(fit.getJugador()) };
		} else if (deQuinaVinc == getAnterior2(fit.getJugador())) {
			ret = new Casella[] {getSeguent(fit.getJugador()), getSeguent2(), getAnterior(fit.getJugador())};
		} else if (deQuinaVinc == getSeguent2()){
			ret = new Casella[] {getSeguent(fit.getJugador()), getAnterior(fit.getJugador()), getAnterior2(fit.getJugador())};
		} else if (deQuinaVinc != null) {
			// An arrival square that is none of the four neighbours is rejected.
			throw new RuntimeException("s'ha intentat contar un amb una de quinavinc incorrecte");
		} else {
			// Starting on this square offers all four neighbours.
			ret = new Casella[] {getSeguent(fit.getJugador()), getSeguent2(), getAnterior(fit.getJugador()), getAnterior2(fit.getJugador())};
		} 		
		return ret;
	}
	@Override
	public CasellaBarricade[] seguentsCapaFi(int torn) {
		if (lazySeguentsCapaFi==null) {
			int menor = Integer.MAX_VALUE;
			CasellaBarricade mesPropera = null;
			CasellaBarricade mesPropera2 = null;
			Casella[] cass = new Casella[] {getSeguent(torn), getSeguent2(), getAnterior(torn), getAnterior2(torn)};
			for (Casella cas : cass) {
				// Missing links and prison squares are skipped; the rest are cast to
				// CasellaBarricade. A strictly smaller count replaces mesPropera and clears
				// mesPropera2, while an equal count sets mesPropera2. For example, counts 3, 2, 2
				// and 5 keep the second and third neighbours.
				if (cas != null && !(cas instanceof CasellaBarricadePreso)) {
					int quantes = cas.quantesFalten(torn);
					if (quantes < menor) {
						menor = quantes;
						mesPropera = (CasellaBarricade) cas;
						mesPropera2 = null;
					} else if (quantes == menor) 
						mesPropera2 = (CasellaBarricade) cas;
				}
			}
			// If all four neighbours are null or prisons, the cached array holds a single null.
			if (mesPropera2==null)
				lazySeguentsCapaFi = new CasellaBarricade[] {mesPropera}; // nomes una
			else 
				lazySeguentsCapaFi = new CasellaBarricade[] {mesPropera, mesPropera2}; // dues a la mateixa distancia
		}
		return lazySeguentsCapaFi;
	}
}
