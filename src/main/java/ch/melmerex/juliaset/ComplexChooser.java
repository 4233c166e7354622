/*
 * Lets the user pick the Julia constant with the mouse. A 400 by 400 panel maps its pixels to the
 * square from -1 to 1 on both axes, with the imaginary part growing upward. Each release or drag
 * turns the mouse position into a Complex and stores it for the marker that paintComponent draws.
 * It also hands the value to the JuliaPanel and the View and has the panel render again at once.
 * The three-argument constructor wires in the panel and view and shows the dialog, while the other
 * only builds the form.
 */
package ch.melmerex.juliaset;

import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.GroupLayout;

public class ComplexChooser extends javax.swing.JDialog {

	private JuliaPanel jp;
	private View v;
	private Complex c;

	/**
	 * The dialog opens at once, because init() calls setVisible(true). The current constant is
	 * marked on the panel each time it paints.
	 */
	public ComplexChooser(View v, JuliaPanel jp, Complex c) {
		// Non-modal, so the main window stays usable while the dialog is open.
		super(v, false);
		setLocationRelativeTo(v);

		this.v = v;
		this.jp = jp;
		this.c = c;

		initComponents();
		init();
	}

	private void init() {

		setTitle("Complex Chooser");
		setVisible(true);

	}

	/**
	 * Leaves v, jp and c null; with c null, paintComponent draws no marker.
	 */
	public ComplexChooser(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		complexPanel = new javax.swing.JPanel() {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				// Inverse of the mouse mapping: the imaginary axis points up
				if (c != null)
					g.drawOval((int) (200 * (c.x + 1)), (int) (200 * (1 - c.y)), 2, 2);
			}
		};

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);

		complexPanel.setBackground(new java.awt.Color(255, 255, 255));
		complexPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		// The mouse mapping and the marker both assume this 400-pixel size, and
		// setResizable(false) keeps it fixed, so changing the size means changing those numbers
		// too.
		complexPanel.setPreferredSize(new java.awt.Dimension(400, 400));
		complexPanel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				complexPanelMouseReleased(evt);
			}
		});
		complexPanel.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
			public void mouseDragged(java.awt.event.MouseEvent evt) {
				complexPanelMouseDragged(evt);
			}
		});

		GroupLayout complexPanelLayout = new GroupLayout(complexPanel);
		complexPanel.setLayout(complexPanelLayout);
		complexPanelLayout.setHorizontalGroup(
		complexPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 396, Short.MAX_VALUE)
		);
		complexPanelLayout.setVerticalGroup(
		complexPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 396, Short.MAX_VALUE)
		);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(complexPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(complexPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		pack();
	}

	private void complexPanelMouseReleased(java.awt.event.MouseEvent evt) {

		int x = evt.getX();
		int y = evt.getY();

		Graphics g = complexPanel.getGraphics();
		// Drawn straight onto the panel's graphics, so this dot lasts only until the next repaint,
		// which then shows the marker at c instead.
		g.drawOval(x, y, 2, 2);
		g.dispose();

		// Example: a release at (300, 100) gives 300*2/400-1 = 0.5 and -(100*2/400-1) = 0.5, so c
		// = 0.5 + 0.5i; y is negated so that up is positive.
		Complex c = new Complex((x * 2.0 / 400 - 1), -(y * 2.0 / 400 - 1));
		this.c = c;
		jp.setC(c);
		v.setC(c.x, c.y);
		// Unless a render is already flagged, updateAll renders on the calling thread, so the
		// dialog waits until the new image is done.
		jp.updateAll();

	}

	private void complexPanelMouseDragged(java.awt.event.MouseEvent evt) {

		Graphics g = complexPanel.getGraphics();
		// The two lines are the axes, since pixel 200 maps to 0 on each.
		g.drawLine(0, 200, 400, 200);
		g.drawLine(200, 0, 200, 400);

		int x = evt.getX();
		int y = evt.getY();

		g.drawOval(x, y, 2, 2);
		g.dispose();
		// Same mapping as on release, so every drag event triggers a full re-render.
		Complex c = new Complex((x * 2.0 / 400 - 1), -(y * 2.0 / 400 - 1));
		this.c = c;
		jp.setC(c);
		v.setC(c.x, c.y);
		jp.updateAll();

	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		// Shows the form alone as a modal dialog under a fresh frame; closing it ends the program.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				ComplexChooser dialog = new ComplexChooser(new javax.swing.JFrame(), true);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

	// Variables declaration - do not modify
	private javax.swing.JPanel complexPanel;
	// End of variables declaration

}
