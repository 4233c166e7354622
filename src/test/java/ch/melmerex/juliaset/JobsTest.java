/*
 * Drives the full window, built from a View and a JuliaPanel, through its own Swing controls and
 * synthetic mouse and wheel events, then checks the picture, the constant c, the settings and the
 * visible plane. Every action runs on the event dispatch thread through edt, which also waits for
 * one more empty task so that work the action queued has run before the assertions read state.
 * Pictures are taken by painting the panel into an off-screen image, and controls are found by
 * walking the component tree from the panel that holds the Redraw button.
 */
package ch.melmerex.juliaset;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job, on the window joined as Main joins it, driven through its controls.
 */
class JobsTest {

	/**
	 * Set afresh before each test on the event thread and read from the test thread only after edt
	 * has returned.
	 */
	View v;
	JuliaPanel jp;

	@BeforeEach
	void start() throws Exception {
		// The whole window is built and initialised on the event thread, so each test starts from
		// a new panel showing the default view.
		edt(() -> {
			v = new View();
			jp = new JuliaPanel(v);
			v.addJulia(jp);
			jp.updateSize();
			v.init();
		});
	}

	@AfterEach
	void close() throws Exception {
		// Disposes every window, including dialogs left by the chooser and save tests, so none
		// carries over into the next test.
		edt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	@Test
	void startRendersTheJuliaSet() {
		BufferedImage p = picture();
		assertEquals(jp.getParent().getWidth(), p.getWidth());
		assertEquals(jp.getParent().getHeight(), p.getHeight());
		// Counts pixels whose RGB bits are all zero, with alpha masked off; more than 100 but
		// under half the area means the set is drawn without filling the view.
		long black = Arrays.stream(p.getRGB(0, 0, p.getWidth(), p.getHeight(), null, 0, p.getWidth())).filter(rgb -> (rgb & 0xFFFFFF) == 0).count();
		assertTrue(black > 100 && black < p.getWidth() * p.getHeight() / 2, "black pixels: " + black);
		assertTrue(labelBeside("Rendering time").getText().matches("\\d+ ms"));
	}

	@Test
	void redrawUsesTheTypedC() throws Exception {
		BufferedImage before = picture();
		edt(() -> {
			// By the order fields gives, indexes 0 and 1 are the real and imaginary parts of c.
			fields(JTextField.class).get(0).setText("0.285");
			fields(JTextField.class).get(1).setText("0.01");
			button("Redraw").doClick();
		});
		assertEquals(0.285, jp.getC().x);
		assertEquals(0.01, jp.getC().y);
		assertFalse(same(before, picture()));
	}

	@Test
	void chooserSetsCByClick() throws Exception {
		BufferedImage before = picture();
		edt(() -> button("...").doClick());
		// The chooser is the first showing JDialog, and the click goes to the first component of
		// its content pane.
		JDialog chooser = (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).findFirst().get();
		Component panel = chooser.getContentPane().getComponent(0);
		// A plain left release at (300, 100) must set c to 0.5 + 0.5i, write it into both fields
		// and redraw.
		edt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 300, 100, 1, false, MouseEvent.BUTTON1)));
		assertEquals("0.5", fields(JTextField.class).get(0).getText());
		assertEquals("0.5", fields(JTextField.class).get(1).getText());
		assertEquals(0.5, jp.getC().x);
		assertEquals(0.5, jp.getC().y);
		assertFalse(same(before, picture()));
	}

	@Test
	void iterationsBySliderAndField() throws Exception {
		// Index 2 of the text fields holds the iteration count, kept in step with slider 0.
		JTextField field = fields(JTextField.class).get(2);
		edt(() -> fields(JSlider.class).get(0).setValue(500));
		assertEquals(500, jp.js.getIterations());
		assertEquals("500", field.getText());
		edt(() -> {
			field.setText("250");
			field.postActionEvent();
		});
		assertEquals(250, jp.js.getIterations());
		edt(() -> {
			field.setText("0");
			field.postActionEvent();
		});
		// Typing 0 leaves the count at 250; RulesTest shows setIterations(0) throws.
		assertEquals(250, jp.js.getIterations());
	}

	@Test
	void aaSliderUpToFourNeedsNoDialog() throws Exception {
		// A modal dialog opened inside edt would keep invokeAndWait from returning, so the value
		// stays within the range the test name allows.
		edt(() -> fields(JSlider.class).get(1).setValue(4));
		assertEquals(4, jp.js.getAA());
		assertEquals("4", labelBeside("AA").getText());
	}

	@Test
	void threadSliderSetsThreads() throws Exception {
		edt(() -> fields(JSlider.class).get(2).setValue(3));
		// threads has no getter here, so it is read by reflection; the boxed Integer compares
		// equal to 3.
		java.lang.reflect.Field threads = JuliaSet.class.getDeclaredField("threads");
		threads.setAccessible(true);
		assertEquals(3, threads.get(jp.js));
		assertEquals("3", labelBeside("Threads").getText());
	}

	@Test
	void mandelbrotCheckBoxRedraws() throws Exception {
		BufferedImage before = picture();
		edt(() -> all(v, JCheckBox.class).get(0).doClick());
		assertTrue(jp.js.isMandelbrot());
		assertFalse(same(before, picture()));
	}

	@Test
	void resetAfterZoom() throws Exception {
		// wheel(-1) zooms in, giving Reset a change to undo.
		wheel(-1);
		edt(() -> button("Reset").doClick());
		double w = jp.getWidth(), h = jp.getHeight();
		// Reset gives a plane 3 units tall, from -1.5 to 1.5, and as wide as the panel's aspect
		// needs; for example, an 800 by 600 panel spans x from -2 to 2.
		assertEquals(-1.5 * w / h, jp.cc.target.min.x, 1e-9);
		assertEquals(1.5 * w / h, jp.cc.target.max.x, 1e-9);
		assertEquals(-1.5, jp.cc.target.min.y, 1e-9);
		assertEquals(1.5, jp.cc.target.max.y, 1e-9);
	}

	@Test
	void leftDragPans() throws Exception {
		// Plane units per pixel; the same factor is used for y, so pixels are square in the plane.
		double scale = jp.cc.target.getWidth() / jp.getWidth();
		double x = jp.cc.target.min.x, y = jp.cc.target.min.y;
		mouse(MouseEvent.MOUSE_PRESSED, 100, 100, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_RELEASED, 140, 120, MouseEvent.BUTTON1);
		// A drag of 40 right and 20 down moves the plane's minimum by the negated drag, so the
		// picture follows the mouse; with scale 0.005, min.x drops by 0.2.
		assertEquals(x - 40 * scale, jp.cc.target.min.x, 1e-9);
		assertEquals(y - 20 * scale, jp.cc.target.min.y, 1e-9);
	}

	@Test
	void rightDragZoomsToTheBox() throws Exception {
		double w = jp.getWidth(), h = jp.getHeight();
		// Expected corners, taken before the zoom: top-left at the press point, 100 pixels tall
		// (the drag's width) and 100 * w / h wide, so the panel's aspect is kept whatever the
		// box's height; an 800 by 600 panel gives (100, 100) to about (233.3, 200).
		Point a = jp.cc.aToB(100, 100);
		Point b = jp.cc.aToB(100 + 100 * w / h, 200);
		mouse(MouseEvent.MOUSE_PRESSED, 100, 100, MouseEvent.BUTTON3);
		mouse(MouseEvent.MOUSE_RELEASED, 200, 150, MouseEvent.BUTTON3);
		// After the zoom, the panel's corners (0, 0) and (w, h) must map to those plane points.
		assertEquals(a.x, jp.cc.aToB(0, 0).x, 1e-9);
		assertEquals(a.y, jp.cc.aToB(0, 0).y, 1e-9);
		assertEquals(b.x, jp.cc.aToB(w, h).x, 1e-9);
		assertEquals(b.y, jp.cc.aToB(w, h).y, 1e-9);
	}

	@Test
	void wheelZoomsAboutTheCentre() throws Exception {
		double width = jp.cc.target.getWidth();
		double centre = (jp.cc.target.min.x + jp.cc.target.max.x) / 2;
		// One notch up widens by 1.2 and one down narrows by 0.8, so they don't cancel: 1.2 * 0.8
		// = 0.96 of the start width.
		wheel(1);
		assertEquals(width * 1.2, jp.cc.target.getWidth(), 1e-9);
		wheel(-1);
		assertEquals(width * 1.2 * 0.8, jp.cc.target.getWidth(), 1e-9);
		// The centre stays put although the wheel event sits at (50, 50).
		assertEquals(centre, (jp.cc.target.min.x + jp.cc.target.max.x) / 2, 1e-9);
	}

	@Test
	void resizeRendersAtTheNewSizeWithTheSameScale() throws Exception {
		double scale = jp.cc.target.getWidth() / jp.getWidth();
		int width = jp.getWidth();
		edt(() -> {
			// Growing the frame by 100 by 60 and validating lays out the larger panel at once.
			v.setSize(v.getWidth() + 100, v.getHeight() + 60);
			v.validate();
		});
		assertEquals(width + 100, jp.getWidth());
		assertEquals(jp.getParent().getWidth(), picture().getWidth());
		assertEquals(jp.getParent().getHeight(), picture().getHeight());
		// Units per pixel are unchanged, so a wider panel shows more plane, not a stretched one.
		assertEquals(scale, jp.cc.target.getWidth() / jp.getWidth(), 1e-12);
	}

	@Test
	void saveImageKeepsTheView(@TempDir File dir) throws Exception {
		// Redrawing first makes before a fresh render to compare with after saving.
		edt(() -> button("Redraw").doClick());
		BufferedImage before = picture();
		BufferedImage a = save(new File(dir, "a"));
		BufferedImage b = save(new File(dir, "b"));
		// The saved image is twice the panel's size in each direction.
		assertEquals(2 * jp.getWidth(), a.getWidth());
		assertEquals(2 * jp.getHeight(), a.getHeight());
		assertTrue(same(a, b));
		edt(() -> button("Redraw").doClick());
		// Saving must leave the view as it was, so a second redraw gives the same picture.
		assertTrue(same(before, picture()));
	}

	/** Presses Save Image and answers its file dialog with f; returns the png written. */
	BufferedImage save(File f) throws Exception {
		// invokeLater, not edt, because the click opens a modal file dialog and invokeAndWait
		// would wait until it closed.
		EventQueue.invokeLater(() -> button("Save Image").doClick());
		JFileChooser jfc = null;
		// Polls up to 100 times at 50 ms, about 5 seconds, for a showing dialog that holds a
		// JFileChooser.
		for (int i = 0; jfc == null && i < 100; i++) {
			Thread.sleep(50);
			jfc = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
					.flatMap(w -> all((Container) w, JFileChooser.class).stream()).findFirst().orElse(null);
		}
		JFileChooser chooser = jfc;
		edt(() -> {
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
		// One more round of empty tasks, so work queued after approval, such as writing the file,
		// has run.
		edt(() -> {
		});
		// The file written is the chosen path with ".png" appended.
		return ImageIO.read(new File(f.getPath() + ".png"));
	}

	void mouse(int id, int x, int y, int button) throws Exception {
		// The event carries the down mask of its own button, for both press and release.
		int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		edt(() -> jp.dispatchEvent(new MouseEvent(jp, id, 0, mask, x, y, 1, false, button)));
	}

	void wheel(int notches) throws Exception {
		// A unit-scroll event at (50, 50) turning by the given notches; positive widens the plane,
		// negative narrows it.
		edt(() -> jp.dispatchEvent(new MouseWheelEvent(jp, MouseEvent.MOUSE_WHEEL, 0, 0, 50, 50, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, notches)));
	}

	BufferedImage picture() {
		BufferedImage img = new BufferedImage(jp.getWidth(), jp.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		// Paints on the calling thread, not through edt.
		jp.paint(g);
		g.dispose();
		return img;
	}

	static boolean same(BufferedImage a, BufferedImage b) {
		int w = a.getWidth(), h = a.getHeight();
		// Same width, same height and the same pixels, alpha included.
		return w == b.getWidth() && h == b.getHeight() && Arrays.equals(a.getRGB(0, 0, w, h, null, 0, w), b.getRGB(0, 0, w, h, null, 0, w));
	}

	AbstractButton button(String text) {
		// First button anywhere in the window whose text matches exactly; get throws if there is
		// none.
		return all(v, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/** The controls of one type beside the picture, top to bottom and left to right. */
	<T extends Component> List<T> fields(Class<T> type) {
		Container properties = button("Redraw").getParent();
		List<T> list = all(properties, type);
		// Only direct children of the Redraw button's panel count, so nothing nested deeper shifts
		// the indexes.
		list.removeIf(c -> c.getParent() != properties);
		// Sorting by y, then x, fixes the indexes the tests use.
		list.sort(Comparator.comparingInt(Component::getY).thenComparingInt(Component::getX));
		return list;
	}

	/** The label in the row of the label with this text. */
	JLabel labelBeside(String text) {
		List<JLabel> labels = fields(JLabel.class);
		JLabel name = labels.stream().filter(l -> text.equals(l.getText())).findFirst().get();
		// Equal y marks the same row, so the other label there is the value shown for that name.
		return labels.stream().filter(l -> l != name && l.getY() == name.getY()).findFirst().get();
	}

	/**
	 * Depth first, each parent before its children; a match that is itself a container is still
	 * searched.
	 */
	static <T> List<T> all(Container c, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				list.add(type.cast(child));
			if (child instanceof Container)
				list.addAll(all((Container) child, type));
		}
		return list;
	}

	static void edt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
		// A marker task run after r, so tasks r queued run first; exceptions from r come wrapped
		// in InvocationTargetException.
		EventQueue.invokeAndWait(() -> {
		});
	}
}
