/*
 * Straight arrow: start and end are pulled inward along the start–end direction by their offsets.
 * A head is drawn at the shortened end, optionally a reversed head at the shortened start, and a
 * line joins the two.
 */
package cat.minkusoft.jocstaulerlib.vista.tips;

import android.content.Context;

import cat.minkusoft.jocstaulercore.util.Util;
import cat.minkusoft.jocstaulercore.wrappers.PointF;

public class FletxaRecta extends FletxaView {
	public FletxaRecta(Context c, PointF start, PointF end, float startOffset, float endOffset, boolean doubleArrow) {
		super(c, start, end);
		
		float rads = (float) Util.getAngle(start, end);
		float startX = start.x + (float)Math.cos(rads)*startOffset;
		float startY = start.y + (float)Math.sin(rads)*startOffset;
		float endX = end.x - (float)Math.cos(rads)*endOffset;
		float endY = end.y - (float)Math.sin(rads)*endOffset;
		
		this.drawArrow((float)Math.toDegrees(rads), endX, endY);
		
		if (doubleArrow){
			drawArrow((float)Math.toDegrees(rads) + 180, startX, startY);
		}
		
		
		fletxa.moveTo(startX, startY);
		fletxa.lineTo(endX, endY);	
	}
}
