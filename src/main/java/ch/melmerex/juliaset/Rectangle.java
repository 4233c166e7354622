/*
 * Holds a region of the plane as two double corners; stretch zooms it about its centre by changing
 * the corner points in place.
 */
package ch.melmerex.juliaset;

/**
 * A representation of a rectangle. Its defined by two points(every corner can
 * be there).
 */

public class Rectangle {

	protected Point min;
	protected Point max;

	public Rectangle(IntRectangle r) {
		this(new Point(r.min), new Point(r.max));
	}

	public Rectangle(double x0, double y0, double x1, double y1) {
		min = new Point(x0, y0);
		max = new Point(x1, y1);
	}

	public Rectangle(Point min, Point max) {
		this.min = min;
		this.max = max;
	}

	double getWidth() {
		return Math.abs(max.x - min.x);
	}

	double getHeight() {
		return Math.abs(max.y - min.y);
	}

	Point getPointA() {
		return min;
	}

	Point getPointB() {
		return max;
	}

	/**
	 * Example: f = 1.2 on -1.5 to 1.5 gives centre 0 and half-width 1.8, so -1.8 to 1.8. Anything
	 * sharing these Point objects sees the change.
	 */
	public void stretch(final double f) {
		double mx = (min.x + max.x) / 2;
		double my = (min.y + max.y) / 2;

		double dx = (mx - min.x);
		double dy = (my - min.y);

		dx *= f;
		dy *= f;

		min.x = mx - dx;
		max.x = mx + dx;
		min.y = my - dy;
		max.y = my + dy;
	}
}
