/*
 * Abstract quad mesh whose points come from a parametrization that subclasses supply through
 * immersionOf. getPoints samples an M×N grid of parameters over [xMin,xMax]×[yMin,yMax] and caches
 * the result in immersion. Each setter that really changes a value fires a shape change, and that
 * change clears the cache flag, so the next getPoints recomputes the points.
 */
package viewer3d.geom;

import java.io.Serializable;

/**
 * Abstrakte Klasse für quadratisches Gitter, welches die Koordinaten
 * durch Parametrisierung erhält. Pro Gitterpunkt wird besagte Parametrisierung
 * berechnet. 
 */
public abstract class SurfaceParametrizer
	extends AbstractMutableShape implements ClosedQuadMeshShape, MutableShape, Serializable  {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Cached coordinates, 3*M*N doubles. Point (column k, row i) starts at index 3*(i*M+k).
	 */
	double[] immersion;
    /**
     * M is the sample count along x (columns) and N the count along y (rows).
     */
    protected int M = 11,N = 11;
    protected double xMin = 0, xMax = 1, yMin=0, yMax = 1;
    protected boolean identifyLeftAndRightMargin = false,
	identifyTopAndBottomMargin = false;
    /**
     * Cache flag. update skips all work while it is true, and fireShapeChange resets it.
     */
    protected boolean uptodate = false;
    /**
     * Event mask the setters fire. It defaults to POINTS_CHANGED, and subclasses may change it.
     */
    protected int changeMask = ShapeEvent.POINTS_CHANGED;

    public SurfaceParametrizer() {
    }

    public SurfaceParametrizer(int M, int N) {
	this.M = M;
	this.N = N;

    }

    public double[] getPoints(){  
	update();
	return immersion ;
    }

    public int getXSize() { return M; }
    public void setXSize(int M) {
	if (M != this.M) {
	    this.M = M;
	    fireShapeChange(changeMask);
	}
    }
	
    public int getYSize() { return N; }
    public void setYSize(int N) {
	if (N != this.N) {
	    this.N = N;
	    fireShapeChange(changeMask);
	}
    }
	
    public double getXMin() { return xMin; }
    public void setXMin(double t) {
	if (t != xMin) {
	    xMin = t;
	    fireShapeChange(changeMask);
	}
    }
	
    public double getXMax() { return xMax; }
    public void setXMax(double t) {
	if (t != xMax) {
	    xMax = t;
	    fireShapeChange(changeMask);
	}
    }
	
    public double getYMin() { return yMin; }
    public void setYMin(double t) {
	if (t != yMin) {
	    yMin = t;
	    fireShapeChange(changeMask);
	}
    }
	
    public double getYMax() { return yMax; }
    public void setYMax(double t) {
	if (t != yMax) {
	    yMax = t;
	    fireShapeChange(changeMask);
	}
    }

    public boolean getIdentifyLeftAndRightMargin() { 
	return identifyLeftAndRightMargin; 
    }

    public void setIdentifyLeftAndRightMargin(boolean identifyLeftAndRightMargin) {
	if (identifyLeftAndRightMargin != this.identifyLeftAndRightMargin) {
	    this.identifyLeftAndRightMargin = identifyLeftAndRightMargin;
	    fireShapeChange(changeMask);
	}
    }
	
    public boolean getIdentifyTopAndBottomMargin() { 
	return identifyTopAndBottomMargin; 
    }

    public void setIdentifyTopAndBottomMargin(boolean identifyTopAndBottomMargin)  {
	if (identifyTopAndBottomMargin != this.identifyTopAndBottomMargin) {
	    this.identifyTopAndBottomMargin = identifyTopAndBottomMargin;
	    fireShapeChange(changeMask);
	}
    }
    
    /**
     * Schreibt den Ort der Immersion zu den gegebenen Parametern
     * in der Form [x,y,z] in p. offset ist der Index des Gitterpunktes,
     * p[3*offset] ist dann die x-Koordinate des Punktes.
     */
     
    public abstract void immersionOf(double a, double b, double[] p, int offset);

    /** Berechnen der Koordinaten. */ 
    protected void update() {
	if (uptodate)
	    return;
	
	// Keeps the old buffer unless the grid size changed.
	if (immersion == null || immersion.length != 3*N*M) 
	    immersion = new double[3*N*M];
	
	int index =0;
	// A closed direction divides the range by the count, so the last sample stops one step short
	// of the maximum because the grid wraps back to the first sample. An open direction divides by
	// count-1, so the last sample lands on the maximum. With the defaults, 11 open samples over
	// [0,1] give a step of 0.1, and 11 closed samples give 1/11. When N is 1 and the direction is
	// open, the divisor is 0, but only yMin is sampled.
	double y=yMin, breite = identifyTopAndBottomMargin ? N : N-1;
	double x = xMin,  breitex = identifyLeftAndRightMargin ? M : M-1;
	double yy = (yMax -yMin)/breite,
	    xx = (xMax -xMin)/breitex; 
	// Rows go outside and columns inside, so index equals i*M+k, which is the y*getXSize()+x order
	// QuadMeshShape expects.
	for (int i = 0; i<N; i++) {
	    x = xMin;
	    for (int k=0; k<M; k++) {
		immersionOf(x,y,immersion,index);
		x +=xx;
		index++;
	    }
	    y += yy;	
	}	
	uptodate = true;
    }
	
    public boolean isClosedInXDirection() { return getIdentifyLeftAndRightMargin(); }

    public boolean isClosedInYDirection() { return getIdentifyTopAndBottomMargin(); }
	
    public void setClosedInXDirection(boolean ic) { setIdentifyLeftAndRightMargin(ic); }

    public void setClosedInYDirection(boolean ic) { setIdentifyTopAndBottomMargin(ic); }

    /**
     * Always fires POINTS_CHANGED, whatever changeMask holds.
     */
    protected void firePointChange() {
	fireShapeChange(ShapeEvent.POINTS_CHANGED);
    }

    /**
     * Clears the cache before notifying, so a listener that calls getPoints during notification
     * gets recomputed points.
     */
    protected void fireShapeChange(int changes) {
	uptodate = false;
	super.fireShapeChange(changes);
    }

}
