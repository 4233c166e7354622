package ch.melmerex.juliaset;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The class to render a fractal set and change the properties of the image.
 * 
 */
public class JuliaSet {

	private int iterations = 100;
	private boolean isRendering = false;

	/**
	 * One worker thread per available processor by default. The count cannot change while a render
	 * is running.
	 */
	private int threads = Runtime.getRuntime().availableProcessors();

	protected int aa = 1;

	private BufferedImage img;

	private Complex c = new Complex(-0.458196, -0.57696);

	private boolean mandelbrot = false;

	public void setThreads(int threads) {
		if (threads <= 0)
			throw new IllegalArgumentException("Less than 0 threads!");
		if (!isRendering)
			this.threads = threads;
	}

	public void setC(Complex c) {
		// Stores a copy, so later changes to the caller's Complex do not affect renders.
		this.c = c.clone();
	}

	public int getIterations() {
		return iterations;
	}

	public void setIterations(int i) {

		if (i <= 0)
			throw new IllegalArgumentException("i <= 0 !");

		iterations = i;
	}

	/**
	 * 
	 * @param aa
	 *            the number of anti-aliasing samples per pixel side
	 */
	public void setAA(int aa) {
		if (aa <= 0)
			throw new IllegalArgumentException("aa must be bigger than 0!");
		this.aa = aa;
	}

	public int getAA() {
		return aa;
	}

	/**
	 * Draws the julia set in the rectangle r.
	 * 
	 * @param r
	 *            rectangle to draw
	 * @return image with julia set
	 */
	public BufferedImage draw(CoordinateConverter cc, IntRectangle r) {
		return draw(cc, r, 1);
	}

	/**
	 * Multiplies r.max and cc.source.max in place by the resolution, so a caller that renders at a
	 * resolution above 1 passes a new rectangle and a cloned converter.
	 */
	public BufferedImage draw(CoordinateConverter cc, IntRectangle r, int resolution) {
		if (resolution <= 0)
			throw new IllegalArgumentException("Resolutionfaktor smaller than 0!");

		r.max.x *= resolution;
		r.max.y *= resolution;

		cc.source.max.x *= resolution;
		cc.source.max.y *= resolution;

		// This is a plain boolean flag, not synchronized, so it only guards reliably when all
		// calls come from one thread.
		isRendering = true;
		try {
			img = new BufferedImage(r.getWidth(), r.getHeigth(), BufferedImage.TYPE_3BYTE_BGR);

			// The rectangle is split into vertical strips, one per thread.
			IntRectangle[] rp = split(r, threads, 1);

			RunnableJulia[] runnables = new RunnableJulia[threads];
			Thread[] t = new Thread[threads];

			for (int i = 0; i < runnables.length; i++) {
				// Each worker gets its own copy of c and of the converter.
				runnables[i] = new RunnableJulia(r.min, rp[i], cc.clone(), c.clone(), iterations, aa, this);
				t[i] = new Thread(runnables[i]);
				t[i].setPriority(Thread.MIN_PRIORITY);
				t[i].start();
			}

			try {
				for (int i = 0; i < t.length; i++)
					t[i].join();
			} catch (Exception e) {
				System.out.println(e);
			}
		} catch (Exception e) {
			// A failed render, such as an image too large to create, is passed on instead of
			// returning the last image as if it were this one.
			isRendering = false;
			throw e;
		}
		isRendering = false;
		return img;
	}

	public BufferedImage draw(CoordinateConverter cc, IntRectangle ir, BufferedImage bi) {
		// The region is rendered alone and then pasted at its own offset into bi.
		bi.createGraphics().drawImage(draw(cc, ir), null, ir.min.x, ir.min.y);
		return bi;
	}

	/**
	 * Synchronized so that workers pasting their tiles do not use the shared image's graphics at
	 * the same time.
	 */
	public synchronized void addToImage(BufferedImage img, IntPoint p) {
		this.img.createGraphics().drawImage(img, null, p.x, p.y);
	}

	/**
	 * Saves the last rendered image.
	 * 
	 * @param f
	 * @param format
	 * @return whether the image was written
	 */
	public boolean saveImg(File f, String format) {
		return saveImg(f, img, format);
	}

	/**
	 * Saves the image im.
	 * 
	 * @param f
	 * @param im
	 * @param format
	 * @return whether the image was written
	 */
	public boolean saveImg(File f, BufferedImage im, String format) {
		try {
			return ImageIO.write(im, format, f);
		} catch (Exception e) {
			System.out.println(e);
			return false;
		}
	}

	private IntRectangle[] split(IntRectangle ir, int xparts, int yparts) {

		if (xparts > 0 && yparts > 0) {
			IntRectangle[] r = new IntRectangle[xparts * yparts];

			int width = ir.getWidth();
			int heigth = ir.getHeigth();

			double xstep = 1.0 * width / xparts;
			double ystep = 1.0 * heigth / yparts;

			for (int i = 0; i < xparts; i++) {
				for (int j = 0; j < yparts; j++) {

					// Strip edges come from rounding down multiples of a fractional step, so
					// neighbouring strips meet exactly. Example: width 10 in 3 parts gives 0-3,
					// 3-6 and 6-10.
					r[i * yparts + j] = new IntRectangle((int) (i * xstep) + ir.min.x, (int) (j * ystep) + ir.min.y, (int) ((i + 1) * xstep) + ir.min.x,
							(int) ((j + 1) * ystep) + ir.min.y);
				}
			}

			return r;
		}
		throw new IllegalArgumentException("Can't divide a rectangle in less then one part!");
	}

	public boolean isMandelbrot() {
		return mandelbrot;
	}

	public void setMandelbrot(boolean mandelbrot) {
		this.mandelbrot = mandelbrot;
	}

	public boolean isRendering() {
		return isRendering;
	}

}
