package viewer3d.scene;

import java.util.BitSet;
import java.util.Set;

import viewer3d.geom.Renderable;

/**
 * A switch set is a set of <code>Renderable</code> components, of which
 * a subset may be selected for rendering.
 */
public interface SwitchSet extends Set, Renderable {
	
	/**
	 * Returns a bit set of the current switching state.
	 *
	 * @return The current switch set.
	 */
	public BitSet getSwitch();
}
