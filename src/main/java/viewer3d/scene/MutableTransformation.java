package viewer3d.scene;

import viewer3d.geom.Mutable;

/**
 * The interface to use for an object with a mutable transformation
 * matrix.
 *
 * @see viewer3d.scene.TransformList
 */
public interface MutableTransformation extends TransformCollection, Mutable {
	
	/**
	 * Returns the current transformation. The coordinate order
	 * is open (cf. <code>TransformCollection</code>).
	 *
	 * @return The current transformation.
	 * @see viewer3d.scene.TransformCollection
	 */
	public double[] getTransformation();
	
	/**
	 * Sets the transformation. The coordinate order
	 * is open (cf. <code>TransformCollection</code>).
	 *
	 * @param d An array containing the matrix.
	 * @see viewer3d.scene.TransformCollection
	 */
	public void setTransformation(double[] d);
	
	/**
	 * Adds a <code>TransformListener</code>
	 *
	 * @param tl The listener to add.
	 */
	public void addTransformListener(TransformListener tl);
	
	/**
	 * Removes a <code>TransformListener</code>
	 *
	 * @param tl The listener to remove.
	 */
	public void removeTransformListener(TransformListener tl);
}
