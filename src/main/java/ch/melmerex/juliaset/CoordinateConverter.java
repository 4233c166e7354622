package ch.melmerex.juliaset;

/**
 * Maps points linearly between a source rectangle (pixels, "a") and a target rectangle (plane,
 * "b").
 */
public class CoordinateConverter {

	protected Rectangle source, target;

	public CoordinateConverter(Rectangle source, Rectangle target) {
		this.source = source;
		this.target = target;
	}

	/**
	 * Sets the second(target) coordinate system.
	 * 
	 * @param target
	 */
	public void setB(Rectangle target) {
		this.target = target;
	}

	/**
	 * Move the target(b)-system for x,y
	 * 
	 * @param x
	 * @param y
	 */
	public void shiftB(double x, double y) {

		// Moves target in place, so every converter or panel sharing this Rectangle object sees
		// the shift.
		target.min.x += x;
		target.max.x += x;

		target.min.y += y;
		target.max.y += y;

	}

	/**
	 * Pixel offsets are scaled to plane units. Example: a 400 px source over a 3.0 wide target
	 * turns 40 px into 0.3.
	 */
	public void shiftB(int x, int y) {
		System.out.println(x + " " + y);
		shiftB(x * target.getWidth() / source.getWidth(), y * target.getHeight() / source.getHeight());
	}

	public Point aToB(Point p) {
		return aToB(p.x, p.y);
	}

	public Point aToB(double x, double y) {
		// Uses the min corners and absolute sizes, so a rectangle with swapped corners would flip
		// the mapping. A source with zero width or height divides by zero and gives Infinity or
		// NaN.
		return new Point((x - source.min.x) * target.getWidth() / source.getWidth() + target.min.x, (y - source.min.y) * target.getHeight()
				/ source.getHeight() + target.min.y);
	}

	public double axToBx(double x) {
		return (x - source.min.x) * target.getWidth() / source.getWidth() + target.min.x;
	}

	public double ayToBy(double y) {
		return (y - source.min.y) * target.getHeight() / source.getHeight() + target.min.y;
	}

	public Point bToA(Point p) {
		return bToA(p.x, p.y);
	}

	public Point bToA(double x, double y) {
		return new Point((x - target.min.x) * source.getWidth() / target.getWidth() + source.min.x, (y - target.min.y) * source.getHeight()
				/ target.getHeight() + source.min.y);
	}

	/**
	 * source and target are copied, so a render that scales the clone's source (a save at a
	 * resolution factor) leaves the panel's rectangles as they are.
	 */
	protected CoordinateConverter clone() {
		return new CoordinateConverter(new Rectangle(source.min.x, source.min.y, source.max.x, source.max.y), new Rectangle(target.min.x,
				target.min.y, target.max.x, target.max.y));
	}

}
