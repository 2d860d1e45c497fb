/*
 * Tip that highlights one circle and points at it with an arrow from the text. The centre comes
 * either from an explicit point, shifted by the relative view's position, or from the middle of
 * centreView. init then adds a background with one hole of radius radiDestacat, places the text
 * relative to that centre, and, unless disabled, adds a FletxaCubicView from the text's start
 * point to the centre.
 */
package cat.minkusoft.jocstaulerlib.vista.tips;

import android.content.Context;
import android.view.View;

import cat.minkusoft.jocstaulercore.wrappers.PointF;
import cat.minkusoft.jocstaulerlib.util.AndroidUtil;

public class TipViewHighlight extends AbstractTipView {
	
	private int radiDestacat;
	private PointF centre;
	private View centreView;
	private boolean mostrarFletxa = true;

	public TipViewHighlight(Context c, View centreView, int radiDestacat, String text) {
		super(c);
		this.radiDestacat = radiDestacat;
		this.centreView = centreView;
		setText(text);
	}

	public TipViewHighlight(Context c, View relativeView, PointF centre, int radiDestacat, String text) {
		super(c);
		this.radiDestacat = radiDestacat;
		this.centre = centre;
		setRelativeView(relativeView);
		setText(text);
	}

	@Override
	protected void init() {
        if(getRelativeView() != null && centre != null){
        	PointF p = AndroidUtil.getUsablePosition(getRelativeView(),(View) getParent());
        	// An explicit centre point is moved here by the relative view's position.
        	centre.x += p.x;
        	centre.y += p.y;
        }
        
        // Falls back to the middle of centreView in its parent's coordinates, so centreView must
        // be set; for example, left 100 and width 50 give x 125.
        if (centre == null){
        	centre = new PointF( centreView.getLeft()+centreView.getWidth()/2,  centreView.getTop() + centreView.getHeight()/2);
        }
        
        HighlightedBackground fons = new HighlightedBackground(getContext(), getColorFons(), new float[]{centre.x, centre.y, (float)radiDestacat});
		addFons(fons);
		
		AddTextResult addTextResult = addTextView(centre, this.getHeight());
		
		 if (mostrarFletxa){
			 //Draw Arrow
			boolean doubleArrow = false;
			
			// The end offset is radiDestacat, the same value the background uses as the hole
			// radius.
			FletxaView fletxaView = new FletxaCubicView(getContext(), 
					new PointF(addTextResult.iniX, addTextResult.iniY),
			 		centre, radiDestacat * 0.0f, radiDestacat  * 1f, addTextResult.quadrantStart, addTextResult.quadrantEnd,  doubleArrow);
				
			 addFletxaToLayout(fletxaView);
		 }

		
	}

	public void setMostrarFletxa(boolean mostrarFletxa) {
		this.mostrarFletxa = mostrarFletxa;
	}

	public void setRadiDestacat(int radiDestacat) {
		this.radiDestacat = radiDestacat;
	}

	public void setCentre(PointF centre) {
		this.centre = centre;
	}

	/**
	 * Clearing centre makes init take the centre from this view.
	 */
	public void setCentre(View cercle) {
		this.centre = null;
		this.centreView = cercle;
	}

}
