package viewer3d.geom;

import java.util.EventObject;

/**
 * Class for modeling shape geometry changes
 */
public class ShapeEvent extends EventObject {
	/** Shape points changed */
	public static final int POINTS_CHANGED = 0x0001;
	/** Shape point indices changed. Topology changes */
	public static final int POINT_INDICES_CHANGED = 0x0002;
	/** Shape normal vectors changed */
	public static final int NORMALS_CHANGED = 0x0004;
	/** Shape normal vector indices changed. Geometry changes */
	public static final int NORMAL_INDICES_CHANGED = 0x0008;
	/** Shape texture coordinates changed. */
	public static final int TEXCOORDS_CHANGED = 0x0010;
	/** Shape texture coordinates indices changed. Topology changes */
	public static final int TEXCOORD_INDICES_CHANGED = 0x0020;
	/** Shape colors changed */
	public static final int COLORS_CHANGED = 0x0040;
	/** Shape color indices changed. Geometry changes */
	public static final int COLOR_INDICES_CHANGED = 0x0080;

	/**
	 * Kept besides EventObject's transient source, so getShape() still works after
	 * deserialization.
	 */
	MutableShape ms;
	/**
	 * OR of the *_CHANGED bits, e.g. POINTS_CHANGED|NORMALS_CHANGED = 0x0005; 0 after the
	 * one-argument constructor.
	 */
	int changes;

	/**
        * Create a <code>ShapeEvent</code> object for a MutableShape.
	 * @param source the <code>MutableShape</code> that was changed
	 */
	public ShapeEvent(MutableShape source) {
	    // EventObject throws IllegalArgumentException for a null source.
	    super(source);
	    ms = source;
	}

	/**
        * Create a Shape event object for a shape change.
	 * @param source the <code>MutableShape</code> that was changed
	 * @param changes the field containing information about
	 * what has changed about the shape
	 */
	public ShapeEvent(MutableShape source, int changes) {
	    this(source); 
	    // Combined flags are kept as given; nothing checks that only the defined bits are set.
	    this.changes = changes;
	}

	/**
	 * Get the shape object that was changed
	 */
	public MutableShape getShape() { return ms; };
	
	/** 
	 * Get the bit field that describe what changed about the shape.
	 */
	public int getChanges() { return changes; }

	/**
	 * Set the bit field that describe what has changed about the shape.
	 */
	public void setChanges(int changes) { this.changes = changes; }

	/**
	 * Each test checks one bit only: with changes 0x0005, isPointChange and isNormalChange are
	 * true, all others false.
	 */
	public boolean isPointChange() { return (changes & 
													  POINTS_CHANGED) != 0; };
	public boolean isPointIndexChange() { return (changes & 
										   POINT_INDICES_CHANGED) != 0; };
	public boolean isNormalChange() { return (changes & 
												      NORMALS_CHANGED) != 0; };
	public boolean isNormalIndexChange() { return (changes & 
										   NORMAL_INDICES_CHANGED) != 0; };
	public boolean isTextCoordChange() { return (changes & 
										 TEXCOORDS_CHANGED) != 0; };
	public boolean isTextCoordIndexChange() { return (changes & 
										TEXCOORD_INDICES_CHANGED) != 0; };
	public boolean isColorChange() { return (changes & 
												  COLORS_CHANGED) != 0; };
	public boolean isColorIndexChange() { return (changes & 
										  COLOR_INDICES_CHANGED) != 0; };
}
