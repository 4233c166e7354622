/*
 * Checks JuliaSet, CoordinateConverter and Rectangle directly, without a window: argument checks,
 * thread count, the colour of a point in the set and the plane arithmetic that panning, zooming
 * and resizing use. render draws with c = 0 into an image of the given pixel size showing the
 * given plane rectangle.
 */
package ch.melmerex.juliaset;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * The rules that the jobs rest on.
 */
class RulesTest {

	@Test
	void juliaSetRejectsValuesOfZeroOrLess() {
		JuliaSet js = new JuliaSet();
		CoordinateConverter cc = new CoordinateConverter(new Rectangle(0, 0, 10, 10), new Rectangle(-1, -1, 1, 1));
		assertThrows(IllegalArgumentException.class, () -> js.setIterations(0));
		assertThrows(IllegalArgumentException.class, () -> js.setAA(0));
		assertThrows(IllegalArgumentException.class, () -> js.setThreads(0));
		// draw also rejects 0 as its third argument.
		assertThrows(IllegalArgumentException.class, () -> js.draw(cc, new IntRectangle(10, 10), 0));
	}

	@Test
	void severalThreadsRenderTheSameImageAsOne() {
		// Same plane, size and settings, only the thread count differs; the images must match
		// pixel for pixel.
		BufferedImage one = render(1, false, 101, 37, new Rectangle(-1.5, -0.6, 1.5, 0.6));
		BufferedImage three = render(3, false, 101, 37, new Rectangle(-1.5, -0.6, 1.5, 0.6));
		assertTrue(JobsTest.same(one, three));
	}

	@Test
	void pointInsideTheSetIsBlackForJuliaAndWhiteForMandelbrot() {
		// A tiny square around 0 rendered as one pixel samples only the origin.
		Rectangle aroundZero = new Rectangle(-0.01, -0.01, 0.01, 0.01);
		assertEquals(0x000000, render(1, false, 1, 1, aroundZero).getRGB(0, 0) & 0xFFFFFF);
		assertEquals(0xFFFFFF, render(1, true, 1, 1, aroundZero).getRGB(0, 0) & 0xFFFFFF);
	}

	/** Renders with c = 0: its Julia set is the unit disc, and 0 lies in the Mandelbrot set. */
	static BufferedImage render(int threads, boolean mandelbrot, int width, int height, Rectangle plane) {
		JuliaSet js = new JuliaSet();
		js.setC(new Complex(0, 0));
		js.setThreads(threads);
		js.setMandelbrot(mandelbrot);
		return js.draw(new CoordinateConverter(new Rectangle(0, 0, width, height), plane), new IntRectangle(width, height));
	}

	@Test
	void converterMapsBothWaysAndShiftsInPlaneUnits() {
		// 400 by 200 pixels over a plane 3 by 1.5 gives 0.0075 units per pixel both ways.
		CoordinateConverter cc = new CoordinateConverter(new Rectangle(0, 0, 400, 200), new Rectangle(-1.5, -0.5, 1.5, 1));
		Point p = cc.bToA(cc.aToB(123, 45));
		assertEquals(123, p.x, 1e-9);
		assertEquals(45, p.y, 1e-9);
		// shiftB adds the pixel shift times the scale to both ends: -1.5 + 40 * 0.0075 = -1.2 and
		// -0.5 - 20 * 0.0075 = -0.65.
		cc.shiftB(40, -20);
		assertEquals(-1.2, cc.target.min.x, 1e-9);
		assertEquals(1.8, cc.target.max.x, 1e-9);
		assertEquals(-0.65, cc.target.min.y, 1e-9);
		assertEquals(0.85, cc.target.max.y, 1e-9);
	}

	@Test
	void stretchScalesAboutTheCentre() {
		// A 2 by 4 box centred on (1, 2), doubled about that centre, becomes 4 by 8, spanning (-1,
		// -2) to (3, 6).
		Rectangle r = new Rectangle(0, 0, 2, 4);
		r.stretch(2);
		assertEquals(-1, r.min.x, 1e-12);
		assertEquals(-2, r.min.y, 1e-12);
		assertEquals(3, r.max.x, 1e-12);
		assertEquals(6, r.max.y, 1e-12);
	}
}
