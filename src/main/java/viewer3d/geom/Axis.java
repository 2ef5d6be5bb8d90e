/*
 * Builds a triangle mesh for one coordinate axis along y: a closed cylinder of the given radius
 * from start up to a height set by yRatio, then a cone whose base is xRatio times wider, ending in
 * a tip at end. build() regenerates points and indices whenever a setter changes a value, after
 * which the setter notifies shape listeners. The transient arrays are also rebuilt after
 * deserialization. The static create3System methods place one axis three times, twice under fixed
 * transforms, to form a three-axis system.
 */
package viewer3d.geom;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import viewer3d.scene.AppearanceList;
import viewer3d.scene.TransformList;

/**
 * A class representing an axis of a 3-System shape.
 */
public class Axis extends AbstractMutableShape implements TriangShape, HasCreaseAngle, MutableShape {

    double radius;
    float yRatio;
    float xRatio;
    double start;
    double end;
    int numSeg;

    transient int indices[];
    transient double points[];

    public Axis () {
        this( 0.05, -1, 1, 0.75f, 1.75f, 25 );
	}

    public Axis( double radius, double start, double end, float yRatio,
    float xRatio, int numSeg ) {
	this.radius = radius;
        this.start = start;
        this.end = end;
        this.yRatio = yRatio;
        this.xRatio = xRatio;
        // Smaller counts, including zero or negative ones, become 5.
        this.numSeg = numSeg > 5 ? numSeg : 5;

        build();
	}

    public double getEnd () {
        return end;
	}

    public void setEnd ( double end ) {
	if ( end != this.end ) {
	    this.end = end;
	    build();
	    fireShapeChange( 1 );
	}
	}

    public double getStart () {
        return start;
	}

    public void setStart ( double start ) {
	if ( start != this.start ) {
	    this.start = start;
	    build();
	    fireShapeChange( 1 );
	}
	}

    public double getRadius () {
        return radius;
	}

    public void setRadius ( double radius ) {
	if( radius != this.radius ) {
	    this.radius = radius;
	    build();
	    fireShapeChange( 1 );
	}
	}

    public float getXRatio () {
        return xRatio;
	}

    public void setXRatio ( float xRatio ) {
	// The range check comes before the equality test, so an invalid value throws even when it
	// would change nothing.
	if( xRatio <= 1 ) {
	    throw new IllegalArgumentException( String.valueOf( xRatio ) );
    	}
	if( xRatio != this.xRatio ) {
	    this.xRatio = xRatio;
	    build();
	    fireShapeChange( 1 );
	}
	}

    public float getYRatio () {
        return yRatio;
	}

    public void setYRatio ( float yRatio ) {
	if( yRatio <= 0 || yRatio >= 1 ) {
	    throw new IllegalArgumentException( String.valueOf( yRatio ) );
	}
	if( yRatio != this.yRatio ) {
	    this.yRatio = yRatio;
	    build();
	    fireShapeChange( 1 );
	}
	}

    private void build() {
	double s_e = end - start;
	// Height where the cylinder ends and the cone begins; the defaults start -1, end 1 and yRatio
	// 0.75 give -1 + 2 * 0.75 = 0.5.
	double rend = start + s_e * yRatio;
	// Point order is bottom center 0, bottom ring 1..numSeg, cylinder top ring, widened cone ring,
	// then the tip at 3 * numSeg + 1; 25 segments give 77 points and 150 triangles.
	int lastpt = 1 + numSeg * 3;
	double[] pts = new double[6 + numSeg * 9];
	int[] connect = new int[numSeg * 18];
	// bottom center and tip
	pts[1] = start;
	pts[pts.length - 2] = end;
	int is = 0;
	int cur = 1;
	int p = 3;
	// offsets of the ring at the cone base and of the widened cone ring
	int ring = numSeg * 3;
	int outer = ring << 1;

	for ( int n = 0; n < numSeg; n++) {
	    double ss = 2. / numSeg * Math.PI * n;
	    double cos = Math.cos( ss );
	    double sin = Math.sin( ss );

	    double x = cos * radius;
	    pts[p] = x;
	    pts[p + ring] = x;
	    pts[p + outer] = xRatio * x;
	    p++;
	    pts[p + ring] = rend;
	    pts[p + outer] = rend;
	    pts[p] = start;
	    p++;
	    double z = sin * radius;
	    pts[p] = z;
	    pts[p + ring] = z;
	    pts[p + outer] = xRatio * z;
	    p++;

	    int next = cur + 1;
	    // Wraps the last segment back to ring point 1 so each ring closes.
	    if( next > numSeg ) next = 1;
	    // mid and top are this segment's points on the second and third rings, numSeg and 2 *
	    // numSeg indices further on.
	    int mid = cur + numSeg;
	    int nextMid = next + numSeg;
	    int top = mid + numSeg;
	    int nextTop = nextMid + numSeg;

	    // bottom cap
            connect[is++] = 0;
            connect[is++] = cur;
	    connect[is++] = next;
	    // cylinder side
	    connect[is++] = cur;
            connect[is++] = mid;
            connect[is++] = nextMid;
            connect[is++] = cur;
            connect[is++] = nextMid;
            connect[is++] = next;
	    // cone base ring
            connect[is++] = mid;
            connect[is++] = top;
            connect[is++] = nextTop;
            connect[is++] = mid;
            connect[is++] = nextTop;
            connect[is++] = nextMid;
	    // cone tip
            connect[is++] = top;
            connect[is++] = lastpt;
            connect[is++] = nextTop;

            cur++;
        }
        // New arrays replace the old ones, so arrays handed out earlier by getPoints or getIndices
        // keep the previous geometry.
        indices = connect;
        points = pts;

        }

 	public double[] getPoints () {
	    return points;
	}

 	public int[] getIndices () {
	    return indices;
 	}


	public double getCreaseAngle() {
	    return 1.26f;
	}

	public String toString() {
	    return "Axis[" + start + "=>" + end +
	    ",r=" + radius +
	    ", " + indices.length / 3 + " triangles]";
	}

	public static Object create3System( boolean useLight) {
		return create3System(-1,1, useLight);
	}

	public static Object create3System( double min, double max, boolean useLight) {
		// Same defaults as the no-argument constructor except for the two ends.
		return create3System(new Axis( 0.05,min,max,0.75f,1.75f,25), useLight);
	}

	public static Object create3System( Axis xAxis, boolean useLight) {
		TransformList tly = new TransformList(); // rotation about x
		TransformList tlx = new TransformList(); // rotation about z

		double[] xform = new double[16];

		xform[15] = 1.0;
		xform[10] = 1.0;
		xform[ 1] = 1.0;
		xform[ 4] = -1.0;
		tlx.setTransformation( xform );

		// The array is reused, so this block sets the second matrix's entries and zeroes 10, 4 and
		// 1 left over from the first.
		xform[ 6] = 1.0;
		xform[ 0] = 1.0;
		xform[ 9] = -1.0;
		xform[10] = 0.0;
		xform[ 4] = 0.0;
		xform[ 1] = 0.0;
		tly.setTransformation( xform );

		// The one Axis object goes into all three lists, so all three axes share its geometry; the
		// untransformed copy is added directly.
		tlx.add( xAxis );
		tly.add( xAxis );

		java.util.List p;

		// useLight only chooses an AppearanceList over a plain ArrayList as the container.
		if (useLight) p = new AppearanceList();
		else p = new ArrayList();

		p.add( xAxis );
		p.add( tly );
		p.add( tlx );

		return p;
	}

	private void readObject(java.io.ObjectInputStream stream)
						throws IOException, ClassNotFoundException {
	    stream.defaultReadObject();
	    // indices and points are transient, so they are regenerated from the restored fields.
	    build();
	}
}
