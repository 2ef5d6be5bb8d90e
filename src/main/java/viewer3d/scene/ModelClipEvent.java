/*
 * Event carrying its source and the index of the clip plane concerned.
 */
package viewer3d.scene;

import java.util.EventObject;

public class ModelClipEvent extends EventObject {
	private final int plane;
	public ModelClipEvent(Object source, int plane) {
		super(source);
		this.plane = plane;
	}
	public int getPlane() {return plane;}
}
