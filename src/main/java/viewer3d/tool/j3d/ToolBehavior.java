package viewer3d.tool.j3d;

import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.WakeupCondition;

import viewer3d.tool.Tool;
import viewer3d.translate.j3d.BranchGroupTranslator;
import viewer3d.translate.j3d.J3DTranslator;

/**
 * The Java3D specific Behavior class that hosts the Tool.
 *
 * @see viewer3d.tool.Tool
 * @see viewer3d.tool.Context
 * @see viewer3d.tool.Condition
 *
 * @see viewer3d.tool.j3d.J3DContext 
 * @see viewer3d.tool.j3d.J3DCondition 
 *
 * @see viewer3d.translate.j3d.J3DTranslator
 * 
 * @see javax.media.j3d.Behavior
 */
public class ToolBehavior extends Behavior {

    private static final Object[] EMPTY = new Object[0];

    J3DContext context;

    /**
     * Tool to be activated/recomputed.
     */
    Tool tool;   // the embedded tool
    /**
     * Java 3D Wakeup conditions
     */
	WakeupCondition condition;

    /**
     * Translator for Java3D rendering and computation things.
     */
    J3DTranslator translator;

    /**
     * Instantiates a Behavior to host the specified Tool.
     * @param tool Tool to be perform()ed.
     * @param translator Subclass of viewer3d.translate.j3d.J3DTranslator
     */    
    public ToolBehavior(Tool tool, J3DTranslator translator) {
		this.tool = tool;
		this.translator = translator;
		this.context = new J3DContext(this);
		super.setCapability(Behavior.ALLOW_LOCAL_TO_VWORLD_READ);
    }

    /**
     * Initializes the Tool.
     */    
    public void initialize() {
		tool.init(context);
    }

    /**
     * Recomputes by calling the embedded Tool's perform() method 
     * when the Tool is activated.
     *
     * @param criteria Raised events.
     * 
     * @see J3DCondition#update
     */
	public void processStimulus (java.util.Enumeration criteria) {
	    // if activated, compute simulation and reactivate future condition
	    if (context.doActive(criteria, this)) {
			  // This path does not re-arm the behavior here. It keeps running only if perform
			  // reaches wakeupOn, for example through setConditions.
			  tool.perform(context);
	    } else {
			// Java 3D needs wakeupOn on each stimulus for the behavior to keep running, so the
			// last registered condition is reused.
			super.wakeupOn(condition);  // make sure it continues to be activated
		}
	}

    /**
     * @see Behavior#wakeupOn
     */
    protected void wakeupOn(WakeupCondition wc) {
	    // The condition is recorded so processStimulus can re-arm with it when no tool activates.
	    this.condition = wc;
		super.wakeupOn(wc);
    }

    public Object[] pick(MouseEvent source){
        BranchGroupTranslator contentTrans = translator.getBranchGroupTranslator();
        // With no branch group translator, the shared empty array is returned.
        return contentTrans != null ? contentTrans.pick(source) : EMPTY;
    }


    public boolean picked(MouseEvent source, Object primitives, double [] pickPoint){
        BranchGroupTranslator contentTrans = translator.getBranchGroupTranslator();
        // With no branch group translator nothing is picked, as in pick.
        boolean test = contentTrans != null && contentTrans.picked(source, primitives, pickPoint);
        return test;
    }

    /**
     * Prints the first element alone, then each later one on its own line prefixed with a comma. A
     * null array prints "null".
     */
    public static void printOA(Object[] oa){
        if(oa == null){
            System.out.println("null");
            return;
        }
        int len = oa.length;
        if (len > 0) System.out.println(oa[0]);
        for (int i=1; i < len; i++){
            System.out.println(", " + oa[i]);
        }
    }

    public String toString() {
	return getClass().getName()+'['+tool+']';
    }
}
