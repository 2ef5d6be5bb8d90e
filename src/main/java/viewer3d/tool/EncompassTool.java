/*
 * Moves a target along the viewing direction, to a distance derived from the context's bounds,
 * when a chosen key (F1 by default) shows up in a key event. perform watches key events and calls
 * encompass on a matching key code. encompass casts one ray through the canvas center and one
 * through screen point (10, 10), derives a distance from their angle and the bounds, and writes a
 * new translation into the target's transformation. Working vectors and the condition are
 * transient, and init rebuilds them both on construction and after deserialization.
 */
package viewer3d.tool;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import viewer3d.geom.Renderable;
import viewer3d.scene.MutableTransformation;

public class EncompassTool implements Tool, Serializable {

    static final long serialVersionUID = -8550611998141345800L;

    public static final Object TRANSLATE = new Object();
    public static final Object SCALE = new Object();

    private static final int TRANS = 0;
    private static final int SCALI = 1;

    int key, transformMode;

    transient Point3d eyePoint, center;    
    transient Vector3d startDir, currDir, direct;
    transient Transform3D oldTrans;

    transient AWTEventCondition eCondition;
    transient Condition[] wait;
    transient double[] trans;
    
    MutableTransformation target;

    public EncompassTool(MutableTransformation target) {
        this(target, KeyEvent.VK_F1);
    }

    public EncompassTool(MutableTransformation target, int key) {
        this(target, key, TRANSLATE);
    }

    public EncompassTool(MutableTransformation target, Object transformMode) {
        this(target, KeyEvent.VK_F1, transformMode);
    }

    /**
     * The mode is matched by identity against the two marker objects; any other object, null
     * included, throws IllegalArgumentException.
     */
    public EncompassTool(MutableTransformation target, int key, Object transformMode) {
        if(transformMode == TRANSLATE) {
	    this.transformMode = TRANS;
        } else if(transformMode == SCALE) {
	    this.transformMode = SCALI;
        } else {
            throw new IllegalArgumentException("mode "+transformMode);
        }
        this.target = target;
        this.key = key;
        init();
    }

    /**
     * Creates every transient helper; perform and encompass need them, so both the constructor and
     * readObject call this.
     */
    private void init() {
        eCondition = new AWTEventCondition(AWTEvent.KEY_EVENT_MASK);
        wait = new Condition[] { eCondition };
        trans = new double[16];
	eyePoint = new Point3d();
	center = new Point3d();
	startDir = new Vector3d();
	direct = new Vector3d();
	currDir = new Vector3d();
        oldTrans = new Transform3D();
        cm = new Vector3d();
    }

    public Renderable getTarget() {
        return target;
    }

    public String getName() {
        return "Encompass: translate/scale to make "+target+"fully visible";
    }

    public int getType() {
        return 4;
    }

    public void init(Context c) {
        c.setConditions(wait);
    }

    public void perform(Context c) {
	// Only the first queued event is checked, cast to KeyEvent on the strength of KEY_EVENT_MASK;
	// the conditions are re-armed whether or not the key matched.
	if(   eCondition.active()
           && ((KeyEvent) eCondition.getEvent()).getKeyCode() == key) {
	    encompass(c, eCondition.getEvent());
	}
        c.setConditions(wait);
    }

    transient Vector3d cm;

    void encompassCenterOnly(Context c, AWTEvent e) {
        double[] b = c.bounds();
        Component canvas = (Component)e.getSource();
        // The ray through the canvas midpoint gives the view direction; >>>1 halves the size, e.g.
        // an 800-pixel width gives x = 400. The event source must be a Component.
        c.updateEyeToScreenRay(e, canvas.getWidth()>>>1, canvas.getHeight()>>>1,
                               eyePoint, startDir);
        center.set(b);
        cm.sub(eyePoint, center);
        // t is (center − eye)·dir, and direct ends as eye + t·dir − center, which becomes the new
        // translation.
        double t = -cm.dot(startDir);
        direct.scale(t, startDir);
        direct.add(eyePoint);
        direct.sub(center);
        target.getTransformation(trans);
        oldTrans.set(trans);
        oldTrans.setTranslation(direct);
        oldTrans.get(trans);
        target.setTransformation(trans);
    }

    void encompass(Context c, AWTEvent e) {
        double[] b = c.bounds();
        Component canvas = (Component)e.getSource();
        c.updateEyeToScreenRay(e, canvas.getWidth()>>>1, canvas.getHeight()>>>1,
                               eyePoint, startDir);
        startDir.normalize();
        center.set(b);
        cm.sub(eyePoint, center);
        // t holds the current eye-to-center distance until it is reused below.
        double t = cm.length();
        c.updateEyeToScreenRay(e, 10, 10, eyePoint, direct);
        direct.normalize();
        // With both directions of unit length, this cross product has length sin θ, where θ is the
        // angle between the central ray and the ray through (10, 10).
        direct.cross(startDir, direct);
        // e.g. b[3] = 2, sin θ = 0.5 and a current distance of 10 give t = 4 − 10 = −6.
        t = b[3]/direct.length() - t;
        // The translation becomes t·startDir − center; direct is reused because its cross-product
        // value is no longer needed.
        direct.scale(t, startDir);
        direct.sub(center);

        target.getTransformation(trans);
        oldTrans.set(trans);
        // Only the translation is replaced; the rest of the matrix read from the target is kept.
        oldTrans.setTranslation(direct);
        oldTrans.get(trans);
        target.setTransformation(trans);
    }

    private void readObject(ObjectInputStream s)
	throws IOException, ClassNotFoundException {
	s.defaultReadObject();
	// target, key and transformMode come from the stream; the transient helpers must be rebuilt
	// before use.
	init();
    }
}
