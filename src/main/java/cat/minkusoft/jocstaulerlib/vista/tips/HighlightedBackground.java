/*
 * Paints a full-view coloured overlay with transparent circular holes. highlightPoints holds
 * triples of centre x, centre y and radius, shifted by the offset from setTranslation. The circles
 * are drawn in an offscreen layer, then the whole view is filled with SRC_OUT, so only pixels
 * outside the circles keep the colour.
 */
package cat.minkusoft.jocstaulerlib.vista.tips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.view.View;

public class HighlightedBackground extends View{
		private final Xfermode sModes = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
		private float transX;
		private float transY;
		private Paint paint= new Paint();
		private float[] highlightPoints;
		
		public HighlightedBackground(Context context, int backgroundColor, float[] highlightPoints) {
			super(context);
			paint.setFilterBitmap(false);
			paint.setAntiAlias(true);
		    paint.setStyle(Paint.Style.FILL);
		    paint.setColor(backgroundColor); 
		    this.highlightPoints = highlightPoints;
		}
		
		public void setTranslation(float x, float y){
			this.transX = x;
			this.transY = y;
		}
		
	    @Override 
	    protected void onDraw(Canvas canvas) {
	        try {
	            // The separate layer makes SRC_OUT cut against the circles only, not against
	            // whatever lies under this view.
	            canvas.saveLayer(0,0,getWidth(),getHeight(), null,
	                    Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
	                            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
	                            Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
	                            Canvas.CLIP_TO_LAYER_SAVE_FLAG);
	            for(int i=0; i< highlightPoints.length; i+=3 ){
					 canvas.drawCircle(highlightPoints[i] + transX, highlightPoints[i+1] + transY, highlightPoints[i+2], paint);    
				 }
	    		 
	    		 paint.setXfermode(sModes);
	    		 canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	    		 // Resetting the mode lets the next onDraw draw its circles normally.
	    		 paint.setXfermode(null);

	            canvas.restore();
	        }
	        catch (Exception e) {
	        }
	    }
	}
