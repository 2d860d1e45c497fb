/*
 * Tip with no fixed target: callers queue arrow views and highlight circles beforehand. init turns
 * them into a background with holes, a text view and the arrows, all shifted by the relative
 * view's usable position in the parent, or by zero when there is no relative view.
 */
package cat.minkusoft.jocstaulerlib.vista.tips;

import android.content.Context;
import android.view.View;

import cat.minkusoft.jocstaulercore.wrappers.PointF;
import cat.minkusoft.jocstaulerlib.util.AndroidUtil;

import java.util.ArrayList;

public class TipViewEmpty extends AbstractTipView {
	
	private ArrayList<FletxaView> fletxes = new ArrayList<FletxaView>();
	private ArrayList<Float> highLightPoints = new ArrayList<Float>();
	/**
	 * Any negative value, including the default -1, centres the text by height; zero or more
	 * places it at that top padding.
	 */
	private int paddingTop = -1;

	public TipViewEmpty(Context c, View relativeView) {
		super(c);
		setRelativeView(relativeView);
	}
	
	public void addFletxaView(FletxaView fletxa){
		fletxes.add(fletxa);
	}
	
	public void addHighLightPoint(float x, float y, float r){
		highLightPoints.add(x);
		highLightPoints.add(y);
		highLightPoints.add(r);
	}

	public void setPaddinTop(int paddinTop) {
		this.paddingTop = paddinTop;
	}

	@Override
	protected void init() {
		
		float transX = 0f, transY=0f;
        if(getRelativeView() != null){
        	PointF p = AndroidUtil.getUsablePosition(getRelativeView(),(View) getParent());
        	transX = p.x;
        	transY = p.y;
        }
        
        // Flattens the queued x, y, r values into the triple array that HighlightedBackground
        // reads.
        float[] punts = new float[highLightPoints.size()];
        for (int i=0; i < highLightPoints.size(); i++){
        	punts[i]= highLightPoints.get(i);
        }
        
        HighlightedBackground fons = new HighlightedBackground(getContext(), getColorFons(), punts);
		fons.setTranslation(transX, transY);
		addFons(fons);
		
		if (paddingTop < 0){
			addTextViewCentered(this.getHeight());
		}
		else{
			addTextView(paddingTop);
		}
		
		
		for (FletxaView fletxaExtra : fletxes){
			fletxaExtra.setTranslation(transX, transY);
			addFletxaToLayout(fletxaExtra);
		}
	}

}
