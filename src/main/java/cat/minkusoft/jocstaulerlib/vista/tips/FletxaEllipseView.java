/*
 * Builds a curved arrow from start to end as an elliptical arc with arrow heads, worked out in a
 * local frame and then moved onto the two points. The constructor checks the offsets, axis factor
 * and angle, and treats a negative angle as a mirrored, counter-clockwise arc. An Ellipse sized by
 * the start–end distance supplies the arc angles, the head position and its tangent. Heads and arc
 * go into one Path, so the final translate and rotate move them together.
 */
package cat.minkusoft.jocstaulerlib.vista.tips;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;

import cat.minkusoft.jocstaulercore.util.Quadrant;
import cat.minkusoft.jocstaulercore.wrappers.PointF;

public class FletxaEllipseView extends FletxaView {

		public FletxaEllipseView(Context c, PointF start, PointF end, float startOffset, float endOffset, int angle, float axatament, boolean doubleArrow) {
			super(c, start, end);
			
			boolean counterClock = false;
			
			//Sanity checks
			if (startOffset < 0 || endOffset < 0 || startOffset + endOffset > distancia){
				throw new RuntimeException("Incorrect offsets");
			}			
			if (axatament > 3 || axatament < 0.3){
				throw new RuntimeException("Incorrect axisFactor");
			}
			if (Math.abs(angle) > 170 || Math.abs(angle) < 10){
				throw new RuntimeException("Incorrect angle");
			}
			
			// A negative angle is flipped to positive and marks the arc as mirrored, so every y
			// value and arc angle below is negated.
			if (angle < 0){
				angle = -angle;
				counterClock = true;
			}
			
			// Integer arithmetic in degrees: an angle of 90 gives 45 and an angle of 91 gives 44.
			float rads = (float)Math.toRadians((180- angle) / 2);
			Ellipse eli = new Ellipse(distancia, (float)Math.toRadians(angle), axatament);
			
			float angleIniciRads = rads + eli.angleDist(startOffset, rads);
			float angleFiRads = (float)Math.PI - rads - eli.angleDist(endOffset, rads);
			float angleInici = (float)Math.toDegrees(angleIniciRads);
			float angleFi = (float)Math.toDegrees(angleFiRads);
			
			// This replaces the Path the superclass made, so heads must be drawn after this line
			// or they would be lost.
			fletxa = new Path();
			
			float xPunta = - eli.xSegonsAngle((float)Math.PI - angleFiRads);
			float yPunta;
			
			if (counterClock){
				yPunta = -eli.ySegonsX(xPunta);
			}
			else{
				yPunta = eli.ySegonsX(xPunta);
			}
			
			//Matrix per treballar amb la fletxa
			Matrix trans = new Matrix();
			float arrowRotation = eli.angleTangent(xPunta);
			if (counterClock){
				arrowRotation = -arrowRotation;
			}
			drawArrow((float)Math.toDegrees(arrowRotation), xPunta, yPunta);
			if (doubleArrow){
				drawArrow(180-(float)Math.toDegrees(arrowRotation), -xPunta, yPunta);
			}
			
			float x = distancia / 2;
			float y = eli.ySegonsX(x);
			if (counterClock){
				angleInici = -angleInici;
				angleFi = -angleFi;
				y = -y;
			}
			
			fletxa.addArc(eli.boundingBox(), angleInici, angleFi - angleInici);
			// Moves the arc point at half the distance onto start, so the arc is anchored at start
			// before the rotation.
			trans.setTranslate(start.x - x, start.y - y);
			fletxa.transform(trans);
			
			// asin only returns -90 to 90 degrees, so for quadrants SEGON and TERCER the angle is
			// reflected to 180 minus it to cover the other half of the circle.
			float angleOriginal = (float) (Math.asin((end.y - start.y)/ distancia)*180 / Math.PI);
			Quadrant quad = Quadrant.getQuadrant(start, end);
			if (quad == Quadrant.TERCER || quad == Quadrant.SEGON){
				angleOriginal = 180 - angleOriginal;
			}
			float arrowAngle = 180 + angleOriginal;
			
			// setRotate replaces the earlier translation in trans, so this transform only rotates,
			// around start.
			trans.setRotate(arrowAngle, start.x, start.y);
			fletxa.transform(trans);

		}

}
