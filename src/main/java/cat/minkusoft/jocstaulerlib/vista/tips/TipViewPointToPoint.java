/*
 * Tip linking two points: it cuts holes of radius radi at both, draws an arrow between them, and
 * adds any extra arrows. It places the text above or below the pair where it fits, and centres it
 * otherwise. Every drawn piece takes the relative view's usable position as its translation.
 */
package cat.minkusoft.jocstaulerlib.vista.tips;

import android.content.Context;
import android.text.StaticLayout;
import android.view.View;

import cat.minkusoft.jocstaulercore.util.Options;
import cat.minkusoft.jocstaulercore.wrappers.PointF;
import cat.minkusoft.jocstaulerlib.util.AndroidUtil;

public class TipViewPointToPoint extends AbstractTipView {
	private PointF startPoint, endPoint;
	private int radi;
	private boolean doubleArrow;
	/**
	 * Computed once at construction from the screen factor, for example 20 px at factor 1.
	 */
	private int margeMinim = (int) (20*Options.getFactorPantalla());

	public TipViewPointToPoint(Context c, View relativeView, PointF startPoint, PointF endPoint, int radi, String text) {
		super(c);
		setRelativeView(relativeView);
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.radi = radi;
		setText(text);
	}

	@Override
	protected void init() {
		
		float transX = 0f, transY=0f;
        if(getRelativeView() != null){
        	PointF p = AndroidUtil.getUsablePosition(getRelativeView(),(View) getParent());
        	transX = p.x;
        	transY = p.y;
        }

		HighlightedBackground fons = new HighlightedBackground(getContext(), getColorFons(), 
				new float[]{startPoint.x, startPoint.y, radi, endPoint.x, endPoint.y, radi} );
		fons.setTranslation(transX, transY);
		addFons(fons);
		
        FletxaView fletxaView = null;
         // Points closer than three radii get an ellipse arc with zero offsets, angle 90 and axis
         // factor 1. For example, radi 30 and distance 80 give 90 > 80, so the arc is used.
         if (radi * 3 > dist(startPoint, endPoint)){
        	 fletxaView = new FletxaEllipseView(getContext(),
        		startPoint, endPoint, 0f, 0f, 90, 1f, doubleArrow);
         }
         else{
        	 fletxaView = new FletxaCubicView(getContext(), 
             		startPoint, endPoint, radi, radi, doubleArrow);
         }
 		 fletxaView.setTranslation(transX, transY);
		 addFletxaToLayout(fletxaView);
 		
		if (fletxesExtra != null){
			for (FletxaView fletxaExtra : fletxesExtra){
				fletxaExtra.setTranslation(transX, transY);
				addFletxaToLayout(fletxaExtra);
			}
		}
		float alt, baix;
		if  (startPoint.y > endPoint.y){
			alt = endPoint.y;
			baix = startPoint.y;
		}
		else{
			baix = endPoint.y;
			alt = startPoint.y;
		}
		// alt and baix become the top and bottom edges of both circles in parent coordinates.
		alt -= radi;
		baix += radi;
		alt += transY;
		baix += transY;
		
		StaticLayout sl = initializeTextView(0);
		int mida = sl.getHeight() + (2*this.margeMinim);
		if (alt > mida){
			float dif = alt - mida;
			// The text goes above, low in the free space: alt 400 and mida 100 leave a spare 300,
			// giving a top of margeMinim + 250.
			addTextView((int) (margeMinim + 5*dif/6));
		}
		else if (this.getHeight() - baix > mida ){
			float dif = this.getHeight() - baix - mida;
			// The text goes below the circles, starting a sixth of the spare space past baix.
			addTextView((int) (margeMinim +baix + dif/6));
		}
		else{
			addTextViewCentered(this.getHeight());
		}
		
	}

	private float dist(PointF A, PointF B){
	    float x = B.x -A.x;
	    float y = B.y - A.y;
	    
	    return (float) Math.sqrt(x*x + y*y);
	    
	}

	public int getRadi() {
		return radi;
	}

	public void setRadi(int radi) {
		this.radi = radi;
	}

	public PointF getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(PointF startPoint) {
		this.startPoint = startPoint;
	}

	public PointF getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(PointF endPoint) {
		this.endPoint = endPoint;
	}

	public void setDoubleArrow(boolean doubleArrow){
		this.doubleArrow = doubleArrow;
	}
}
