/*
 * Stores three vertices a, b, c and their side lengths, with each side named after the vertex it
 * faces. Each interior angle is returned in radians by the law of cosines.
 */
package cat.minkusoft.jocstaulerlib.vista.tips;

public class Triangle {
	private float ax, ay, bx, by, cx, cy;
	private float A, B, C;

	public Triangle(float ax, float ay, float bx, float by, float cx, float cy) {
		this.ax = ax;
		this.ay = ay;
		this.bx = bx;
		this.by = by;
		this.cx = cx;
		this.cy = cy;
		calcularCostats();
	}
	
	private void calcularCostats() {
		C = modul(ax - bx, ay - by);
		A = modul(cx - bx, cy - by);
		B = modul(ax - cx, ay - cy);
	}

	/**
	 * For example, a(0,0), b(3,0), c(0,4) give C=3, B=4, A=5, so cosA is 0 and the angle is π/2; a
	 * zero-length side yields NaN.
	 */
	public float angleA() {
		float cosA = ( (C * C) + (B * B) - (A * A) ) / ( 2 * B * C);
		return (float) Math.acos(cosA);
	}

	public float angleB() {
		float cosB = ((A * A) + (C * C) - (B * B)) / ( 2 * C * A);
		return (float) Math.acos(cosB);
	}
	
	public float angleC() {
		float cosC = ( (A * A) + (B * B) - (C * C)) / ( 2 * B * A);
		return (float) Math.acos(cosC);
	}
	
	
	private float modul(float x, float y){
		return (float) Math.sqrt( x*x + y*y);
	}
}
