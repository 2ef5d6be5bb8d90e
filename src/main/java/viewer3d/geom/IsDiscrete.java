/*
 * Marker interface without methods; implementing types are recognised by their type alone.
 */
package viewer3d.geom;

public interface IsDiscrete {
	
}
