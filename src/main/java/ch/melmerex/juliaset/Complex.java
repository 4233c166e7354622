package ch.melmerex.juliaset;

/**
 * A complex number x + yi. add and multiply return a new number.
 */

public class Complex {

	protected double x;
	protected double y;

	public Complex(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Complex add(Complex c) {
		return new Complex(x + c.x, y + c.y);
	}

	public Complex multiply(Complex c) {
		// (a+bi)(c+di) = (ac−bd) + (ad+bc)i, so i·i gives (−1, 0).
		return new Complex(x * c.x - y * c.y, x * c.y + y * c.x);
	}

	/**
	 * The squared magnitude x² + y².
	 */
	public double qrt() {
		return x * x + y * y;
	}

	/**
	 * Builds a new instance directly, so no CloneNotSupportedException can arise.
	 */
	public Complex clone() {
		return new Complex(x, y);
	}
}
