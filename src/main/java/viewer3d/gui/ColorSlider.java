/*
 * A Swing panel that edits one color through a shared ColorSelectionModel, with a swatch button
 * and one scrollbar each for red, green and blue. Each scrollbar's ColorComp model writes its
 * component into the selection model through setComp, and listens to that model to pull its value
 * back through getComp. The swatch listens to the same model to repaint, and on press opens a
 * non-modal JColorChooser bound to that model, so the dialog and the sliders stay in step. Static
 * helpers paint a framed swatch and convert between Color and Color3f at 256 steps per unit.
 */
package viewer3d.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollBar;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Color3f;

/** A color chooser comprised mostly of three slider components,
 * for R, G, B.
 */
public class ColorSlider extends JComponent implements ActionListener {
    ColorSelectionModel colorSelectionModel;
    JScrollBar red;
    JScrollBar green;
    JScrollBar blue;
    JButton showColor = new JButton();

    {
        // Built in an initializer so it exists before the constructor body adds listeners to it
        // and the ColorComp models read their starting values from it.
        colorSelectionModel = new DefaultColorSelectionModel();
    }

    int r, g, b;
    Color currValue;

    public ColorSlider() {
        this(JScrollBar.HORIZONTAL);
    }

    public ColorSlider(int orientation) {
        GridBagConstraints cons;
        Insets insets;

        super.setLayout(new GridBagLayout());
        cons = new GridBagConstraints();

        showColor.setOpaque(true);
        showColor.addActionListener(this);

        // Keeps the swatch background equal to the selected color whenever the model reports a
        // change.
        colorSelectionModel.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                showColor.setBackground(colorSelectionModel.getSelectedColor());
                showColor.repaint();
            }
        });

        {
            red = new JScrollBar(orientation);
            green = new JScrollBar(orientation);
            blue = new JScrollBar(orientation);
        }

        cons.fill = cons.BOTH;
        // This is the constraints' own Insets object, so these writes change cons; each add copies
        // the constraints, which is why resetting to 0 below affects only the scrollbars.
        insets = cons.insets;
        insets.right = 2;
        insets.bottom = 2;
        // Horizontal: the swatch spans three rows at the left and each scrollbar ends its row.
        // Vertical: the swatch fills a row of its own and the scrollbars sit side by side below
        // it.
        if (orientation == JScrollBar.HORIZONTAL) {
            cons.weightx = 1;
            cons.weighty = 3;
            cons.gridheight = 3;
            cons.ipadx = 25;
            cons.ipady = 40;
        } else {
            cons.weightx = 3;
            cons.weighty = 1;
            cons.gridwidth = cons.REMAINDER;
            cons.ipadx = 40;
            cons.ipady = 25;
        }
        add(showColor, cons);

        insets.right = 0;
        insets.bottom = 0;
        if (orientation == JScrollBar.HORIZONTAL) {
            cons.gridheight = 1;
            cons.weightx = 6;
            cons.weighty = 1;
            cons.gridwidth = cons.REMAINDER;
            cons.ipadx = 100;
            cons.ipady = 6;
        } else {
            cons.weightx = 1;
            cons.weighty = 6;
            cons.gridwidth = 1;
            cons.ipadx = 6;
            cons.ipady = 100;
        }
        add(red, cons);
        add(green, cons);
        add(blue, cons);

        // Each ColorComp starts at the selected color's component and registers itself on the
        // selection model.
        red.setModel(new ColorComp(this, 0));
        green.setModel(new ColorComp(this, 1));
        blue.setModel(new ColorComp(this, 2));
    }

    JDialog colorChooseDialog;

    public void actionPerformed(ActionEvent v) {
        // The dialog is created on the first press and reused afterwards.
        if (colorChooseDialog == null) {
            colorChooseDialog = JColorChooser.createDialog(
                    this, "Select Color", false,
                    new JColorChooser(colorSelectionModel),
                    null, null);
        }
        colorChooseDialog.show();
    }

    // a bounded value model for color components
    //
    static class ColorComp extends DefaultBoundedRangeModel
            implements ChangeListener {
        /**
         * 0, 1 and 2 select red, green and blue, matching setComp and getComp.
         */
        int which;
        private final ColorSlider slider;

        ColorComp(ColorSlider slider, int which) {
            // Starts at the selected color's component, with extent 1 and range 0..256, so the
            // value runs 0..255, one step per color level.
            super(slider.getComp(which), 1, 0, 256);
            this.slider = slider;
            this.which = which;
            slider.colorSelectionModel.addChangeListener(this);
        }

        /**
         * A changed value is stored, then pushed into the selection model, which notifies all
         * three models. This one reads back the value it already holds, so the loop stops.
         * Example: from white, red moved to 100 gives (100, 255, 255); green reads 255, sees no
         * change and does nothing.
         */
        public void setValue(int value) {
            if (value != getValue()) {
                super.setValue(value);
                slider.setComp(which, value);
            }
        }

        public void stateChanged(ChangeEvent e) {
            // While the user drags this scrollbar, values from the selection model are not pulled
            // in.
            if (!getValueIsAdjusting())
                setValue(slider.getComp(which));
        }

    }

    public void setColor3f(Color3f color) {
        colorSelectionModel.setSelectedColor(toColor(color));
    }

    public void setColor(Color color) {
        colorSelectionModel.setSelectedColor(color);
    }

    public Color getColor() {
        return colorSelectionModel.getSelectedColor();
    }

    public Color3f getColor3f() {
        return toColor3f(colorSelectionModel.getSelectedColor());
    }

    public ColorSelectionModel getModel() {
        return colorSelectionModel;
    }

    void setComp(int which, int value) {
        // Rebuilds the color from the old one with a single component replaced; a which outside
        // 0..2 keeps the old color.
        Color newColor, oldColor = colorSelectionModel.getSelectedColor();
        int r = oldColor.getRed();
        int g = oldColor.getGreen();
        int b = oldColor.getBlue();

        switch (which) {
            case 0:
                newColor = new Color(value, g, b);
                break;
            case 1:
                newColor = new Color(r, value, b);
                break;
            case 2:
                newColor = new Color(r, g, value);
                break;
            default:
                newColor = oldColor;
        }
        colorSelectionModel.setSelectedColor(newColor);
    }

    int getComp(int which) {
        Color color = colorSelectionModel.getSelectedColor();

        switch (which) {
            case 0:
                return color.getRed();
            case 1:
                return color.getGreen();
            case 2:
                return color.getBlue();
        }
        // Reached only when which is outside 0..2.
        throw new IllegalArgumentException("color component " + which);
    }

    // **********************************************************************
    // static utility methods
    // **********************************************************************

    static public void paintValue(Graphics g, Rectangle r, Color3f v) {
        paintValue(g, r, toColor(v));
    }

    static public void paintValue(Graphics g, Rectangle r, Color c) {
        g.setColor(Color.darkGray);
        // The dark gray raised rectangle frames the swatch; the color fills it one pixel in on
        // each side, so a 20x10 rectangle gets an 18x8 fill.
        g.fill3DRect(r.x, r.y, r.width, r.height, true);
        g.setColor(c);
        g.fillRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
    }

    public void paintValue(Graphics g, Rectangle r) {
        paintValue(g, r, colorSelectionModel.getSelectedColor());
    }

    // **********************************************************************
    //   Conversion methods: Color <=> Color3f
    // **********************************************************************

    // components of 1.0 are clamped to 255
    public static final Color toColor(Color3f color3) {
        // Scales by 256, so 0.5 becomes 128 and 1.0 becomes 256, which the min brings down to 255.
        return new Color(Math.min(255, (int) (256f * color3.x)),
                Math.min(255, (int) (256f * color3.y)),
                Math.min(255, (int) (256f * color3.z)));
    }

    public static final Color3f toColor3f(Color color) {
        // Divides by 256, the inverse of toColor: 128 gives 0.5 and 255 gives 0.99609375, so 0.5
        // converts to 128 and back to 0.5 unchanged.
        return new Color3f(color.getRed() / 256f, color.getGreen() / 256f,
                color.getBlue() / 256f);
    }

}
