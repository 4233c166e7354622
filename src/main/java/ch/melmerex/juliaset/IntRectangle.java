/*
 * Holds an integer pixel rectangle as two corners, used to tell the renderer which area to compute
 * and where to place it.
 */
package ch.melmerex.juliaset;

/**
 * A representation of a rectangle. Its defined by two points(every corner can
 * be there).
 */

public class IntRectangle {

	protected IntPoint min;
	protected IntPoint max;

	public IntRectangle(int x0, int y0, int x1, int y1) {
		min = new IntPoint(x0, y0);
		max = new IntPoint(x1, y1);
	}

	public IntRectangle(int width, int height) {
		this(0, 0, width, height);
	}

	/**
	 * Keeps the given points themselves, so later changes to them show up here.
	 */
	public IntRectangle(IntPoint min, IntPoint max) {
		this.min = min;
		this.max = max;
	}

	int getWidth() {
		return Math.abs(max.x - min.x);
	}

	int getHeigth() {
		return Math.abs(max.y - min.y);
	}

	IntPoint getPointA() {
		return min;
	}

	IntPoint getPointB() {
		return max;
	}

	public String toString() {
		return "ax: " + min.x + " ay: " + min.y + " bx: " + max.x + " by: " + max.y;
	}
}
