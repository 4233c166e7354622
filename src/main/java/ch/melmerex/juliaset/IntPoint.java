package ch.melmerex.juliaset;

/**
 * A point with int coordinates.
 */

public class IntPoint {

	/**
	 * Fields are mutable and read directly within the package, as Point does.
	 */
	protected int x;
	protected int y;

	public IntPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
