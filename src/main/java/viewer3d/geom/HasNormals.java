package viewer3d.geom;

/**
* Interface for geometries that provide normal vectors.
*/
public interface HasNormals {
	
	/**
    * Returns a <code>float[]</code> containing all normal vectors.
    	* @return the normal vectors
    */
    public float[] getNormals();
    
}
