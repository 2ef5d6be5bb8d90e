/*
 * Abstract base that turns batches of mouse events into startDrag, contDrag and endDrag calls for
 * subclasses. A press counts when its modifiers masked by mask equal value and, unless noCheck,
 * the context reports its position as selected. The first drag after that press starts the drag,
 * and within one batch only the newest drag reaches contDrag. Handled events are consumed, and
 * consumed events are skipped.
 */
package viewer3d.tool;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import viewer3d.geom.Renderable;

public abstract class MouseTool implements Tool, Serializable {

    private static final long serialVersionUID = 3614812048547219737L;

    transient boolean selected, active;
    transient AWTEventCondition eCondition;
    transient SelectCondition sCondition;
    transient Condition[] wait, all;
    protected transient boolean hasMoreEvents;
    boolean noCheck;
    private int mask, value;

    public MouseTool(int mask) {
        this(mask, mask, true);
    }

    public MouseTool(int mask, int value) {
	this(mask, value, true);
    }

    public MouseTool(int mask, boolean mouseMoveEvent) {
	this(mask, mask, mouseMoveEvent);
    }

    /**
     * e.g. mask BUTTON1_MASK|SHIFT_MASK with value BUTTON1_MASK accepts button 1 only without
     * shift. A true mouseMoveEvent clears noCheck, so presses must then hit a selected position.
     */
    public MouseTool(int mask, int value, boolean mouseMoveEvent) {
	this.mask = mask;
	this.value = value;
	this.noCheck = !mouseMoveEvent;
	init();
    }

    private void init() {
        eCondition = new AWTEventCondition(AWTEvent.MOUSE_EVENT_MASK
					   | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	sCondition = new SelectCondition(SelectCondition.BUTTONDOWN);
	wait = new Condition[] { sCondition, eCondition };
    }

    public abstract Renderable getTarget();

    public abstract String getName();

    public int getType() {
        return 4;
    }

    public void init(Context c) {
        c.setConditions(wait);
    }

    public void perform(Context c) {
	if(eCondition.active()) {

	    AWTEvent[]  theEvents = eCondition.getEvents();
	    int i;
	    MouseEvent theEvent,
		startEvent = null,
		contEvent = null;

	    for(i=0; i<theEvents.length; i++) {
		theEvent = (MouseEvent)theEvents[i];
		if(!theEvent.isConsumed()) {
		    // True only while the last event of the batch is handled.
		    hasMoreEvents = i == theEvents.length-1;
		    switch(theEvent.getID()) {
		    case MouseEvent.MOUSE_RELEASED:
			if((theEvent.getModifiers() & mask) == value) {
			    theEvent.consume();
			    // The pending drag is flushed before endDrag so the subclass sees the final
			    // position; a press still pending is dropped with no callback at all.
			    if(startEvent == null) {
				if(contEvent != null) {
				    contDrag(c, contEvent);
				    contEvent = null;
				}
				endDrag(c, theEvent);
			    } else {
				startEvent = null;
			    }
			    active = false;
			}
			break;
    
		    case MouseEvent.MOUSE_PRESSED:			
			if(((theEvent.getModifiers() & mask) == value)
			   && (noCheck || c.isSelected(theEvent))) {
			    startEvent = theEvent;
			    theEvent.consume();
			    // Drops a drag queued earlier in the batch so it is not reported after the new
			    // press.
			    contEvent = null;
			}
			break;
		
		    case MouseEvent.MOUSE_DRAGGED:
			// The first drag after an accepted press emits startDrag with the press event, then
			// becomes the pending contEvent itself.
			if(startEvent != null) {
			    active = true;
			    theEvent.consume();
			    startDrag(c, startEvent);
			    startEvent = null;
			}
			if(active) {
			    theEvent.consume();
			    contEvent = theEvent;
			}
			break;
		    }
		}
	    }
	    // A press with no drag after it in this batch still starts a drag, so startDrag fires on
	    // the press.
	    if(startEvent != null) {
		active = true;
                startDrag(c, startEvent);
                startEvent = null;
            }
	    // e.g. five drags in one batch give a single contDrag call with the fifth.
	    if(contEvent != null) {
		contDrag(c, contEvent);
		contEvent = null;
	    }
	}
	if(sCondition.active()) {
	    selected = sCondition.isSelected();
	}
        c.setConditions(wait);
    }

    protected boolean isSelected() {
	return selected;
    }

    protected abstract void startDrag(Context c, MouseEvent e);

    protected abstract void contDrag(Context c, MouseEvent e);

    protected void endDrag(Context c, MouseEvent e) {}

    int defaultMask() {
	return MouseEvent.BUTTON1_MASK;
    }

    private void readObject(ObjectInputStream s)
	throws IOException, ClassNotFoundException {
	s.defaultReadObject();
	if(mask == 0)
	    value = mask = defaultMask();
	init();
    }
}
