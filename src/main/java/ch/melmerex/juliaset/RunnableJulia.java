/*
 * Renders one strip of pixels on its own thread and pastes it into the shared JuliaSet image. For
 * each pixel it takes aa by aa sample points, maps them to the plane with its own converter copy,
 * counts iterations until escape and averages the counts into a gray level. JuliaSet.isMandelbrot
 * picks the mode: either the sample is the start value and the constant is fixed, or the sample is
 * the constant and the start is zero.
 */
package ch.melmerex.juliaset;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * One render-thread.
 */

public class RunnableJulia implements Runnable {

	private IntRectangle r;
	private int iterations;
	private double rmax;

	private Complex c;

	private BufferedImage img;

	private CoordinateConverter cc;

	private JuliaSet js;

	private int aa;

	private IntPoint p00;

	public RunnableJulia(IntPoint p00, IntRectangle r, CoordinateConverter cc, Complex c, int iterations, int aa, JuliaSet js) {
		this.iterations = iterations;
		this.cc = cc;
		this.c = c;
		this.r = r;
		this.js = js;
		this.aa = aa;
		this.p00 = p00;
		init();
	}

	private void init() {
		// Escape bound: the larger of c.qrt() and 4.
		rmax = Math.max(c.qrt(), 4);
	}

	public void run() {

		int width = r.getWidth();
		int height = r.getHeigth();

		// Splitting a rectangle narrower than the thread count yields zero-width parts, and those
		// add nothing.
		if (width == 0 || height == 0) {
			return;
		}

		img = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);

		// Samples sit at (i+1)/(aa+2) inside the pixel: aa = 1 gives one sample at 1/3, and aa = 2
		// gives samples at 1/4 and 2/4.
		double step = 1.0 / (aa + 2);

		if (js.isMandelbrot()) {

			for (int y = 0; y < height; y++) {

				for (int x = 0; x < width; x++) {
					int sum = 0;
					for (int i = 0; i < aa; i++) {
						double im = cc.ayToBy(y + r.min.y + (i + 1) * step);

						for (int j = 0; j < aa; j++) {
							double re = cc.axToBx(x + r.min.x + (j + 1) * step);

							sum += checkMandelbrot(re, im);
						}
					}

					int colorAvg = sum / aa / aa;

					// Mandelbrot shading: the more iterations before escape, the brighter, and a
					// point that never escapes is 255 (white).
					int cl = 255 * colorAvg / iterations;
					int rgb = generateRGB(cl, cl, cl);
					img.setRGB(x, y, rgb);
				}
			}
		} else {
			for (int y = 0; y < height; y++) {

				for (int x = 0; x < width; x++) {
					int sum = 0;
					for (int i = 0; i < aa; i++) {
						double im = cc.ayToBy(y + r.min.y + (i + 1) * step);

						for (int j = 0; j < aa; j++) {
							double re = cc.axToBx(x + r.min.x + (j + 1) * step);

							sum += checkJulia(re, im);
						}
					}

					int colorAvg = sum / aa / aa;

					// Julia shading is inverted: escape at step 0 gives 255 (white), and never
					// escaping gives 0 (black).
					int cl = 255 - 255 * colorAvg / iterations;
					int rgb = generateRGB(cl, cl, cl);
					img.setRGB(x, y, rgb);
				}
			}
		}

		// p00 is the corner of the whole render rectangle and the shared image starts there, so
		// the strip goes in at its offset from that corner.
		js.addToImage(img, new IntPoint(r.min.x - p00.x, r.min.y - p00.y));

	}

	public BufferedImage getImg() {
		return img;
	}

	private int check(Complex z) {
		for (int i = 0; i < iterations; i++) {
			z = (z.multiply(z)).add(c);

			if (z.qrt() > rmax) {
				return i;
			}
		}
		return iterations;
	}

	private int checkJulia(double x, double y) {
		for (int i = 0; i < iterations; i++) {
			double xq, yq;

			xq = x * x;
			yq = y * y;

			y = x * y * 2;
			x = xq - yq;

			x += c.x;
			y += c.y;

			// The test uses the squares from before this step, so a start point already past the
			// bound returns 0.
			if (xq + yq > rmax) {
				return i;
			}
		}
		return iterations;
	}

	private int checkMandelbrot(double x, double y) {
		double cx, cy;

		cx = x;
		cy = y;

		// The pixel becomes the constant and z starts at 0.
		x = 0;
		y = 0;

		for (int i = 0; i < iterations; i++) {
			double xq, yq;

			xq = x * x;
			yq = y * y;

			y = x * y * 2;
			x = xq - yq;

			x += cx;
			y += cy;

			if (xq + yq > rmax) {
				return i;
			}
		}
		return iterations;
	}

	private Color renderPixel(int x, int y) {
		Complex z = new Complex(0, 0);

		int sum = 0;

		double step = 1.0 / (aa + 2);

		for (int i = 0; i < aa; i++) {
			for (int j = 0; j < aa; j++) {
				Point p = cc.aToB(x + r.min.x + (i + 1) * step, y + r.min.y + (j + 1) * step);
				z.x = p.x;
				z.y = p.y;

				sum += check(z);
			}
		}

		int colorAvg = sum / aa / aa;

		int c = 255 - 255 * colorAvg / iterations;

		return new Color(c, c, c);
	}

	private int generateRGB(int r, int g, int b) {
		// Packs the three values into 0xRRGGBB; cl = 128 gives 0x808080.
		return ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
	}

}
