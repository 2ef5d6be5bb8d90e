package viewer3d.scene;

import java.util.EventObject;

/**
 * An event fired from a <code>TransformList</code> if its transformation matrix
 * changes.
 *
 * @see viewer3d.scene.TransformList
 */
public class TransformEvent extends EventObject {
	
	/**
	 * Refers to the live source, not a snapshot of its matrix.
	 */
	MutableTransformation trans;
	
	/**
	 * Creates a new TransformEvent from a given <code>MutableTransformation</code>.
	 *
	 * @param s The source for the transform event.
	 * @see viewer3d.scene.MutableTransformation
	 */
	public TransformEvent(MutableTransformation s) {
		super(s);
		trans = s;
	}
	
	/**
	 * Returns the new transformation in the open convention.
	 *
	 * @param d The array to store the transformation in.
	 */
	public void getNewTransformation(double[] d) {
		// Copies the source matrix as it is at call time, which may be newer than the change that
		// fired this event.
		trans.getTransformation(d);
	}
	
	/**
	 * Returns the affected matrix from the source.
	 *
	 * @return The source matrix.
	 */
	public MutableTransformation getTranformationSource() {
		return trans;
	}
}
