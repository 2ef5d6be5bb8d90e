package viewer3d.geom;

/**
 * Adds to QuadMeshShape the mesh sizes and flags telling whether the mesh is closed in each
 * direction.
 */
public interface ClosedQuadMeshShape extends QuadMeshShape {

    /**
	 * Returns the array of points for the shape.
	*/
    double[] getPoints();
    /**
	 * Returns the size of the mesh in the x-direction.
	 */
    int getXSize();
    /**
	 * Returns the size of the mesh in the y-direction.
	 */
    int getYSize();
    /**
	 * Gets a flag indicating whether the shape is continuously closed
	 * in the x-direction.
     * @see #isClosedInYDirection
	 */
    boolean isClosedInXDirection();
    /**
     * Gets a flag indicating whether the shape is continuously closed
     * in the y-direction.
     * @see #isClosedInXDirection
     */
    boolean isClosedInYDirection();

}
