/*
 * Boy's surface as a SurfaceParametrizer over x in [-4,0] and y in [0,2π] on a 100×100 grid. Each
 * sample builds three complex expressions a, b, c from exp-based powers of z, shifts c by offset,
 * and maps the real parts through inversion. The Complex fields are scratch values overwritten on
 * every call.
 */
package viewer3d.geom.examples;

import mfc.number.Complex;

import viewer3d.geom.SurfaceParametrizer;

/**
 * Parametrisierung der Boyschen Fläche
 */
public class Boy extends SurfaceParametrizer {
	private static final long serialVersionUID = 1L;
	final Complex z = new Complex(), 
		zz = new Complex(), 
		zzz = new Complex(),
		zzInv = new Complex(),
		zzzInv = new Complex(),
		factor = new Complex(),
		a = new Complex(),
		b = new Complex(),
		c = new Complex(),
		sqrtOfFive = new Complex(Math.sqrt(5), 0);
    /**
     * Real shift added to c before inversion. setOffset fires a change only when the value
     * differs.
     */
    double offset = 0.5;
    
    public double getOffset() {return offset; }
    public void setOffset(double offset) {
	if (offset == this.offset)
	    return;
	this.offset = offset;
	fireShapeChange(changeMask);
    }
    
    public Boy() {
	xMin = -4; xMax = 0;
	yMax = 2*Math.PI;
	M=100;
	N=100;
    }
    
    /**
     * @see SurfaceParametrizer#immersionOf
     */
    public void immersionOf(double x, double y, double[] immersion, int offset) {
	z.assignExp(x,y);
	zz.assignSqr(z);
	zzz.assignCube(z);
	zzInv.assignInvert(zz);
	zzzInv.assignInvert(zzz);
	factor.assignMinus(zzz, zzzInv);
	factor.assignPlus(sqrtOfFive);
	
	a.assignMinus(zz, zzInv);
	a.assignTimesI();
	a.assignDivide(factor);
	
	b.assignPlus(zz, zzInv);
	b.assignDivide(factor);
	
	c.assignPlus(zzz, zzzInv);
	c.assignTimes(2./3);
	c.assignTimesI();
	c.assignDivide(factor);
	// The parameter offset shadows this field, so the field is read through this.
	c.assignPlus(this.offset);
	
	
	// Turns the grid point index into the array position of its x-coordinate.
	offset *= 3;

	// Divides the point (a.re, b.re, c.re) by its squared length, which is inversion in the unit
	// sphere: (2,0,0) becomes (0.5,0,0).
	double norm = a.re*a.re+b.re*b.re+c.re*c.re;
	immersion[offset] = a.re/norm;
	offset++;
	immersion[offset] = b.re/norm;
	offset++;
	immersion[offset] = c.re/norm;
    }
    
}
