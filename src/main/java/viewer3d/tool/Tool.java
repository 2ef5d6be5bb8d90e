package viewer3d.tool;

import viewer3d.geom.Renderable;

/**
 * Tool is object receiving system events taking according actions and changing
 * scene properties (like position, material, etc.) in some regular manner.
 * There can be different tools for: surface editing, navigation in scene,
 * interaction with scene.
 * Specification of system events and tool actions
 * for some local region of scene may be called <i>context</i>.
 * Tool reacts to system events calling interface methods
 * of class Context.
 */
public interface Tool{
	/**
	 * These are the values getType returns. The tools here return CONDITIONAL and build their
	 * SelectCondition with TOGGLE.
	 */
	int ONESHOOT = 0;
	int TRIGGER = 1;
	int TOGGLE = 2;
	int SWITCH = 3;
	int CONDITIONAL = 4;
	/**
	 * Returns the scene element which is main target of
	 * tool. For instance scene element which is changed by tool.
	 */
	Renderable getTarget();
	/**
	 * Returns the tool name. A tool can have different names depending
	 * on its target.
	 */
	String getName();
	int getType();
	
	/**
	 * The tools here use this to register their waiting conditions on the context and to reset
	 * their drag state.
	 */
	void init(Context context);
	/**
	 * Method called only in case context has reported that one 
	 * of Condition has happened and so calling this method
	 * is allowed.
	 * @see Context
	 *
	 */
	void perform(Context context);
}
