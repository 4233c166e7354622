/*
 * Builds the Swing window that drives a fractal panel, with a stretchable drawing area on the left
 * and a fixed-width column of controls on the right for the constant C, iterations, AA, threads, a
 * Mandelbrot toggle and image export. Each control's listener forwards its value to jp or jp.js.
 * Reset, the Mandelbrot toggle and Redraw (after updateC) also call jp.updateAll(). The required
 * order is: construct, then addJulia, then init. This is because init and every wired handler
 * except the resize one use jp without a null check. Saving hands a clone of the panel's
 * converter, its pixel size and the spinner's factor to jp.js.draw, then writes the result to a
 * chosen file.
 */
package ch.melmerex.juliaset;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The constructor only builds and packs the controls. The frame becomes visible in init, which
 * must come after addJulia has supplied the panel.
 */
public class View extends JFrame {
    /**
     * The save dialog starts in this folder. save replaces it with the folder of each approved
     * file, so the next dialog opens where the last image was written.
     */
    private File dir = new File(System.getProperty("user.dir"));
    private JFileChooser jfc = new JFileChooser(dir);
    /**
     * Stays null until addJulia runs. Only juliaPanelComponentResized checks for that.
     */
    private JuliaPanel jp;

    public View() {
        initComponents();
    }

    protected void init() {
        int threads = Runtime.getRuntime().availableProcessors();
        // Raises the slider's top from the 4 set in initComponents to at least 16. For example, 8
        // processors give a 1..16 slider and 32 processors give 1..32.
        threadSlider.setMaximum(Math.max(threads, 16));
        // This call is needed because setValue fires a ChangeEvent only when the value changes. On
        // one processor the slider already reads 1, so no event would reach setThreads. With 8
        // processors, setThreads runs twice with 8: once here and once from the listener.
        setThreads(threads);
        threadSlider.setValue(threads);
        setLocationByPlatform(true);
        setVisible(true);
        // This is a second pack after the one that ends initComponents, so the frame is sized with
        // its contents as they stand after addJulia and the thread setup.
        pack();
    }

    /**
     * Asks for a target file and writes the current view there in the given format, which comes
     * from formatBox. A cancelled or closed dialog does nothing.
     */
    private void save(String format) {
        // Set on every call because dir may have changed since the chooser was built.
        jfc.setCurrentDirectory(dir);
        jfc.setMultiSelectionEnabled(false);
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int result = jfc.showSaveDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            File f = jfc.getSelectedFile();
            // The check compares against the lowercased name. With "jpg", "Pic.JPG" is kept as is,
            // "pic" becomes "pic.jpg" and "pic.png" becomes "pic.png.jpg".
            if (!f.getName().toLowerCase().endsWith("." + format))
                f = new File(f.getAbsolutePath() + "." + format);
            // Stored only after approval, so a cancelled dialog keeps the previous folder.
            dir = f.getParentFile();
            // The panel's current pixel size, say 400 by 400, becomes the rectangle passed to draw
            // together with the factor.
            int height = jp.getHeight();
            int width = jp.getWidth();
            IntRectangle ir = new IntRectangle(width, height);
            // The coordinate converter is cloned with its rectangles, so scaling it for the save
            // leaves the panel's view as it was.
            CoordinateConverter cc = jp.cc.clone();
            // The spinner model holds Integers from 1 upward with no maximum. The toString/valueOf
            // round trip therefore yields a whole number of at least 1, 2 by default.
            int factor = Integer.valueOf(resolutionFactorSpinner.getValue().toString());
            // draw always runs before saveImg. A false result from saveImg is the only failure
            // reported to the user.
            if (!jp.js.saveImg(f, jp.js.draw(cc, ir, factor), format))
                JOptionPane.showMessageDialog(this, "Could not save " + f, "Save Image", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Creates every control and sets its start values, wires each listener to a handler below, and
     * lays everything out with GroupLayout. The annotation covers setModel on formatBox, which is
     * declared as a raw JComboBox.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        juliaPanel = new JPanel();
        propertiesPanel = new JPanel();
        jLabel1 = new JLabel();
        cReal = new JTextField();
        jLabel2 = new JLabel();
        cImag = new JTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        iterationSlider = new JSlider();
        iterationField = new JTextField();
        jLabel5 = new JLabel();
        aaSlider = new JSlider();
        aaLabel = new JLabel();
        redrawButton = new JButton();
        resetButton = new JButton();
        chooseComplex = new JButton();
        jLabel6 = new JLabel();
        threadSlider = new JSlider();
        threadLabel = new JLabel();
        jLabel7 = new JLabel();
        timeLabel = new JLabel();
        mandelbrotCheckBox = new JCheckBox();
        jPanel1 = new JPanel();
        jLabel8 = new JLabel();
        resolutionFactorSpinner = new JSpinner();
        saveImageButton = new JButton();
        formatBox = new JComboBox<>();
        jLabel9 = new JLabel();

        // Closing the window ends the JVM.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("JFractals");
        setLocationByPlatform(true);
        setMinimumSize(new Dimension(400, 400));

        juliaPanel.setBorder(BorderFactory.createEtchedBorder());
        juliaPanel.setMinimumSize(new Dimension(200, 200));
        juliaPanel.setPreferredSize(new Dimension(400, 400));
        // Resize events are forwarded to a handler that tolerates jp still being null.
        juliaPanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                juliaPanelComponentResized(evt);
            }
        });

        GroupLayout juliaPanelLayout = new GroupLayout(juliaPanel);
        juliaPanel.setLayout(juliaPanelLayout);
        // The gaps have Short.MAX_VALUE maxima, so the drawing area can grow in both directions
        // when the frame is resized.
        juliaPanelLayout.setHorizontalGroup(
            juliaPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 397, Short.MAX_VALUE)
        );
        juliaPanelLayout.setVerticalGroup(
            juliaPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 481, Short.MAX_VALUE)
        );

        jLabel1.setText("C = ");

        cReal.setHorizontalAlignment(JTextField.TRAILING);
        // Start text for C's real part. Both C fields reach the panel only through updateC, so
        // edits take effect on Redraw.
        cReal.setText("-0.45819");
        cReal.setPreferredSize(new Dimension(25, 20));

        jLabel2.setText("+");

        cImag.setHorizontalAlignment(JTextField.TRAILING);
        cImag.setText("-0.57696");

        jLabel3.setText("i");

        jLabel4.setText("Iterations");

        // The range is 1..1000, starting at 100 to match iterationField. The field itself accepts
        // counts above 1000, which this range cannot show.
        iterationSlider.setMajorTickSpacing(1000);
        iterationSlider.setMaximum(1000);
        iterationSlider.setMinimum(1);
        iterationSlider.setMinorTickSpacing(100);
        iterationSlider.setValue(100);
        // The value is set before the listener is attached, so building the frame never calls a
        // handler while jp is null. aaSlider and threadSlider follow the same order.
        iterationSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                iterationSliderStateChanged(evt);
            }
        });

        iterationField.setHorizontalAlignment(JTextField.TRAILING);
        iterationField.setText("100");
        iterationField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                iterationFieldActionPerformed(evt);
            }
        });

        jLabel5.setText("AA");

        // The range is 1..16 in steps of one, starting at 1 to match aaLabel. Moving above 4 goes
        // through the confirmation in aaSliderStateChanged.
        aaSlider.setMaximum(16);
        aaSlider.setMinimum(1);
        aaSlider.setMinorTickSpacing(1);
        aaSlider.setPaintTicks(true);
        aaSlider.setSnapToTicks(true);
        aaSlider.setValue(1);
        aaSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                aaSliderStateChanged(evt);
            }
        });

        aaLabel.setHorizontalAlignment(JLabel.TRAILING);
        aaLabel.setText("1");

        redrawButton.setText("Redraw");
        redrawButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                redrawButtonActionPerformed(evt);
            }
        });

        resetButton.setText("Reset");
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });

        chooseComplex.setText("...");
        chooseComplex.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chooseComplexActionPerformed(evt);
            }
        });

        jLabel6.setText("Threads");

        threadSlider.setMajorTickSpacing(1);
        // This maximum of 4 is replaced in init.
        threadSlider.setMaximum(4);
        threadSlider.setMinimum(1);
        threadSlider.setPaintTicks(true);
        threadSlider.setSnapToTicks(true);
        threadSlider.setValue(1);
        threadSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                threadSliderStateChanged(evt);
            }
        });

        threadLabel.setHorizontalAlignment(JLabel.TRAILING);
        threadLabel.setText("1");

        jLabel7.setText("Rendering time");

        timeLabel.setHorizontalAlignment(JLabel.TRAILING);
        timeLabel.setText("0");

        mandelbrotCheckBox.setText("Mandelbrotset");
        mandelbrotCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mandelbrotCheckBoxActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder("Save Image"));

        jLabel8.setText("Resolution factor");

        // Start 2, minimum 1, no maximum (null), step 1. save reads the value as its factor.
        resolutionFactorSpinner.setModel(new SpinnerNumberModel(
            Integer.valueOf(2), Integer.valueOf(1), null, Integer.valueOf(1)));

        saveImageButton.setText("Save Image");
        saveImageButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveImageButtonActionPerformed(evt);
            }
        });

        // The chosen string is passed unchanged to save, where it serves as both the image format
        // and the file extension.
        formatBox.setModel(new DefaultComboBoxModel<>(new String[]{
            "png", "jpg"
        }));

        jLabel9.setText("Format");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel8)
                        .addComponent(jLabel9))
                    .addGap(18, 18, 18)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(saveImageButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(resolutionFactorSpinner, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
                        .addComponent(formatBox, 0, 91, Short.MAX_VALUE))
                    .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel8)
                        .addComponent(resolutionFactorSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(formatBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel9))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(saveImageButton)
                    .addContainerGap())
        );

        GroupLayout propertiesPanelLayout = new GroupLayout(propertiesPanel);
        propertiesPanel.setLayout(propertiesPanelLayout);
        propertiesPanelLayout.setHorizontalGroup(
            propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(propertiesPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(propertiesPanelLayout.createSequentialGroup()
                            .addComponent(jLabel1)
                            .addGap(18, 18, 18)
                            .addComponent(cReal, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jLabel2)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(cImag, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jLabel3)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 5, Short.MAX_VALUE)
                            .addComponent(chooseComplex))
                        .addGroup(propertiesPanelLayout.createSequentialGroup()
                            .addComponent(jLabel5)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 137, Short.MAX_VALUE)
                            .addComponent(aaLabel, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))
                        .addComponent(aaSlider, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                        .addComponent(iterationSlider, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                        .addGroup(propertiesPanelLayout.createSequentialGroup()
                            .addComponent(jLabel4)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 126, Short.MAX_VALUE)
                            .addComponent(iterationField, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addGroup(propertiesPanelLayout.createSequentialGroup()
                            .addComponent(jLabel6)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 131, Short.MAX_VALUE)
                            .addComponent(threadLabel, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE))
                        .addComponent(threadSlider, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                        .addGroup(propertiesPanelLayout.createSequentialGroup()
                            .addComponent(jLabel7)
                            .addGap(18, 18, 18)
                            .addComponent(timeLabel, GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE))
                        .addComponent(mandelbrotCheckBox)
                        .addGroup(GroupLayout.Alignment.TRAILING, propertiesPanelLayout.createSequentialGroup()
                            .addComponent(resetButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(redrawButton)))
                    .addContainerGap())
        );
        propertiesPanelLayout.setVerticalGroup(
            propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(propertiesPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(cReal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel2)
                        .addComponent(cImag, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel3)
                        .addComponent(chooseComplex))
                    .addGap(18, 18, 18)
                    .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel4)
                        .addComponent(iterationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(iterationSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel5)
                        .addComponent(aaLabel))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(aaSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel6)
                        .addComponent(threadLabel))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(threadSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel7)
                        .addComponent(timeLabel))
                    .addGap(18, 18, 18)
                    .addComponent(mandelbrotCheckBox)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 52, Short.MAX_VALUE)
                    .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(redrawButton)
                        .addComponent(resetButton)))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The drawing area takes all extra width while the properties column keeps its preferred
        // width. Vertically, both stretch.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(juliaPanel, GroupLayout.DEFAULT_SIZE, 401, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(propertiesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(juliaPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 485, Short.MAX_VALUE)
                        .addComponent(propertiesPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );

        // Sizes the frame before any fractal panel has been added.
        pack();
    }

    /**
     * Keeps the text field in step with the slider. Unlike reset and the Mandelbrot toggle, no
     * updateAll call follows here.
     */
    private void iterationSliderStateChanged(ChangeEvent evt) {
        jp.js.setIterations(iterationSlider.getValue());
        iterationField.setText("" + iterationSlider.getValue());
    }

    private void juliaPanelComponentResized(ComponentEvent evt) {
        // Skips resize events that arrive while jp is still null, before addJulia.
        if (jp != null) {
            jp.updateSize();
        }
    }

    /**
     * A dialog appears only when moving from AA of 4 or less to above 4. Otherwise answer stays
     * OK_OPTION, so the change is applied without asking. Cancel, No or closing the
     * dialog all move the slider back.
     */
    private void aaSliderStateChanged(ChangeEvent evt) {
        // If the answer is not OK, the setValue below fires this handler again with the old value.
        // That value is 4 or less, so no dialog appears, setAA receives the value already in use
        // and aaLabel shows it. For example, moving from 4 to 8 and pressing No returns the slider
        // to 4.
        int aa = aaSlider.getValue();
        int answer = JOptionPane.OK_OPTION;
        if (aa > 4 && jp.js.aa <= 4) {
            // showConfirmDialog offers Yes, No and Cancel, and YES_OPTION equals OK_OPTION, so Yes
            // passes the check below. A move from 6 to 10 asks nothing, because the current AA is
            // already above 4.
            answer = JOptionPane.showConfirmDialog(this, "AA grösser als 4 ist rechenaufwendig! Soll die Einstellung übernommen werden?");
        }
        if (answer == JOptionPane.OK_OPTION) {
            jp.js.setAA(aa);
            aaLabel.setText(Integer.toString(aa));
        } else {
            // revert the slider to the AA value still in use
            aaSlider.setValue(jp.js.aa);
            aaSlider.repaint();
        }
    }

    private void redrawButtonActionPerformed(ActionEvent evt) {
        // C is read from the text fields first, so the redraw uses the typed values. Text that is
        // not a number makes Double.valueOf throw before updateAll is reached.
        updateC();
        jp.updateAll();
    }

    private void resetButtonActionPerformed(ActionEvent evt) {
        // Only the panel is reset. The C fields and the sliders keep whatever they show.
        jp.reset();
        jp.updateAll();
    }

    private void chooseComplexActionPerformed(ActionEvent evt) {
        // The ComplexChooser instance is not kept here. It receives this frame, the panel and the
        // panel's current C.
        new ComplexChooser(this, jp, jp.getC());
    }

    private void iterationFieldActionPerformed(ActionEvent evt) {
        // Text that is not an integer makes Integer.valueOf throw NumberFormatException. Zero or
        // negative counts are ignored. Values above the slider's 1000 are accepted, and the slider
        // is not moved to match in either case.
        int i = Integer.valueOf(iterationField.getText());
        if (i > 0) {
            jp.js.setIterations(i);
        }
    }

    private void threadSliderStateChanged(ChangeEvent evt) {
        setThreads(threadSlider.getValue());
    }

    private void mandelbrotCheckBoxActionPerformed(ActionEvent evt) {
        // Applies the flag and redraws at once, whereas C edits wait for Redraw.
        jp.js.setMandelbrot(mandelbrotCheckBox.isSelected());
        jp.updateAll();
    }

    private void saveItemActionPerformed(ActionEvent evt) {
    }

    private void jMenuItem1ActionPerformed(ActionEvent evt) {
    }

    private void saveImageButtonActionPerformed(ActionEvent evt) {
        // The combo box holds only the Strings "png" and "jpg", so toString yields one of them.
        save(formatBox.getSelectedItem().toString());
    }

    /**
     * Called by init and by the thread slider listener. It updates the label first, then jp.js, so
     * jp must already be set.
     */
    public void setThreads(int threads) {
        threadLabel.setText(Integer.toString(threads));
        jp.js.setThreads(threads);
    }

    public double getReal() {
        // Parses the field as typed, so "-0.45819" gives -0.45819. Anything unparsable throws
        // NumberFormatException.
        return Double.valueOf(cReal.getText());
    }

    public double getImag() {
        return Double.valueOf(cImag.getText());
    }

    /**
     * Writes only the text fields, using Double.toString, which getReal and getImag parse back.
     * The panel keeps its old C until updateC runs, for example through Redraw.
     */
    public void setC(double r, double i) {
        cReal.setText(Double.toString(r));
        cImag.setText(Double.toString(i));
    }

    /**
     * Both fields are parsed before jp.setC, so a bad imaginary part throws while the panel's C is
     * still unchanged.
     */
    public void updateC() {
        double r = getReal();
        double i = getImag();
        jp.setC(new Complex(r, i));
    }

    /**
     * Must run before init and before any control is used, since those paths use jp without a null
     * check. The panel goes into juliaPanel, the etched, stretchable left area.
     */
    public void addJulia(JuliaPanel panel) {
        jp = panel;
        juliaPanel.add(jp);
    }

    public void setTime(long ms) {
        // For example, 250 shows "250 ms".
        timeLabel.setText(ms + " ms");
    }

    public static void main(String args[]) {
        // Main.main is run on the event dispatch thread, where Swing components are meant to be
        // built.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Builds the window with its Julia panel, as Main does.
                Main.main(args);
            }
        });
    }

    /**
     * Created in initComponents. jLabel1 to jLabel9 are fixed captions, while the other components
     * are read or written by the handlers above.
     */
    private JLabel aaLabel;
    private JSlider aaSlider;
    private JTextField cImag;
    private JTextField cReal;
    private JButton chooseComplex;
    /**
     * Declared as a raw type, which is why initComponents suppresses unchecked warnings.
     */
    private JComboBox formatBox;
    private JTextField iterationField;
    private JSlider iterationSlider;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel juliaPanel;
    private JCheckBox mandelbrotCheckBox;
    private JPanel propertiesPanel;
    private JButton redrawButton;
    private JButton resetButton;
    private JSpinner resolutionFactorSpinner;
    private JButton saveImageButton;
    private JLabel threadLabel;
    private JSlider threadSlider;
    private JLabel timeLabel;
}
