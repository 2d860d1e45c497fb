/*
 * Base view for arrows: subclasses fill the shared Path fletxa, using distancia and drawArrow for
 * the heads. onDraw strokes the path in white with a black shadow, shifted by the offset set with
 * setTranslation.
 */
package cat.minkusoft.jocstaulerlib.vista.tips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import cat.minkusoft.jocstaulercore.util.Options;
import cat.minkusoft.jocstaulercore.util.Util;
import cat.minkusoft.jocstaulercore.wrappers.PointF;

public abstract class FletxaView extends View {

	private static final float POTA_FLETXA = 9f;
	Path fletxa;
	float distancia;
	private float transX;
	private float transY;

	private Paint paintFletxa = new Paint();
	
	public FletxaView(Context c, PointF start, PointF end) {
		super(c);
		
		paintFletxa.setColor(Color.WHITE);
		paintFletxa.setShadowLayer(0.1f, 0.0f, -1f, Color.BLACK);
		paintFletxa.setAntiAlias(true);
		paintFletxa.setStyle(Paint.Style.STROKE);
		paintFletxa.setStrokeWidth(1.5f);
		paintFletxa.setStrokeCap(Paint.Cap.BUTT);
		
		fletxa = new Path();
		distancia = Util.distancia(start, end);
	}

	
	public void setTranslation(float x, float y){
		this.transX = x;
		this.transY = y;
	}
	
	/**
	 * The V head has its tip at the origin and legs to (-pota, ±pota), so a rotation of 0 points
	 * it along +x. Rotating before translating makes it pivot on its tip.
	 */
	void drawArrow(float arrowRotation, float xPunta, float yPunta) {
		Matrix trans = new Matrix();
		float pota = POTA_FLETXA * Options.getFactorPantalla();
		Path arrow = new Path();
		arrow.lineTo(-pota, pota);
		// Restarts at the tip so the second leg does not continue from the end of the first.
		arrow.moveTo(0f, 0f);
		arrow.lineTo(-pota, -pota);
		trans.setRotate(arrowRotation);
		arrow.transform(trans);
		trans.setTranslate(xPunta, yPunta);
		arrow.transform(trans);
		fletxa.addPath(arrow);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate(transX, transY);
		canvas.drawPath(fletxa, paintFletxa);
		canvas.translate(-transX, -transY);
	}
	
}
