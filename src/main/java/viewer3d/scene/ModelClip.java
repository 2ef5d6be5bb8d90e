/*
 * Holds six clip planes, each with four coefficients and an enable flag, and reports changes
 * through a ModelClipSupport to the registered ModelClipListeners. Setters fire an event only when
 * a value actually differs, so writing the same value again is silent. Any plane can be read into
 * a new four-element array, into a caller's array, or by index through getPlane. The class also
 * holds an array of manipulation tools.
 */
package viewer3d.scene;

import viewer3d.geom.Mutable;
import viewer3d.geom.Renderable;
import viewer3d.tool.Tool;

public class ModelClip implements Renderable, Mutable {

ModelClipSupport support;
Tool[] tools;
/**
 * Sets on0 directly, so no enable event fires. setPlane0 then fires a change only if the
 * coefficients differ from the default (1,0,0,-1); for example, new ModelClip(1,0,0,-1) fires
 * nothing.
 */
public ModelClip(double a, double b, double c, double d) {
	this();
	on0 = true;
	setPlane0(a, b, c, d);
}

/**
 * The fields are set directly, so no events fire. The planes become 0=(1,0,0,-1), 1=(-1,0,0,-1),
 * 2=(0,1,0,-1), 3=(0,-1,0,-1), 4=(0,0,c4,-1) with c4 already 1 from its initializer, and
 * 5=(0,0,-1,-1), all disabled.
 */
public ModelClip() {
	support = new ModelClipSupport(this);
	b2 = a0 = 1;
	c5 = b3 = a1 = d5 = d4 = d3 = d2 = d1 = d0 = -1;
}

public void setManipulationTools(Tool[] t) {
	tools = t;
}
public Tool[] getManipulationTools() {
	return tools;
}
public void addModelClipListener(ModelClipListener c) {
	support.addModelClipListener(c);
}
public void removeModelClipListener(ModelClipListener c) {
	support.removeModelClipListener(c);
}

/**
 * These read indices 0 to 3, so an array shorter than four throws ArrayIndexOutOfBoundsException.
 */
public void setPlane0(double[] a) {setPlane0(a[0], a[1], a[2], a[3]);}
public void setPlane1(double[] a) {setPlane1(a[0], a[1], a[2], a[3]);}
public void setPlane2(double[] a) {setPlane2(a[0], a[1], a[2], a[3]);}
public void setPlane3(double[] a) {setPlane3(a[0], a[1], a[2], a[3]);}
public void setPlane4(double[] a) {setPlane4(a[0], a[1], a[2], a[3]);}
public void setPlane5(double[] a) {setPlane5(a[0], a[1], a[2], a[3]);}

public void setPlane0(double a, double b, double c, double d) {
	// The comparison uses !=, so a NaN argument always counts as a change and fires again on every
	// call.
	if (a0 != a || b0 != b || c0 != c || d0 != d) {
		a0 = a; b0 = b; c0 = c; d0 = d;
		support.firePlaneChanged(0);
	}
}

public void setPlane1(double a, double b, double c, double d) {
	if (a1 != a || b1 != b || c1 != c || d1 != d) {
		a1 = a; b1 = b; c1 = c; d1 = d;
		support.firePlaneChanged(1);
	}
}
public void setPlane2(double a, double b, double c, double d) {
	if (a2 != a || b2 != b || c2 != c || d2 != d) {
		a2 = a; b2 = b; c2 = c; d2 = d;
		support.firePlaneChanged(2);
	}
}
public void setPlane3(double a, double b, double c, double d) {
	if (a3 != a || b3 != b || c3 != c || d3 != d) {
		a3 = a; b3 = b; c3 = c; d3 = d;
		support.firePlaneChanged(3);
	}
}
public void setPlane4(double a, double b, double c, double d) {
	if (a4 != a || b4 != b || c4 != c || d4 != d) {
		a4 = a; b4 = b; c4 = c; d4 = d;
		support.firePlaneChanged(4);
	}
}
public void setPlane5(double a, double b, double c, double d) {
	if (a5 != a || b5 != b || c5 != c || d5 != d) {
		a5 = a; b5 = b; c5 = c; d5 = d;
		support.firePlaneChanged(5);
	}
}


/**
 * Each call allocates a new array, so callers can keep the result.
 */
public double[] getPlane0() {
	double[] a;
	getPlane0(a = new double[4]);
	return a;
}
public void getPlane0(double[] a) {
	a[0] = a0; a[1] = b0; a[2] = c0; a[3] = d0; 
}
public double[] getPlane1() {
	double[] a;
	getPlane1(a = new double[4]);
	return a;
}
public void getPlane1(double[] a) {
	a[0] = a1; a[1] = b1; a[2] = c1; a[3] = d1; 
}
public double[] getPlane2() {
	double[] a;
	getPlane2(a = new double[4]);
	return a;
}
public void getPlane2(double[] a) {
	a[0] = a2; a[1] = b2; a[2] = c2; a[3] = d2; 
}
public double[] getPlane3() {
	double[] a;
	getPlane3(a = new double[4]);
	return a;
}
public void getPlane3(double[] a) {
	a[0] = a3; a[1] = b3; a[2] = c3; a[3] = d3; 
}
public double[] getPlane4() {
	double[] a;
	getPlane4(a = new double[4]);
	return a;
}
public void getPlane4(double[] a) {
	a[0] = a4; a[1] = b4; a[2] = c4; a[3] = d4; 
}
public double[] getPlane5() {
	double[] a;
	getPlane5(a = new double[4]);
	return a;
}
public void getPlane5(double[] a) {
	a[0] = a5; a[1] = b5; a[2] = c5; a[3] = d5; 
}
/**
 * An index outside 0 to 5 throws ArrayIndexOutOfBoundsException, and the array is left untouched.
 */
public void getPlane(int i, double[] a) {
	switch (i) {
		case 0: a[0] = a0; a[1] = b0; a[2] = c0; a[3] = d0; break;
		case 1: a[0] = a1; a[1] = b1; a[2] = c1; a[3] = d1; break;
		case 2: a[0] = a2; a[1] = b2; a[2] = c2; a[3] = d2; break;
		case 3: a[0] = a3; a[1] = b3; a[2] = c3; a[3] = d3; break;
		case 4: a[0] = a4; a[1] = b4; a[2] = c4; a[3] = d4; break;
		case 5: a[0] = a5; a[1] = b5; a[2] = c5; a[3] = d5; break;
		default: throw new ArrayIndexOutOfBoundsException(i);
	}
}
public boolean isPlane0Enabled() {return on0;}
public boolean isPlane1Enabled() {return on1;}
public boolean isPlane2Enabled() {return on2;}
public boolean isPlane3Enabled() {return on3;}
public boolean isPlane4Enabled() {return on4;}
public boolean isPlane5Enabled() {return on5;}
/**
 * Fires planeEnabled or planeDisabled only when the flag actually flips.
 */
public void setPlane0Enabled(boolean b) {
	if (b != on0) {
		on0 = b;
		if (b) support.firePlaneEnabled(0);
		else support.firePlaneDisabled(0);
	}
}
public void setPlane1Enabled(boolean b) {
	if (b != on1) {
		on1 = b;
		if (b) support.firePlaneEnabled(1);
		else support.firePlaneDisabled(1);
	}
}
public void setPlane2Enabled(boolean b) {
	if (b != on2) {
		on2 = b;
		if (b) support.firePlaneEnabled(2);
		else support.firePlaneDisabled(2);
	}
}
public void setPlane3Enabled(boolean b) {
	if (b != on3) {
		on3 = b;
		if (b) support.firePlaneEnabled(3);
		else support.firePlaneDisabled(3);
	}
}
public void setPlane4Enabled(boolean b) {
	if (b != on4) {
		on4 = b;
		if (b) support.firePlaneEnabled(4);
		else support.firePlaneDisabled(4);
	}
}
public void setPlane5Enabled(boolean b) {
	if (b != on5) {
		on5 = b;
		if (b) support.firePlaneEnabled(5);
		else support.firePlaneDisabled(5);
	}
}

double a0, b0, c0, d0;
double a1, b1, c1, d1;
double a2, b2, c2, d2;
double a3, b3, c3, d3;
/**
 * The c4 initializer runs before the constructor body, which relies on it for plane 4's default.
 */
double a4, b4, c4 = 1.0, d4;
double a5, b5, c5, d5;
boolean on0, on1, on2, on3, on4, on5;}
