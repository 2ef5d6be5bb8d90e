package viewer3d.scene;

import java.util.EventListener;

/**
 * A listener interface for observing changes to a transformation.
 *
 * @see viewer3d.scene.MutableTransformation
 * @see viewer3d.scene.TransformEvent
 */
public interface TransformListener extends EventListener {
	
	/**
	 * Fired when a new transformation matrix has been set.
	 *
	 * @param e The event fired by a mutable transformation.
	 * @see viewer3d.scene.TransformEvent
	 */
	public void transformationChanged(TransformEvent e);
}
