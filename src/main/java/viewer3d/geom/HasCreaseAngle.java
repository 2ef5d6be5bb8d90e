package viewer3d.geom;

/**
 * Shape implements this interface when it has a crease angle, which
 * determines if an edge between two adjacent faces should be formed.
 */
public interface HasCreaseAngle {

	/**
	 * Returns the crease angle used to determine if a crease edge should be
	 * generated between two adjacent faces.
	 *
	 * @return the crease angle
	 */
	double getCreaseAngle();

}
