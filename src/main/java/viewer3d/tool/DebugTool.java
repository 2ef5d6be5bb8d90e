/*
 * Prints mouse-motion events to standard output while its target is selected. It waits for a
 * button-down selection, listens for motion as well while selected, and falls back to waiting
 * otherwise.
 */
package viewer3d.tool;

import java.awt.AWTEvent;

import viewer3d.geom.Renderable;

public class DebugTool implements Tool {

    Renderable target;
    AWTEventCondition eCondition;
    SelectCondition sCondition;
    Condition[] wait, all;
    /**
     * Shared counter: each constructor call takes the next value as ser, so names tell instances
     * apart.
     */
    private static int SER = 0;
    private final int ser;

    public DebugTool(Renderable target) {
	this.target = target;
	eCondition = new AWTEventCondition(AWTEvent.MOUSE_MOTION_EVENT_MASK);
	sCondition = new SelectCondition(SelectCondition.BUTTONDOWN);
	wait = new Condition[] { sCondition };
	all = new Condition[] { sCondition, eCondition };
	ser = SER++;
    }

    public Renderable getTarget() {
	return target;
    }

    public String getName() {
	return "Debug " + ser + ", target=" + target;
    }

    public int getType() {
	return 4;
    }

    public void init(Context context) {
	context.setConditions(wait);
    }

    public void perform(Context context) {
	if(sCondition.active()) {
	    // A selection event decides alone: selected widens the conditions to include motion,
	    // unselected narrows them back to the select condition.
	    context.setConditions(sCondition.isSelected() ? all : wait);
	} else if(eCondition.active()) {
	    System.out.println(eCondition);
	    context.setConditions(all);
	} else {
	    // Neither condition is active, so the tool returns to waiting for a selection only.
	    context.setConditions(wait);
	}
    }
}
