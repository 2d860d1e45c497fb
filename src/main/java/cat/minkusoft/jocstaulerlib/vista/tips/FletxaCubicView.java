/*
 * Builds a curved arrow as a cubic Bézier path. The constructors either trim both ends inward and
 * derive the control points from directions, or take the control points as given. All of them end
 * in dibuixar, which adds the heads through drawArrow and the curve to the inherited fletxa path.
 */
package cat.minkusoft.jocstaulerlib.vista.tips;

import android.content.Context;

import cat.minkusoft.jocstaulercore.util.Quadrant;
import cat.minkusoft.jocstaulercore.util.Util;
import cat.minkusoft.jocstaulercore.wrappers.PointF;

/**
 * Curved arrow: a cubic Bézier from start to end with its head at end, and also at start when
 * doubleArrow is set.
 */
public class FletxaCubicView extends FletxaView {

	/**
	 * Bow of the curve when no control directions are given, in degrees off the straight line.
	 */
	private static final float ANGLE_CORBA = 30f;

	/**
	 * The curve leaves the trimmed start towards the middle angle of qStart and reaches the
	 * trimmed end from the middle angle of qEnd; the control points lie a quarter of the length
	 * away, so the bow keeps close to the line and on the screen.
	 */
	public FletxaCubicView(Context c, PointF start, PointF end, float startOffset, float endOffset, Quadrant qStart, Quadrant qEnd, boolean doubleArrow) {
		super(c, start, end);
		PointF[] punts = retallar(start, end, startOffset, endOffset);
		// Quarter of the trimmed length; a larger share pushes the control points farther out and
		// makes a deeper bow.
		float llargada = Util.distancia(punts[0], punts[1]) / 4;
		dibuixar(punts[0], punts[1], punt(punts[0], qStart.getAngleMig(), llargada),
				punt(punts[1], qEnd.getAngleMig(), llargada), doubleArrow);
	}

	/**
	 * A symmetric bow, ANGLE_CORBA degrees off the straight line at each end.
	 */
	public FletxaCubicView(Context c, PointF start, PointF end, float startOffset, float endOffset, boolean doubleArrow) {
		super(c, start, end);
		PointF[] punts = retallar(start, end, startOffset, endOffset);
		float llargada = Util.distancia(punts[0], punts[1]) / 3;
		// The direction of the untrimmed line, which is the same as the direction of the trimmed
		// one.
		float graus = (float) Math.toDegrees(angle(start, end));
		// Both control points fall on the same side of the line. Example: start (0,0), end (300,0)
		// and no offsets give a length of 100 and control points (86.6,−50) and (213.4,−50).
		dibuixar(punts[0], punts[1], punt(punts[0], graus - ANGLE_CORBA, llargada),
				punt(punts[1], graus + 180 + ANGLE_CORBA, llargada), doubleArrow);
	}

	public FletxaCubicView(Context c, PointF start, PointF end, PointF control1, PointF control2, boolean doubleArrow) {
		super(c, start, end);
		dibuixar(start, end, control1, control2, doubleArrow);
	}

	private static double angle(PointF start, PointF end) {
		return Math.atan2(end.y - start.y, end.x - start.x);
	}

	/**
	 * Both ends are moved inward along the straight line by their offsets, as FletxaRecta does.
	 */
	private static PointF[] retallar(PointF start, PointF end, float startOffset, float endOffset) {
		// Example: start (0,0), end (100,0) and offsets 10 and 20 give (10,0) and (80,0).
		float rads = (float) angle(start, end);
		return new PointF[] {
				new PointF(start.x + (float) Math.cos(rads) * startOffset, start.y + (float) Math.sin(rads) * startOffset),
				new PointF(end.x - (float) Math.cos(rads) * endOffset, end.y - (float) Math.sin(rads) * endOffset) };
	}

	/**
	 * The point llargada away from origen, in the direction graus, measured in degrees with y
	 * pointing down as on screen.
	 */
	private static PointF punt(PointF origen, float graus, float llargada) {
		double rads = Math.toRadians(graus);
		return new PointF(origen.x + (float) Math.cos(rads) * llargada, origen.y + (float) Math.sin(rads) * llargada);
	}

	/**
	 * Each head points along the curve's tangent at its end, which runs from the nearer control
	 * point.
	 */
	private void dibuixar(PointF start, PointF end, PointF control1, PointF control2, boolean doubleArrow) {
		// The end head follows the tangent at end, which runs from control2. The start head
		// follows the tangent reversed, from control1 to start.
		drawArrow((float) Math.toDegrees(angle(control2, end)), end.x, end.y);
		if (doubleArrow) {
			drawArrow((float) Math.toDegrees(angle(control1, start)), start.x, start.y);
		}
		// The heads are drawn before the curve; both go into paths that the base class draws.
		fletxa.moveTo(start.x, start.y);
		fletxa.cubicTo(control1.x, control1.y, control2.x, control2.y, end.x, end.y);
	}
}
