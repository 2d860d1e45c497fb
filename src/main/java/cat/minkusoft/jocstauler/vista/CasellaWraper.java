/*
 * Stores the screen points for one board square: a main point, optional secondary points and
 * optional maximum spacings. getPosicio works out where each of several pieces sharing the square
 * is drawn. It takes a secondary point directly, or spaces pieces along a segment through
 * interpola. dinsLimits checks every stored point against an upper size limit.
 */
package cat.minkusoft.jocstauler.vista;

import android.graphics.PointF;

import cat.minkusoft.jocstauler.model.Casella;

import java.util.ArrayList;
import java.util.List;

public class CasellaWraper {
	
	/**
	 * Starts at (100,100) until setXY or setX/setY move it; getPunt hands out this same object, so
	 * changing the returned point moves the square.
	 */
	private PointF punt = new PointF(100,100);
	private List<PointF> puntsSecundaris = new ArrayList<PointF>();
	private int sepMaximaX = 0;
	private int sepMaximaY = 0;
	
	private Casella casella ;
	public CasellaWraper(Casella casella) {
		this.casella=casella;
	}
	public Casella getCasella() {
		return casella;
	}
	public void setCasella(Casella casella) {
		this.casella = casella;
	}
	
	public PointF getPunt() {
		return punt;
	}
	
	public List<PointF> getPuntsSecundaris() {
		return puntsSecundaris;
	}
	public void addPuntSecundari(PointF punt) {
		this.puntsSecundaris.add(punt);
	}
	public void removePuntsSecundaris() {
		this.puntsSecundaris.clear();
	}
	public void addPuntSecundari(float x, float y) {
		this.puntsSecundaris.add(new PointF(x, y));
	}
	
	
	public float getX() {
		return punt.x;
	}

	public void setX(float x) {
		this.punt.x = x;
	}

	public float getY() {
		return punt.y;
	}

	public void setY(float y) {
		this.punt.y = y;
	}
	
	public void setXY(float x, float y){
		this.punt.set(x, y);
	}
	
	/**
	 * Only the upper limits are checked, so negative coordinates still count as inside.
	 */
	public boolean dinsLimits(int xMax, int yMax) {
		if (punt.x > xMax || punt.y > yMax)
			return false;
		for (PointF puntS : puntsSecundaris) {
			if (puntS.x > xMax || puntS.y > yMax)
				return false;
		}
		return true;
	}
	
	protected PointF getPosicio(int totalFitxes, int posicio) {
		return getPosicio(totalFitxes, posicio, false);
	}
	protected PointF getPosicio(int totalFitxes, int posicio, boolean extrem) {
		PointF p;
		// Here && binds tighter than ||. Pieces are spread when there is more than one piece and
		// at least one secondary point, or when an end slot is asked for and a spacing is set.
		if (totalFitxes > 1 && getPuntsSecundaris()!=null && !getPuntsSecundaris().isEmpty() || extrem && (sepMaximaX!=0 || sepMaximaY!=0)) {
			if (posicio>totalFitxes-1)
				posicio = totalFitxes-1;
			if (posicio<0)
				posicio = 0;
			// With a spacing and one secondary point, pieces step by sepMaxima unless that would
			// pass the secondary point. Example: punt.x 0, secondary x 100, sepMaximaX 30: 5
			// pieces need 120 > 100, so they are interpolated; with 3 pieces, slot 2 lands at x
			// 60.
			if ((sepMaximaX!=0 || sepMaximaY!=0) && puntsSecundaris.size() == 1) {
				if (extrem)
					p = puntsSecundaris.get(0);
				else if (Math.abs(sepMaximaX*(totalFitxes-1)) > Math.abs(punt.x-puntsSecundaris.get(0).x) || Math.abs(sepMaximaY*(totalFitxes-1)) > Math.abs(punt.y-puntsSecundaris.get(0).y)) {
					p = interpola(getPunt(), puntsSecundaris.get(0),posicio,totalFitxes);
				} else { 
					p=new PointF((punt.x+sepMaximaX*posicio),(punt.y+sepMaximaY*posicio));
				}
			}
			else {
				if (posicio >= getPuntsSecundaris().size()) {
					if (getPuntsSecundaris().size()==1) {
						 // casella normal
						posicio-=getPuntsSecundaris().size();
						p = interpola(getPunt(), getPuntsSecundaris().get(0), posicio,totalFitxes);
					} else { // casella amb múltiples sortides 
						// Slots past the secondary points are spread between the first two
						// secondary points. Example: 5 pieces and 3 secondary points: slot 3 gives
						// pos 1 and tots 4, so it sits a third of the way along.
						int tots = totalFitxes-getPuntsSecundaris().size() + 2;
						int pos = posicio+1-getPuntsSecundaris().size();
						p = interpola(getPuntsSecundaris().get(0), getPuntsSecundaris().get(1), pos, tots);
					}
					
				} else {
					p = getPuntsSecundaris().get(posicio);
				}
			}
		} else {
			p = getPunt();
		}
		return p;
	}

	/**
	 * Slot 0 returns inici itself and the last slot returns fi itself; other slots are new points
	 * at pos/(tots-1) of the way. Example: (0,0) to (90,0) with pos 1 and tots 4 gives (30,0).
	 */
	private PointF interpola(PointF inici, PointF fi, int pos, int tots) {
		PointF p;
		if (tots<=1 || pos==0 )
			p = inici;
		else if (pos==tots-1) {
			p = fi;
		} else {
			float xi = inici.x;
			float xf = fi.x;
			float yi = inici.y;
			float yf = fi.y;
			float factor = (float) pos / (tots-1);
			p = new PointF(xi+(xf-xi)*factor,yi+(yf-yi)*factor);
		}
		return p;
	}
	public int getSepMaximaX() {
		return sepMaximaX;
	}
	public void setSepMaximaX(int sepMaximaX) {
		this.sepMaximaX = sepMaximaX;
	}
	public int getSepMaximaY() {
		return sepMaximaY;
	}
	public void setSepMaximaY(int sepMaximaY) {
		this.sepMaximaY = sepMaximaY;
	}
	
		
}
