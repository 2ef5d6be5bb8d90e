/*
 * Prints one line to standard output for each drag callback MouseTool delivers for button-2 drags,
 * marked with '!' when the last select condition reported a selection.
 */
package viewer3d.tool;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import viewer3d.geom.Renderable;

public class DebugMouseTool extends MouseTool {

    Renderable target;
    
    public DebugMouseTool(Renderable target) {
        // With BUTTON2_MASK as both mask and value and the selection check left on, a press must
        // have button 2 set and hit a selected position.
        super(InputEvent.BUTTON2_MASK);
	this.target = target;
    }

    public Renderable getTarget() {
	return target;
    }

    public String getName() {
	return "debug mousetool support with " + target;
    }

    protected void startDrag(Context context, MouseEvent e) {
        System.out.println(selectionMark()
			   + " drag startet at ("
			   + e.getX() + ", "
			   + e.getY()
			   + ')');
    }

    protected void contDrag(Context context, MouseEvent e) {
        System.out.println(selectionMark()
			   + " drag at ("
			   + e.getX() + ", "
			   + e.getY()
			   + ')');
    }

    protected void endDrag(Context context, MouseEvent e) {
        System.out.println(selectionMark()
			   + " drag ended at ("
			   + e.getX() + ", "
			   + e.getY()
			   + ')');
    }

    /**
     * Reads the flag MouseTool.perform stores from the select condition, so it shows the latest
     * selection state.
     */
    char selectionMark() {
	return isSelected() ? '!' : ' ';
    }
}
