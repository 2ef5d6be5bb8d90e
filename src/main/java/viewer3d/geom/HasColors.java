package viewer3d.geom;

/**
 * Shape implementing this interface holds vertices colors information.
 */
public interface HasColors {

	/**
	 * Return a copy of the vertices colors, so any changes in this array
	 * won't take place!
	 *
	 * @return vertices color, or null if none color is set.
	 */
	public float[] getColors();

}
