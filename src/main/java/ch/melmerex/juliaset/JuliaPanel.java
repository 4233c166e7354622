/*
 * Shows a fractal image and lets the mouse pan and zoom it. cc maps panel pixels (source) to a
 * region of the plane (target), and after reset the target is the same object as r, so changes
 * made through either one move the view. Renders go through update, which hands a pixel rectangle
 * to JuliaSet.draw, pastes the result into offScreen and makes that the new juliaImg. paint only
 * ever draws offScreen. juliaImg holds the last finished render, while offScreen also carries drag
 * previews and the zoom box.
 */
package ch.melmerex.juliaset;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * @see JComponent The panel to draw and handle the fractal set.
 */
public class JuliaPanel extends JComponent implements MouseListener, MouseMotionListener, MouseWheelListener {

	int width = 400;
	int heigth = 400;
	private BufferedImage juliaImg;
	private BufferedImage offScreen;

	double xShift;
	double yShift;

	/**
	 * Where the last press happened; the release and drag handlers measure from here.
	 */
	private int x0, y0;

	private int mouseButton;

	private Complex c;
	JuliaSet js;
	Rectangle r;
	CoordinateConverter cc;
	private View v;

	JuliaPanel(View v) {
		juliaImg = new BufferedImage(width, heigth, BufferedImage.TYPE_3BYTE_BGR);

		xShift = 0;
		yShift = 0;

		c = new Complex(-0.458196, -0.57696);

		offScreen = new BufferedImage(width, heigth, BufferedImage.TYPE_3BYTE_BGR);

		this.v = v;

		setSize(width, heigth);

		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);

		js = new JuliaSet();
		js.setC(new Complex(-0.458196, -0.57696));
		r = new Rectangle(-1, -1, 1, 1);
		cc = new CoordinateConverter(new Rectangle(0, 0, width, heigth), r);
		// This first render uses the -1 to 1 square; reset then widens the target, which shows
		// only with the next render.
		update(new IntRectangle(0, 0, width, heigth));
		reset();
	}

	public void reset() {
		double dx;
		double dy;
		// Keeps the aspect ratio with the longer side spanning 3: for 800 by 400, dx = 3 and dy =
		// 1.5; for 400 by 400, both are 3.
		if (heigth < width) {
			dx = 3.0;
			dy = dx * heigth / width;
		} else {
			dy = 3.0;
			dx = dy * width / heigth;
		}

		r = new Rectangle(-dx / 2, -dy / 2, dx / 2, dy / 2);
		cc.target = r;

	}

	public void setC(Complex c) {
		this.c = c;
	}

	public Complex getC() {
		return c;
	}

	public void updateSize() {
		if (getParent() != null) {
			// Scales the target by the size change so a pixel covers the same amount of the plane:
			// a target 3 wide grows to 6 when going from 400 to 800 pixels. This must run before
			// width and heigth are overwritten.
			cc.target.max.x = cc.target.min.x + cc.target.getWidth() * getParent().getWidth() / width;
			cc.target.max.y = cc.target.min.y + cc.target.getHeight() * getParent().getHeight() / heigth;

			width = getParent().getWidth();
			heigth = getParent().getHeight();
			setSize(width, heigth);
			cc.source = new Rectangle(0, 0, width, heigth);
			juliaImg = new BufferedImage(width, heigth, BufferedImage.TYPE_3BYTE_BGR);
			offScreen = new BufferedImage(width, heigth, BufferedImage.TYPE_3BYTE_BGR);
			updateAll();
		}
	}

	public void paint(Graphics g) {
		if (offScreen != null)
			g.drawImage(offScreen, 0, 0, this);
		else
			super.paint(g);
	}

	void update(final IntRectangle ir) {
		// A request made while a render is flagged is dropped, not queued.
		if (!js.isRendering()) {
			Runnable r = new Runnable() {
				public void run() {
					js.setC(c);
					long time = System.currentTimeMillis();
					setImg(js.draw(cc, ir, offScreen));
					if (v != null)
						v.setTime(System.currentTimeMillis() - time);
				}
			};
			// Runs on the calling thread, and draw blocks until its worker threads finish. The
			// local r here shadows the field r.
			r.run();
		}
	}

	void updateAll() {
		update(new IntRectangle(0, 0, width, heigth));
	}

	/**
	 * Copies the last finished render over offScreen, wiping previews such as the zoom box.
	 */
	void repaintJuliaSet() {
		offScreen.createGraphics().drawImage(juliaImg, null, 0, 0);
		repaint();

	}

	void setImg(BufferedImage i) {
		juliaImg = i;
		setBounds(0, 0, juliaImg.getWidth(), juliaImg.getHeight());
		setSize(juliaImg.getWidth(), juliaImg.getHeight());

		offScreen = new BufferedImage(i.getWidth(), i.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		offScreen.createGraphics().drawImage(i, null, 0, 0);

		repaint();
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		mouseButton = e.getButton();

		x0 = e.getX();
		y0 = e.getY();
	}

	public void mouseReleased(MouseEvent e) {
		// Press minus release, so dragging right by 50 gives dx = -50. That moves the target left,
		// then re-renders only the 50-pixel strip on the left, while the rest of offScreen keeps
		// the dragged preview.
		int dx = x0 - e.getX();
		int dy = y0 - e.getY();

		if (mouseButton == MouseEvent.BUTTON1) {
			cc.shiftB(dx, dy);

			if (dx != 0) {
				if (dx < 0)
					update(new IntRectangle(0, 0, Math.abs(dx), heigth));
				else
					update(new IntRectangle(width - Math.abs(dx), 0, width, heigth));
			}
			if (dy != 0) {
				if (dy < 0)
					update(new IntRectangle(0, 0, width, Math.abs(dy)));
				else
					update(new IntRectangle(0, heigth - Math.abs(dy), width, heigth));
			}
		} else if (mouseButton == MouseEvent.BUTTON3) {

			// The box keeps the panel's aspect ratio: on 400 by 400, a drag of (100, 60) gives d =
			// 0.25 and a 100 by 100 box. A drag up or to the left gives d <= 0 and is ignored.
			double d = 1.0 * Math.max(e.getX() - x0, e.getY() - y0) / heigth;

			if (d > 0) {
				Point a = cc.aToB(x0, y0);
				Point b = cc.aToB(x0 + d * width, y0 + d * heigth);

				// r is the converter's target, so setting its corners zooms the next render into
				// the box.
				r.min = a;
				r.max = b;

				updateAll();
			}
		}

		repaint();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		if (mouseButton == MouseEvent.BUTTON1) {

			Graphics2D gr = offScreen.createGraphics();
			// Preview only: the old image shifted by the drag, with cleared gaps; the real render
			// waits for the release.
			gr.clearRect(0, 0, width, heigth);
			gr.drawImage(juliaImg, null, e.getX() - x0, e.getY() - y0);

			repaint();
		} else if (mouseButton == MouseEvent.BUTTON3) {
			repaintJuliaSet();
			Graphics2D gr = offScreen.createGraphics();

			gr.setColor(Color.blue);

			double d = 1.0 * Math.max(e.getX() - x0, e.getY() - y0) / heigth;

			gr.drawRect(x0, y0, (int) (d * width), (int) (d * heigth));

		}
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		int m = e.getWheelRotation();

		// m = 1 stretches by 1.2 (zoom out) and m = -1 by 0.8 (zoom in). The stretch applies even
		// when the render is skipped, so it shows with the next one.
		r.stretch(1 + m / 5.0);

		if (!js.isRendering()) {
			updateAll();
			repaint();
		}
	}
}
