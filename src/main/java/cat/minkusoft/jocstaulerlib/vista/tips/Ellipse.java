/*
 * Ellipse geometry used to draw arc-shaped arrows. The constructor sizes the ellipse so that a
 * chord of the given length matches the requested arc angle. The other methods give points,
 * tangents and angle steps along its lower half, plus the rectangle that Path.addArc needs.
 */
package cat.minkusoft.jocstaulerlib.vista.tips;

import android.graphics.RectF;

/**
 * Ellipse centred at (0,0) whose horizontal chord of length distancia, at x = ±distancia/2 and
 * y > 0, spans the arc from angle (π−angle)/2 to π−(π−angle)/2. Angles are the parametric
 * angles that Path.addArc takes, in radians; axatament is the ratio of the vertical semi-axis to
 * the horizontal one.
 */
class Ellipse {
	private float a;
	private float b;

	Ellipse(float distancia, float angleRad, float axatament) {
		// From distancia/2 = a·cos((π − angle)/2). Example: distancia 100 and angle π/2 give a =
		// 100 / (2·cos(π/4)) ≈ 70.7.
		a = distancia / (2 * (float) Math.cos((Math.PI - angleRad) / 2));
		b = a * axatament;
	}

	/**
	 * Angle to add at angleRad to move about offset along the curve.
	 */
	float angleDist(float offset, float angleRad) {
		// Divides by the speed along the curve, |d(a·cosθ, b·sinθ)/dθ|, so this is exact only for
		// small offsets.
		return offset / (float) Math.hypot(a * Math.sin(angleRad), b * Math.cos(angleRad));
	}

	float xSegonsAngle(float angleRad) {
		return a * (float) Math.cos(angleRad);
	}

	/**
	 * The lower branch, y > 0.
	 */
	float ySegonsX(float x) {
		// Defined only for |x| ≤ a; outside that range the square root gives NaN.
		return b * (float) Math.sqrt(1 - (x / a) * (x / a));
	}

	/**
	 * Direction of travel, in radians, at x on the lower branch when the arc is drawn by growing
	 * angle.
	 */
	float angleTangent(float x) {
		// This is the derivative (−a·sinθ, b·cosθ) written in terms of x, with sinθ = √(1 −
		// (x/a)²) on the branch where y > 0.
		return (float) Math.atan2(b * x / a, -a * Math.sqrt(1 - (x / a) * (x / a)));
	}

	RectF boundingBox() {
		return new RectF(-a, -b, a, b);
	}
}
