package viewer3d.scene;

import java.util.Collection;

import viewer3d.geom.Renderable;

/**
 * Like <code>TransformGroup</code>s in Java3D, a TransformCollection contains an
 * affine transformation matrix to apply to all components in the collection. The (default)
 * implementation <code>TransformList</code> also acts as a bean.
 *
 * <p>The covention for affine transformations in viewer3d is the open convention (a.k.a.
 * Java3D or OpenGL mode). This means that the transformation matrix is a column vector list:<br>
 * <center>
 * <pre>
 *    m[0] m[4] m[8]  m[12]
 *    m[1] m[5] m[9]  m[13]
 *    m[2] m[6] m[10] m[14]
 *    m[3] m[7] m[11] m[15]
 * </pre>
 * </center>
 *
 * <p>The closed convention, however, uses matrices that contain row vectors instead:<br>
 * <center>
 * <pre>
 *    m[0] m[1] m[2] m[3]
 *    m[4] m[5] m[6] m[7]
 *    m[8] m[9] m[10] m[11]
 *    m[12] m[13] m[14] m[15]
 * </pre>
 * </center>
 * To convert the one to the other, simply rearrange the values accordingly.
 *
 * @see viewer3d.scene.TransformList
 */
public interface TransformCollection extends Collection, Renderable {
	
	/**
	 * Returns the current transformation matrix in the open (OpenGL) convention.
	 *
	 * @param d An array to store the matrix in.
	 */
	public void getTransformation(double[] d);
	
}
