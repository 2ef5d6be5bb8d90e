/*
 * Scales a target uniformly with horizontal mouse motion while it is selected and a button in mask
 * (button 3 by default) is held. perform waits for a button-down selection, then also follows
 * motion events. Each motion multiplies the diagonal of the target's 3×3 part by an exponential of
 * the x movement. sleeping makes the first motion after waking only record its x.
 */
package viewer3d.tool;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectInputValidation;
import java.io.Serializable;

import viewer3d.geom.Renderable;
import viewer3d.scene.MutableTransformation;

public class ScaleTool implements Tool, Serializable {


    private static final long serialVersionUID = -3570819498870408793L;

    /**
     * Exponent per pixel: 50 px right multiplies by e ≈ 2.72, 50 px left by about 0.37; moves
     * compose, so net displacement alone sets the scale.
     */
    public static final double FACTOR = 0.02;

    transient int x_last;
    transient boolean sleeping;
    transient AWTEventCondition eCondition;
    transient SelectCondition sCondition;
    transient Condition[] wait, all;
    transient double[] trans;

    MutableTransformation target;
    int mask;

    public ScaleTool(final MutableTransformation target) {
        this(target, MouseEvent.BUTTON3_MASK);
    }

    public ScaleTool(final MutableTransformation target, final int mask) {
        this.target = target;
        this.mask = mask;
        init();
    }

    private void init() {
        eCondition = new AWTEventCondition(AWTEvent.MOUSE_MOTION_EVENT_MASK);
        sCondition = new SelectCondition(SelectCondition.BUTTONDOWN);
        wait = new Condition[] { sCondition };
        all = new Condition[] { sCondition, eCondition };
        trans = new double[16];
        target.getTransformation(trans);
        // Mean of the three diagonal entries. Scaling only multiplies, so a zero entry would stay
        // zero; a mean ≤ 0 resets all three to 0.1.
        double det = (trans[0]+trans[5]+trans[10])/3.0;
        if(det <= 0.0) {
            trans[0] = trans[5] = trans[10] = 0.1;
            // perform scales what the target holds, so the target takes the corrected diagonal.
            target.setTransformation(trans);
        }
    }

    public Renderable getTarget() {
        return target;
    }

    public String getName() {
        return "Scale with mouse, target=" + target;
    }

    public int getType() {
        return 4;
    }

    public void init(Context c) {
        c.setConditions(wait);
        // Starting asleep makes the first motion only set x_last.
        sleeping = true;
    }

    public void perform(Context c) {
        if(sCondition.active()) {
            boolean selected = sCondition.isSelected();
            c.setConditions(selected ? all : wait);
            // Losing the selection puts the tool to sleep, so a later selection does not scale by
            // the distance from a stale x_last.
            if(!selected)
                sleeping = true;
        } else if(eCondition.active()) {
            double m;
            // Only the first event of the batch is used.
            MouseEvent e = (MouseEvent)eCondition.getEvent();
            int x = e.getX();
            int y = e.getY();

            // Any bit of mask suffices, unlike MouseTool's equality test.
            if(!sleeping && (e.getModifiers() & mask) != 0) {
                m = Math.exp(FACTOR*(x-x_last));

                target.getTransformation(trans);

                trans[0] *= m;
                // The off-diagonal 3×3 entries are zeroed, leaving a pure scale there; the
                // translation in 3, 7 and 11 and the bottom row stay.
                trans[1] = 0;           trans[2] = 0;
                trans[4] = 0;
                trans[5] *= m;          trans[6] = 0;
                trans[8] = 0;           trans[9] = 0;
                trans[10] *= m;

                target.setTransformation(trans);
            }
            // x_last updates even when no scaling happens, so waking never jumps.
            x_last = x;

            c.setConditions(all);
            sleeping = false;
        } else {
            // Neither condition is active, so the tool sleeps and waits for a selection.
            sleeping = true;
            c.setConditions(wait);
        }
    }

    private void readObject(ObjectInputStream s)
	throws IOException, ClassNotFoundException {
        // Validation callbacks run after the whole object graph is read, so init can call
        // target.getTransformation on a fully restored target.
        s.registerValidation(new ObjectInputValidation() {
                public void validateObject() {
                    ScaleTool.this.init();
                }
            }, 0);
	s.defaultReadObject();
        // A zero mask from the stream falls back to button 3.
        if(mask == 0)
            mask = MouseEvent.BUTTON3_MASK;
    }

}
