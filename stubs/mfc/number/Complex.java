package mfc.number;

/**
 * Stand-in for the outside library's complex number class, which no registry serves: only the
 * members that viewer3d.geom.examples.Boy calls, doing plain complex arithmetic in place.
 */
public class Complex {

	public double re, im;

	public Complex() {
	}

	public Complex(double re, double im) {
		this.re = re;
		this.im = im;
	}

	private void assign(double re, double im) {
		this.re = re;
		this.im = im;
	}

	/** this = exp(x + iy) */
	public void assignExp(double x, double y) {
		double r = Math.exp(x);
		assign(r * Math.cos(y), r * Math.sin(y));
	}

	/** this = a * b */
	private void multiply(Complex a, Complex b) {
		assign(a.re * b.re - a.im * b.im, a.re * b.im + a.im * b.re);
	}

	/** this = z * z */
	public void assignSqr(Complex z) {
		multiply(z, z);
	}

	/** this = z * z * z */
	public void assignCube(Complex z) {
		assignSqr(z);
		multiply(this, z);
	}

	/** this = 1 / z */
	public void assignInvert(Complex z) {
		double n = z.re * z.re + z.im * z.im;
		assign(z.re / n, -z.im / n);
	}

	/** this = a - b */
	public void assignMinus(Complex a, Complex b) {
		assign(a.re - b.re, a.im - b.im);
	}

	/** this = a + b */
	public void assignPlus(Complex a, Complex b) {
		assign(a.re + b.re, a.im + b.im);
	}

	/** this = this + z */
	public void assignPlus(Complex z) {
		assignPlus(this, z);
	}

	/** this = this + d */
	public void assignPlus(double d) {
		re += d;
	}

	/** this = this * i */
	public void assignTimesI() {
		assign(-im, re);
	}

	/** this = this * d */
	public void assignTimes(double d) {
		assign(re * d, im * d);
	}

	/** this = this / z */
	public void assignDivide(Complex z) {
		double n = z.re * z.re + z.im * z.im;
		assign((re * z.re + im * z.im) / n, (im * z.re - re * z.im) / n);
	}
}
