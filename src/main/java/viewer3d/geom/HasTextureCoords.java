package viewer3d.geom;

/**
* Interface for geometries that provide texture coordinates.
*/
public interface HasTextureCoords {
	
	/**
	 * Returns a <code>float[]</code> containing all texture coordinates as
	  * sequence of u,v pairs: u,v,u_1,v_1,...,u_i,v_i
	 * @return the texture coordinates
	 */
	public float[] getTextureCoords();
	
}
