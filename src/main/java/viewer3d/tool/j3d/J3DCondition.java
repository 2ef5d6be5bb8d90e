package viewer3d.tool.j3d;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.media.j3d.WakeupOnElapsedTime;
import javax.media.j3d.WakeupOr;

import viewer3d.tool.AWTEventCondition;
import viewer3d.tool.Condition;
import viewer3d.tool.SelectCondition;
import viewer3d.tool.TimeCondition;

abstract class J3DCondition {

    WakeupCondition condition;
    
    final WakeupCondition getCondition() {
	return condition;
    }

    abstract boolean update(boolean active, ToolBehavior tb);

    /**
     * Dispatch is on the exact runtime class, so a subclass of one of the three condition types is
     * rejected with IllegalArgumentException.
     */
    static J3DCondition condition(Condition c) {
	if (c.getClass() == AWTEventCondition.class) {
	    return new Event((AWTEventCondition)c);
	} else if (c.getClass() == SelectCondition.class) {
	    return new Select((SelectCondition)c);
	} else if (c.getClass() == TimeCondition.class) {
	    return new Time((TimeCondition)c);
	} else {
	    throw new IllegalArgumentException(c.getClass().toString());
	}
    }

    private static class Time extends J3DCondition {

	WakeupOnElapsedTime elapsedTime;
	TimeCondition timeCondition;

	Time(TimeCondition timeCond) {
	    this.timeCondition = timeCond;
	    this.condition = this.elapsedTime = new WakeupOnElapsedTime(timeCond.getTime());
	}

	/**
	 * A changed time builds a new criterion, and getCondition returns it from then on. The result
	 * is always the active flag that was passed in.
	 */
	boolean update(boolean active, ToolBehavior tb) {
	    // update wakeup condition if time has changed
	    long t = timeCondition.getTime();
	    if (t != elapsedTime.getElapsedFrameTime()) {
		condition = elapsedTime = new WakeupOnElapsedTime(t);
	    }
	    timeCondition.setActive(active);
	    return active;
	}

    }

    private static class Select extends J3DCondition {
	
	
	final SelectCondition selCondition;
	
	final WakeupOnAWTEvent moveCondition;
	final WakeupOnAWTEvent pressCondition;
	final WakeupOnAWTEvent releaseCondition;
	
	Select(SelectCondition c) {
	    selCondition = c;

	    moveCondition = new WakeupOnAWTEvent(MouseEvent.MOUSE_MOVED);
	    pressCondition = new WakeupOnAWTEvent(MouseEvent.MOUSE_PRESSED);
	    releaseCondition = new WakeupOnAWTEvent(MouseEvent.MOUSE_RELEASED);

	    // Only BUTTONDOWN is accepted. It waits on press or release; any other mask fails at
	    // construction.
	    if (selCondition.getMask() == SelectCondition.BUTTONDOWN) {
		condition = new WakeupOr(new WakeupCriterion[] {pressCondition, releaseCondition});
		
	    } else {
		throw new UnsupportedOperationException("Support for this select condition is currently disabled");
	    }
	    
	}
	
	/**
	 * Returns true only when the selected state flips. A press sets it from picked, a release
	 * clears it, and neither leaves it unchanged with selection 0.
	 */
	boolean update(boolean active, ToolBehavior tb) {
	    
	    boolean pressed = pressCondition.hasTriggered();
	    boolean released = releaseCondition.hasTriggered();
	    
	    boolean oldS = selCondition.isSelected();
	    
	    // AWT selected !
	    if(pressed) {	
		MouseEvent pressEvent = (MouseEvent) pressCondition.getAWTEvent()[0];
		selCondition.setSelection(SelectCondition.BUTTONDOWN);
		
		// test is used to compute if we are indeed "inside (valid)" a selectable tool
		selCondition.setSelected(picked(pressEvent, tb));
		
	    } else if(released) {
		// AWT deselected !
		selCondition.setSelection(SelectCondition.BUTTONDOWN);
		selCondition.setSelected(false);
		
	    } else {
		// AWT no event !
		selCondition.setSelection(0); // passive
	    }
	    
	    return selCondition.isSelected() != oldS;
	    
	}

	// test is used to compute if we are indeed "inside (valid)" a selectable tool
	boolean picked(MouseEvent me, ToolBehavior tb) {
	    return true;
	}
	
    }
    
    private static class Event extends J3DCondition {
	
	final AWTEventCondition evtCondition;

	final WakeupOnAWTEvent j3dCondition;
	
	Event(AWTEventCondition c) {
	    evtCondition = c;
	    condition = this.j3dCondition = new WakeupOnAWTEvent(c.getMask());
	}

	/**
	 * When active, the triggered events are copied into the condition and event takes the first
	 * one. When inactive, both are cleared, so a tool never sees events from an earlier stimulus.
	 */
	boolean update(boolean active, ToolBehavior tb) {

	    if(active) {
		AWTEvent e[] = j3dCondition.getAWTEvent();
		evtCondition.allEvents = e;
		evtCondition.event = e != null ? e[0] : null;
	    } else {
		evtCondition.event = null;
		evtCondition.allEvents = null;
	    }
	    
	    return active;

	}

    }

}
