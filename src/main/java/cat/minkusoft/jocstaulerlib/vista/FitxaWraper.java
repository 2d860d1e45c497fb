/*
 * Gives a piece its image for its current state and works out where to draw it on the board view.
 * The position comes from the wrapper of the piece's square. Prison squares use fixed slots chosen
 * by the piece's index among its player's pieces. Other squares spread their pieces by count,
 * adjusted for the animation in progress: room is kept for a piece about to arrive or passing
 * through, and the slot of the piece being animated is dropped. Setters ask the view to repaint.
 */
package cat.minkusoft.jocstaulerlib.vista;

import android.graphics.Bitmap;
import android.graphics.PointF;

import cat.minkusoft.jocstaulerlib.model.CasellaPreso;
import cat.minkusoft.jocstaulerlib.model.Fitxa;

/**
 * Associa la imatge a una fitxa i la seva posició.
 * 
 * 
 */
public class FitxaWraper {

	public static enum Estats {
		normal, apretada, creu, ombra;
	}

	protected Fitxa fitxa;
	protected Estats estat = Estats.normal;
	protected TaulerView tauler;

	protected FitxaWraper(TaulerView tauler) {
		super();
		this.tauler = tauler;
	}

	public FitxaWraper(Fitxa fitxa, TaulerView tauler) {
		this(tauler);
		this.fitxa = fitxa;
	}

	public Bitmap getBitmap() {
		return tauler.getBitmapFitxa(estat, fitxa);
	}

	public Bitmap getBitmapPampallugues() {
		return tauler.getBitmapFitxa(Estats.apretada, fitxa);
	}

	public Bitmap getBitmapOmbra() {
		return tauler.getBitmapFitxa(Estats.ombra, fitxa);
	}

	public Fitxa getFitxa() {
		return fitxa;
	}

	public void setFitxa(Fitxa fitxa) {
		this.fitxa = fitxa;
		tauler.necessitaRepintar();
	}

	public Estats getEstat() {
		return estat;
	}

	public void setEstat(Estats estat) {
		this.estat = estat;
		tauler.necessitaRepintar();
	}

	public PointF getPosicio() {
		final PointF res;
		CasellaWraper cas = tauler.getCasellaWrapers().get(fitxa.getCasella());
		if (cas.getCasella() instanceof CasellaPreso) {
			res = getPreso(cas);
		} else {
			int totalFitxes = cas.getCasella().getFitxes().size();
			/*
			 * Si una altra fitxa s'haurà de moure a aquesta casella
			 */
			int posicioAnimada = Integer.MAX_VALUE;
			if (tauler.getFitxaDesti() != null
					&& tauler.getFitxaDesti().getCasellesDesti() != null
					&& tauler.getFitxaDesti().getCasellesDesti()
							.contains(fitxa.getCasella())) {
				totalFitxes++;
			}
			if (tauler.getFitxaAnimacio().getCasellaActual() == fitxa
					.getCasella()) {
				// La fitxa animada és ara a aquesta casella.
				totalFitxes++;
			}
			// The animated piece is still in this square's list but is drawn by the animation, so
			// its slot is removed and the pieces after it shift down. For example, with pieces [A,
			// B, C] and B animated, the total drops by one and C's index goes from 2 to 1.
			if (tauler.getFitxaAnimacio().getFitxa() != null
					&& tauler.getFitxaAnimacio().getFitxa().getCasella() == fitxa
							.getCasella()) {
				totalFitxes--;
				posicioAnimada = fitxa.getCasella().getFitxes()
						.indexOf(tauler.getFitxaAnimacio().getFitxa());
			}
			int pos = fitxa.getCasella().getFitxes().indexOf(fitxa);
			if (pos > posicioAnimada) {
				pos--;
			}
			res = cas.getPosicio(totalFitxes, pos);
		}
		return res;
	}

	public PointF getPreso() {
		// A piece with no player is drawn at the main point of the prison square looked up with
		// -1.
		if (fitxa.getJugador() == null) {
			return tauler
					.getCasellaWrapers()
					.get(tauler.getTauler().getCasellaMortes(-1)).getPunt();
		} else {
			CasellaWraper cas = tauler
					.getCasellaWrapers()
					.get(tauler.getTauler().getCasellaMortes(
							fitxa.getJugador().getTorn()));
			return getPreso(cas);
		}
	}

	private PointF getPreso(CasellaWraper cas) {
		int pos = fitxa.getJugador().getFitxes().indexOf(fitxa);
		PointF res;
		// Index 0, and any index beyond the secondary points, use the main point; index i
		// otherwise uses secondary point i-1. For example, with three secondary points, index 2
		// uses the second one and index 5 uses the main point.
		if (pos == 0 || pos > cas.getPuntsSecundaris().size()) {
			res = cas.getPunt();
		} else {
			res = cas.getPuntsSecundaris().get(pos - 1);
		}
		return res;
	}
}
