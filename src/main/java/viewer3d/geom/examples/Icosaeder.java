/*
 * Fixed icosahedron mesh with 12 vertices and 20 triangles. The getters hand out the field arrays
 * themselves, so a caller who edits them changes the shape.
 */
package viewer3d.geom.examples;

import java.io.Serializable;

import viewer3d.geom.IsDiscrete;
import viewer3d.geom.MutableShape;
import viewer3d.geom.TriangShape;

/**
 * Ikosaeder mit Ecken auf der Einheitskugel.
 *
 */

public class Icosaeder implements TriangShape, IsDiscrete, Serializable {

	private static final long serialVersionUID = 1L;
    
    /**
     * Each vertex has one zero coordinate and the others ±0.850651026 and ±0.525731027. The
     * squares sum to 0.7236 + 0.2764 = 1, which puts every vertex on the unit sphere.
     */
    protected double[] point = { 
	0.850651026, 0.000000000,  0.525731027, 
	0.850651026, 0.000000000, -0.525731027, 
	0.525731027, 0.850651026,  0.000000000, 
	0.525731027,-0.850651026,  0.000000000, 
	0.000000000,-0.525731027,  0.850651026, 
	0.000000000, 0.525731027,  0.850651026, 
	-0.850651026, 0.000000000, -0.525731027, 
	-0.850651026, 0.000000000,  0.525731027, 
	-0.525731027, 0.850651026,  0.000000000, 
	0.000000000, 0.525731027, -0.850651026, 
	0.000000000,-0.525731027, -0.850651026, 
	-0.525731027,-0.850651026,  0.000000000
    };
    
    /**
     * Consecutive index triples form triangles. The first five share vertex 0 and the next five
     * share vertex 6. The last row packs four triangles.
     */
    protected int[] index = { // Dreiecke als Eckenindizes
		0,1,2,
		0,3,1,
		0,4,3,
		0,5,4,
		0,2,5,
		
		6,7,8,
		6,8,9,
		6,9,10,
		6,10,11,
		6,11,7,
		
		1,3,10,
		3,4,11,
		4,5,7,
	    
		5,2,8,
		2,1,9,
		7,11,4,
		
		8,7,5,9,8,2,10,9,1,11,10,3
    };
    
    public Icosaeder() {
    }
    
    public double[] getPoints() { return point;}
	
    public int[] getIndices() { return index; }

    /**
     * Checks at runtime whether the object implements MutableShape. This prints false for this
     * class, and a subclass may print true.
     */
    public String toString() {
	return (new StringBuffer()).append(getClass().getName())
	    .append("[mutable=").
	    append(this instanceof MutableShape).append("]").toString();
    }
}
