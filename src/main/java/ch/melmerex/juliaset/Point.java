package ch.melmerex.juliaset;

/**
 * A point with double coordinates.
 */

public class Point {

	protected double x;
	protected double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Widens to double; every int converts exactly.
	 */
	public Point(IntPoint p) {
		this(p.x, p.y);
	}
}
