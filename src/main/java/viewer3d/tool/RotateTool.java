/*
 * Rotates a target's transformation while button 1 is dragged, and keeps it spinning after a quick
 * release. A press stores the base transformation and the eye ray through the press point, and
 * each drag rotates that base about the cross product of the press ray and the current ray. A
 * release within 200 ms of the last drag makes the last two drags define a step that the timer
 * condition repeats. mode switches between the event-only and the event-plus-timer condition sets.
 */
package viewer3d.tool;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix4d;

import viewer3d.geom.Renderable;
import viewer3d.scene.MutableTransformation;

public class RotateTool implements Tool, Serializable {

    private static final long serialVersionUID = 2739514715645671868L;

    /**
     * Angle per unit of cross-product length, in radians; the sign sets the turn direction
     * relative to vec1 × vec2.
     */
    public static final double FACTOR = -2.5;

    transient MouseEvent lastEvent, evenOlder;
    transient int x_last, y_last;
    transient AWTEventCondition eCondition;
    transient TimeCondition tCondition;
    /**
     * mode holds the set last requested: move (events only) or auto (events plus timer).
     */
    transient Condition[] mode, move, auto;
    transient boolean active;
    transient double[] base, trans;
    transient long lastTime;
    boolean doCheck;
    MutableTransformation target;

    transient double[] vec1, vec2, eye;
    transient Matrix4d matrix1, matrix2;
    transient AxisAngle4d axisAngle;

    public RotateTool(MutableTransformation target, boolean doCheck) {
        this.target = target;
	this.doCheck = doCheck;
        init();
    }

    /**
     * doCheck stays false here, so presses need no selection.
     */
    public RotateTool(MutableTransformation target) {
        this.target = target;
        init();
    }

    private void init() {
	eCondition = new AWTEventCondition(AWTEvent.MOUSE_EVENT_MASK
					   | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	tCondition = new TimeCondition(100L);
	move = new Condition[] { eCondition };
	auto = new Condition[] { eCondition, tCondition };
	mode = move;
        trans = new double[16];
        base = new double[16];
	eye = new double[3];
	vec1 = new double[3];
	vec2 = new double[3];
	matrix1 = new Matrix4d();
	matrix2 = new Matrix4d();
	axisAngle = new AxisAngle4d();
    }

    public Renderable getTarget() {
        return target;
    }

    public String getName() {
        return "Rotate with mouse, target=" + target;
    }

    public int getType() {
        return 4;
    }

    public void init(Context c) {
        c.setConditions(mode);
    }

    public void perform(Context c) {
	// Fields are copied to locals and written back after event handling; autoMode is fixed at
	// entry, so a release that starts a spin spins only from the next call.
	boolean  moved,
	    active = this.active,
	    autoMode = (mode == auto);
        int i;
        AWTEvent theEvent1;

	if(eCondition.active()) {
	    AWTEvent[]      theEvents = eCondition.getEvents();
	    MouseEvent   theEvent,
		lastEvent = this.lastEvent,
		evenOlder = this.evenOlder;

	    moved = false;
	    for(i=0; i<theEvents.length; i++) {
		theEvent1 = theEvents[i];
		switch(theEvent1.getID()) {
		case MouseEvent.MOUSE_DRAGGED:
		    // Drags count only while a press is held; the two newest are kept for a possible spin.
		    if(active) {
			evenOlder = lastEvent;
			lastEvent = (MouseEvent)theEvent1;
			moved = true;
		    }
		    break;

		case MouseEvent.MOUSE_PRESSED:
		    theEvent = (MouseEvent) theEvent1;
		    // A second press while active is ignored; an accepted press stops any spin by
		    // returning mode to move.
		    if(!active && (theEvent.getModifiers()
				   & InputEvent.BUTTON1_MASK) != 0
		       && (!doCheck
			   || c.isSelected(theEvent))) {
			active = true;
			mode = move;
			autoMode = false;
			lastEvent = theEvent;
			evenOlder = null;
			x_last = theEvent.getX();
			y_last = theEvent.getY();
			c.updateEyeToScreenRay(theEvent, eye, vec1);
			// Every drag rotates this fixed base, so rotations within one drag do not compound.
			target.getTransformation(base);
		    }
		    break;

		case MouseEvent.MOUSE_RELEASED:
		    theEvent = (MouseEvent) theEvent1;
		    if(active && (theEvent.getModifiers()
				  & InputEvent.BUTTON1_MASK) != 0) {
			active = false;
			// The pending drag is applied now, because moved is cleared before the loop ends.
			if(moved) {
			    int x = lastEvent.getX();
			    int y = lastEvent.getY();
			    // Back at the press point the rays coincide and rotate would return unchanged, so
			    // base is restored instead.
			    if(x == x_last && y == y_last) {
				target.setTransformation(base);
			    } else {
				c.updateEyeToScreenRay(lastEvent, x, y,
						       eye, vec2);
				rotate(1);
			    }
			    moved = false;
			}
			// e.g. drags at 1000 and 1016 ms and a release at 1100 ms give a 16 ms tick; a zero
			// gap becomes 1 ms.
			if(lastEvent != null
			   && evenOlder != null
			   && theEvent.getWhen() - lastEvent.getWhen() < 200) {
			    x_last = evenOlder.getX();
			    y_last = evenOlder.getY();
			    c.updateEyeToScreenRay(evenOlder, eye, vec1);
			    long time = lastEvent.getWhen()
				- evenOlder.getWhen();
			    tCondition.setTime(time > 0 ? time : 1);
			    c.updateEyeToScreenRay(lastEvent, eye, vec2);
			    // Spin steps build on where the drag left the target.
			    target.getTransformation(base);
			    lastTime = System.currentTimeMillis();
			    mode = auto;
			} else {
			    mode = move;
			}
		    }
		    break;
		}
	    }
	    // Drags with no release in this batch: rotate once, for the newest drag.
	    if(moved) {
		int x = lastEvent.getX();
		int y = lastEvent.getY();
		if(x == x_last && y == y_last) {
		    target.setTransformation(base);
		} else {
		    c.updateEyeToScreenRay(lastEvent, x, y, eye, vec2);
		    rotate(1);
		}
	    }
	    this.lastEvent = lastEvent;
	    this.evenOlder = evenOlder;
	    this.active = active;
	}
	if(tCondition.active() && autoMode) {
	    long l = lastTime;
	    lastTime = System.currentTimeMillis();
            // Elapsed time over the tick, truncated and at least 1; e.g. a 16 ms tick and 50 ms
            // elapsed give 3 steps, so a late timer call catches up.
            l = (int)((lastTime-l)/tCondition.getTime());
            if(l == 0)
                l = 1;
	    rotate((int)l);
            lastTime = System.currentTimeMillis();
	    // Each spin step becomes the new base so the next step adds to it.
	    target.getTransformation(base);
	}

	c.setConditions(mode);
    }


    private void rotate(int n) {
        double 
            x1 = vec1[0], x2 = vec2[0],
            y1 = vec1[1], y2 = vec2[1],
            z1 = vec1[2], z2 = vec2[2],
            dx = y1*z2 - z1*y2,
            dy = z1*x2 - x1*z2,
            dz = x1*y2 - y1*x2,
            len = Math.sqrt(dx*dx + dy*dy + dz*dz);

	// Parallel rays give no axis, so the target is left as it was.
	if(len == 0.0) return;

	matrix1.set(base);
	// Unit axis; angle n·len·FACTOR, e.g. len 0.1 and n 2 give −0.5 rad.
	axisAngle.set(dx/len, dy/len, dz/len, n*len*FACTOR);

	matrix2.setIdentity();
	matrix2.setRotation(axisAngle);
	// matrix2 becomes rotation × base, so the rotation is applied after the base transformation.
	matrix2.mul(matrix1);

	// Copied row by row, trans[4r + c] = m_rc, the same order matrix1.set read from base.
	trans[ 0] = matrix2.m00;
	trans[ 1] = matrix2.m01;
	trans[ 2] = matrix2.m02;
	trans[ 3] = matrix2.m03;

	trans[ 4] = matrix2.m10;
	trans[ 5] = matrix2.m11;
	trans[ 6] = matrix2.m12;
	trans[ 7] = matrix2.m13;

	trans[ 8] = matrix2.m20;
	trans[ 9] = matrix2.m21;
	trans[10] = matrix2.m22;
	trans[11] = matrix2.m23;

	trans[12] = matrix2.m30;
	trans[13] = matrix2.m31;
	trans[14] = matrix2.m32;
	trans[15] = matrix2.m33;

	target.setTransformation(trans);
    }

    private static String shortStr(double x) {
	// Sign or space, one integer digit, a point and three truncated decimals; e.g. 0.5 gives "
	// 0.500".
	char[] res = new char[6];
	res[0] = x < 0 ? '-' : ' ';
	if(x < 0) x = -x;
	int i;
	res[2] = '.';
	i = (int)x;
	res[1] = (char)('0' + i);
	x = 10*(x-i);
	for(int j=3; j < 6; j++) {
	    i = (int)x;
	    res[j] = (char)('0' + i);
	    x = 10*(x-i);
	}
	return new String(res);
    }

    private void readObject(ObjectInputStream s)
	throws IOException, ClassNotFoundException {
	s.defaultReadObject();
	// target and doCheck come from the stream; every transient field is rebuilt.
	init();
    }
}
