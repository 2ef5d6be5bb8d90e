/*
 * Torus as a SurfaceParametrizer over [0,2π]² with both directions closed, so the grid wraps in
 * both. bR is the distance from the axis to the tube centre and sR the tube radius. Their setters
 * fire changeMask only when the value changes.
 */
package viewer3d.geom.examples;

import viewer3d.geom.SurfaceParametrizer;

/**
 * Parametrisierter Torus
 */

public class Torus extends SurfaceParametrizer {
	private static final long serialVersionUID = 2856893774478184272L;
	double bR = Math.sqrt(2), sR = 1;

    /**
     * Default-Konstruktion für Torus mit geschlossenem Gitter.
     */
    public Torus() {
        // Because both margins are closed, the default 11×11 grid steps by 2π/11 in each
        // direction.
        xMax = Math.PI*2;
		yMax = Math.PI*2;
	identifyLeftAndRightMargin = true;
		identifyTopAndBottomMargin = true;
    }
	
    public Torus(double BigRadius, double SmallRadius, int xSize, int ySize) {
        // Runs the default constructor first to get the ranges and closure, then overrides size
        // and radii without firing events.
        this();
		M = xSize;
		N = ySize;
	bR = BigRadius;
	sR = SmallRadius;
    }
    
    public double getBigRadius() {return bR; }
    public void setBigRadius(double bR) {
	if (bR != this.bR) {
	    this.bR = bR;
	    fireShapeChange(changeMask);
	}
    }
    
    public double getSmallRadius() {return sR; }
    public void setSmallRadius(double sR) {
	if (sR != this.sR) {
	    this.sR = sR;
	    fireShapeChange(changeMask);
	}
    }

    public void immersionOf(double aa, double bb, double[] immersion, int offset) {
	double a = aa, b = bb	;
	offset *= 3;

	double h = Math.sin(b);

	// a turns around the y axis and b around the tube. With a=0, b=π/2 and the defaults, h=1 gives
	// (√2+1, 0, 0) ≈ (2.414, 0, 0).
	immersion[offset]= Math.cos(a) * (bR + sR * h); offset++;
	immersion[offset]= sR * Math.cos(b); offset++;
	immersion[offset]= Math.sin(a) * (bR + sR * h);
    }

    public String toString() {
	return (new StringBuffer()).append("Torus[bR=")
	    .append(bR).append(",sR=")
	    .append(sR).append(",quad(")
	    .append(M).append(',').append(N)
	    .append(")]")
	    .toString();
    }
}
