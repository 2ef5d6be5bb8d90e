package viewer3d.gui;

import java.awt.Color;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A color model with a short chain of listeners.  The component
 * property names are public constants.
 */
public class ColorModel implements PropertyChangeListener,
        AdjustmentListener {
    /** The property name for red */
    final static public String RED_PROPERTY = "red";
    /** The property name for green */
    final static public String GREEN_PROPERTY = "green";
    /** The property name for blue */
    final static public String BLUE_PROPERTY = "blue";
    /** The property name for color */
    final static public String COLOR_PROPERTY = "color";

    /**
     * Leaves value at 0 and the chain empty.
     */
    public ColorModel() {
    }

    /**
     * Starts the model at the color (r, g, b) through its red, green and blue links.
     */
    public ColorModel(float r, float g, float b) {
        red().setValue(r);
        green().setValue(g);
        blue().setValue(b);
    }

    PropertyChangeSupport pSupport = new PropertyChangeSupport(this);

    // The following classes represent model chain links,
    // each with one value, and a reference to the parent.

    private static class Red extends ColorModel {
        /**
         * The link this one was appended to, which may be another link rather than the head.
         */
        private final ColorModel outer;

        private Red(ColorModel outer) {
            this.outer = outer;
        }

        String propertyName() {
            return RED_PROPERTY;
        }

        public ColorModel red() {
            return this;
        }

        public float r() {
            return value;
        }

        /**
         * Keeps only its own component. The value came from this link through the head's r(), so
         * setValue sees no change and does not notify again; or the head is handing down a new
         * color and holds back the notification until every link has its component.
         */
        void colorChange(float r, float g, float b) {
            super.setValue(r);
        }

        /**
         * Passes the request up through each outer link, so the head recomputes and redistributes
         * the whole color.
         */
        void cNotify() {
            outer.cNotify();
        }
    }

    /**
     * Next link. red(), green() and blue() walk the chain and append a link at its end only when
     * no matching link exists; later calls return that same link.
     */
    ColorModel next;

    public ColorModel red() {
        if (next != null)
            return next.red();
        else
            return next = new Red(this);
    }

    private static class Green extends ColorModel {
        private final ColorModel outer;

        private Green(ColorModel outer) {
            this.outer = outer;
        }

        String propertyName() {
            return GREEN_PROPERTY;
        }

        public ColorModel green() {
            return this;
        }

        public float g() {
            return value;
        }

        void colorChange(float r, float g, float b) {
            super.setValue(g);
        }

        void cNotify() {
            outer.cNotify();
        }
    }

    public ColorModel green() {
        if (next != null)
            return next.green();
        else
            return next = new Green(this);
    }

    private static class Blue extends ColorModel {
        private final ColorModel outer;

        private Blue(ColorModel outer) {
            this.outer = outer;
        }

        String propertyName() {
            return BLUE_PROPERTY;
        }

        public ColorModel blue() {
            return this;
        }

        public float b() {
            return value;
        }

        void colorChange(float r, float g, float b) {
            super.setValue(b);
        }

        void cNotify() {
            outer.cNotify();
        }
    }

    public ColorModel blue() {
        if (next != null)
            return next.blue();
        else
            return next = new Blue(this);
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        // Scrollbar positions are taken as levels 0..255 and scaled by setValue(int).
        setValue(e.getValue());
    }

    String propertyName() {
        return COLOR_PROPERTY;
    }

    float value;

    public void setValue(float v) {
        // Stored before notifying so r(), g() and b() see the new value during cNotify; an equal
        // value fires nothing.
        float old = value;
        value = v;
        if (v != old) {
            cNotify();
            pSupport.firePropertyChange(propertyName(), new Float(old), new Float(v));
        }
    }

    public void setValue(int v) {
        // 128 gives 0.5, and 255 gives about 0.996, so 1.0 is never reached.
        setValue(v / 256.0f);
    }

    public float r() {
        // 0 when the chain holds no red link.
        return (next != null) ? next.r() : 0.0f;
    }

    public float g() {
        return (next != null) ? next.g() : 0.0f;
    }

    public float b() {
        return (next != null) ? next.b() : 0.0f;
    }

    /** True while the head hands a new color down its links. */
    boolean distributing;

    void cNotify() {
        if (!distributing)
            colorChange(r(), g(), b());
    }

    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();

        // A color event is split into components, also at the head, whose own property is the
        // color; an event for a link's own component sets its value.
        if (prop.equals(COLOR_PROPERTY)) {
            colorChange((Color) e.getNewValue());
        } else if (prop.equals(propertyName())) {
            setValue(((Number) e.getNewValue()).floatValue());
        }
    }

    void colorChange(Color c) {
        colorChange(c.getRed() / 256.0f, c.getGreen() / 256.0f, c.getBlue() / 256.0f);
    }

    void colorChange(float r, float g, float b) {
        // Every link takes its component before the color is fired, so no listener sees a color
        // that mixes old and new components.
        distributing = true;
        try {
            for (ColorModel link = next; link != null; link = link.next)
                link.colorChange(r, g, b);
        } finally {
            distributing = false;
        }
        // Old value is null, so this fires even when the color is unchanged.
        pSupport.firePropertyChange(COLOR_PROPERTY, null, new Color(r, g, b));
    }

    public void addPropertyChangeListener(PropertyChangeListener p) {
        pSupport.addPropertyChangeListener(p);
    }

    public void removePropertyChangeListener(PropertyChangeListener p) {
        pSupport.removePropertyChangeListener(p);
    }

}
