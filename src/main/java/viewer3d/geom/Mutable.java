package viewer3d.geom;

import viewer3d.tool.Tool;

/** 
 * Objekte, die ueber Werkzeuge veraendert werden koennen.
 */
public interface Mutable extends Renderable {
	/**
	 * Returns the tools through which this renderable can be changed.
	 */
	public Tool[] getManipulationTools();
	}
