/*
 * Stores 3D points as x, y, z triples packed into one double array and exposes them as a list of
 * Point3d values. size counts points, so point i occupies slots 3i to 3i+2 and the capacity is
 * data.length / 3. Reads build new Point3d objects, and the export methods pass on only the used
 * part of the array.
 */
package viewer3d.util;

import com.sun.j3d.utils.geometry.GeometryInfo;

import java.io.Serializable;
import java.util.AbstractList;

import javax.media.j3d.GeometryArray;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

public class PointList extends AbstractList implements Serializable {
	
	private static final long serialVersionUID = -5030213454012024528L;

	/**
	 * Only the first 3*size entries are meaningful.
	 */
	protected double[] data;
	
	protected int size;
	
	public PointList() {
		this(10);
	}
	public PointList(int initCapacity) {
		data = new double[initCapacity*3];
		size = 0;
	}
	/**
	 * The length must be a multiple of three, so 9 doubles give 3 points. Any exception, including
	 * one from a null array, is rethrown unchanged.
	 */
	public PointList(double[] da) {
		try {
			if(da.length % 3 != 0)
				throw new IllegalArgumentException(da.length +" doubles where 3*N required");
			data = da.clone();
			size = data.length / 3;
		} catch(Throwable t) { throw rethrow(t); }
	}
	
	public Object set(int idx, Object pt) {
		final Point3d p = getPoint3d(idx);
		if(pt instanceof double[])
			set(idx, (double[]) pt);
		else if(pt instanceof Point3f)
			set(idx, (Point3f) pt);
		else if(pt instanceof Point3d)
			set(idx, (Point3d) pt);
		else
			throw new IllegalArgumentException(pt.getClass().getName());
		return p;
	}
	public void set(int idx, double[] pt) {
		set(idx, pt[0], pt[1], pt[2]);
	}
	public void set(int idx, Point3f pt) {
		set(idx, pt.x, pt.y, pt.z);
	}
	public void set(int idx, Point3d pt) {
		set(idx, pt.x, pt.y, pt.z);
	}
	/**
	 * Only the upper bound is checked here; a negative idx fails on the array access.
	 */
	public void set(int idx, double x, double y, double z) {
		if(idx >= size)
			throw new IndexOutOfBoundsException(String.valueOf(idx));
		final int di = idx*3;
		data[di]   = x;
		data[1+di] = y;
		data[2+di] = z;
	}	

	public Object get(int idx) {
		return getPoint3d(idx);
	}
	/**
	 * Returns a fresh copy, so changing it leaves the list untouched.
	 */
	public Point3d getPoint3d(int idx) {
		if(idx >= size)
			throw new IndexOutOfBoundsException(String.valueOf(idx));
		final int di = idx*3;
		return new Point3d(data[di], data[1+di], data[2+di]);
	}

	public boolean add(Object pt) {
		if(pt instanceof double[])
			add((double[]) pt);
		else if(pt instanceof Point3f)
			add((Point3f) pt);
		else if(pt instanceof Point3d)
			add((Point3d) pt);
		else
			throw new IllegalArgumentException(pt.getClass().getName());
		return true;
	}
	public void add(double[] p) {
		add(p[0], p[1], p[2]);
	}
	public void add(Point3f p) {
		add(p.x, p.y, p.z);
	}
	public void add(Point3d p) {
		add(p.x, p.y, p.z);
	}
	/**
	 * With the default capacity of 10 points (30 doubles), the eleventh add makes size 11; since
	 * 33 > 30, a new array of 3*(3+11+1) = 45 doubles is allocated.
	 */
	public void add(double x, double y, double z) {
		final int idx = 3*size;
		size++;
		if(3*size > data.length) {
			final double[] data2 = new double[3*(3+size+(int)(size*0.1))];	//~10% more than needed
			
			System.arraycopy(data, 0, data2, 0, data.length);
			data = data2;
		}
		data[idx]   = x;
		data[idx+1] = y;
		data[idx+2] = z;
	}
	/**
	 * Replaces the storage with a copy of p, discarding the old contents and capacity.
	 */
	public void set(double[] p) {
		try {
			if(p.length % 3 != 0)
				throw new IllegalArgumentException("double["+ p.length +']');
			data = p.clone();
			size = p.length / 3;
		} catch(Throwable t) { throw rethrow(t); }
	}

	public int size() { return size; }
	
	/**
	 * Shrinking only lowers size. Growing within capacity zeroes the new slots. Growing beyond
	 * capacity allocates exactly newSize*3 doubles, whose tail is already zero.
	 */
	public void setSize(int newSize) {
		if(newSize == size) return;
		final int len = newSize*3;
		if(len > data.length) {
			final double[] data2 = new double[len];
			System.arraycopy(data, 0, data2, 0, size*3);
			data = data2;
		} else if(newSize > size) {
			final double[] d = data;
			for(int i = size*3; i < len; i++)
				d[i] = 0;
		}
		size = newSize;
	}
	/**
	 * Clones directly when the array is exactly full; otherwise copies the first 3*size values.
	 */
	public double[] toDoubleArray() {
		try {
			final int len = size*3;
			if(data.length == len)
				return data.clone();
			else {
				final double[] d = new double[len];
				System.arraycopy(data, 0, d, 0, len);
				return d;
			}
		} catch(Throwable t) { throw rethrow(t); }
	}
	/**
	 * Reuses d when it is long enough; entries past 3*size are left as they were.
	 */
	public double[] toDoubleArray(double[] d) {
		final int len = size*3;
		if(d.length < len)
			d = new double[len];
		System.arraycopy(data, 0, d, 0, len);
		return d;
	}

	public String toString() {
		final StringBuffer b = new StringBuffer(20 * size).append('[');
		int i = 0;
		// Writes every point but the last with a trailing comma; i advances by three per point, so
		// the tail reads the last triple.
		for(int n = 0, lim = size-1; n < lim; n++) {
			b.append('(').append(data[i++]).append(',')
			 .append(data[i++]).append(',').append(data[i++])
			 .append(')').append(',');
		}
		if(size > 0) {
			b.append('(').append(data[i]).append(',')
			 .append(data[i+1]).append(',').append(data[i+2])
			 .append(')');
		}
		return b.append(']').toString();
	}
	
	/**
	 * Passes the whole array with a vertex count of size, so spare capacity is not copied.
	 */
	public void copyInto(GeometryArray dat) {
		dat.setCoordinates(0, data, 0, size);
	}
	public void copyInto(GeometryInfo dat) {
		final int len = size*3;
		if(data.length == len)
			dat.setCoordinates(data);
		else {
			final double[] d = new double[len];
			System.arraycopy(data, 0, d, 0, len);
			dat.setCoordinates(d);
		}
	}

	// rethrows any throwable unchanged, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
	
}
