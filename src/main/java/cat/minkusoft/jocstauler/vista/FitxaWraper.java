/*
 * Links a model piece to its drawing. It picks a bitmap from TaulerView's table by display state
 * and player turn. It asks the square's CasellaWraper where the piece's index on that square
 * should be drawn, allowing for a piece being animated or a highlighted destination. Setters ask
 * the board for a repaint.
 */
package cat.minkusoft.jocstauler.vista;

import android.graphics.Bitmap;
import android.graphics.PointF;

import cat.minkusoft.jocstauler.model.CasellaPreso;
import cat.minkusoft.jocstauler.model.Fitxa;

public class FitxaWraper {
	
	/**
	 * The ordinal is the row index into bitmapFitxes, so the constant order must match that table.
	 */
	public static enum Estats {
		normal, apretada, creu, ombra;
	}

	protected TaulerView tauler;
	protected Fitxa fitxa;
	protected Estats estat = Estats.normal;
	protected FitxaWraper(TaulerView tauler) {
		this.tauler = tauler;
	}
	public FitxaWraper(Fitxa fitxa, TaulerView tauler) {
		this(tauler);
		this.fitxa = fitxa;
	}
	
	public Bitmap getBitmap() {
		return tauler.bitmapFitxes[estat.ordinal()][fitxa.getJugador().getTorn()];
	}
	public Bitmap getBitmapPampallugues() {
		return tauler.bitmapFitxes[Estats.apretada.ordinal()][fitxa.getJugador().getTorn()];
	}
	public Bitmap getBitmapOmbra() {
		return tauler.bitmapFitxes[Estats.ombra.ordinal()][fitxa.getJugador().getTorn()];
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
		CasellaWraper cas = tauler.getCasellaWrapers().get(fitxa.getCasella());
		PointF preso;
		if (cas.getCasella() instanceof CasellaPreso) {
			preso = getPreso(cas);
		} else {
			int posicioAnimada=Integer.MAX_VALUE;
			int totalFitxes = cas.getCasella().getFitxes().size();
			// A square highlighted as a destination keeps one extra slot free for the arriving
			// piece.
			if (tauler.getFitxaDesti()!=null && tauler.getFitxaDesti().getCasellesDesti()!=null && tauler.getFitxaDesti().getCasellesDesti().contains(fitxa.getCasella())) {
				totalFitxes++;
			}
			// The square the animated piece is passing over also keeps one extra slot.
			if (tauler.getFitxaAnimacio().getCasellaActual()==fitxa.getCasella()) {
				totalFitxes++;
			}
			// An animated piece still listed on this square is not counted, and pieces after it
			// move down a slot. Example: pieces [A,B,C] with B animating gives a total of 2, and C
			// goes from index 2 to 1.
			if (tauler.getFitxaAnimacio().getFitxa()!=null && tauler.getFitxaAnimacio().getFitxa().getCasella()==fitxa.getCasella()) {
				totalFitxes--;
				posicioAnimada = fitxa.getCasella().getFitxes().indexOf(tauler.getFitxaAnimacio().getFitxa());
			}
			int pos = fitxa.getCasella().getFitxes().indexOf(fitxa);
			if (pos>posicioAnimada)pos--;

			preso = cas.getPosicio(totalFitxes, pos);
		}
		return preso;
	}
	
	public PointF getPreso() {
		return getPreso(tauler.getCasellaWrapers().get(tauler.getTauler().getCasellaMortes(fitxa.getJugador().getTorn())));
	}
	/**
	 * Prison slots follow the piece's index among all its player's pieces, not its place on the
	 * square; indexes past the secondary points all share the main point.
	 */
	private PointF getPreso(CasellaWraper cas) {
		int pos = fitxa.getJugador().getFitxes().indexOf(fitxa);
		PointF preso;
		if (pos<cas.getPuntsSecundaris().size()) {
			preso = cas.getPuntsSecundaris().get(pos);
		} else {
			preso = cas.getPunt();
		}
		return preso;
	}
}
