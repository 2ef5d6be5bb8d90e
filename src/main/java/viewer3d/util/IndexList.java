/*
 * Stores a polygon index list as an int array of positions into a PointList, exposed as a list of
 * Point3d values. Adding or setting a point stores its coordinates in the point list when indexOf
 * finds no match, then records the position, so several entries can refer to one vertex. copyInto
 * hands both the coordinates and the indices to Java 3D geometry.
 */
package viewer3d.util;

import com.sun.j3d.utils.geometry.GeometryInfo;

import java.io.Serializable;
import java.util.AbstractList;

import javax.media.j3d.IndexedGeometryArray;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

public class IndexList extends AbstractList implements Serializable {

	private static final long serialVersionUID = -3726982399437031001L;

	/**
	 * Can be shared with other lists when passed to the two-argument constructor.
	 */
	protected PointList points;
	protected int[] data;
	/**
	 * Count of used entries; data may have spare capacity beyond it.
	 */
	protected int size;
	
	public IndexList() {
		this(10, new PointList());
	}
	public IndexList(int cap, PointList pointList) {
		points = pointList;
		data = new int[cap];
		size = 0;
	}
	/**
	 * Each index must lie in [0, number of points); with 4 points (12 doubles), an index of 4
	 * fails. Any exception, including one from a null array, is rethrown as is.
	 */
	public IndexList(int[] aindex, double[] adat) {
		try {
			points  = new PointList(adat);
			data = aindex.clone();
			size = data.length;
			for(int i = 0, polen = points.size(); i < size; i++)
				if(aindex[i] < 0 || aindex[i] >= polen)
					throw new ArrayIndexOutOfBoundsException("index ["+ i +"]: "+ aindex[i]);
		} catch(Throwable t) { throw rethrow(t); }
	}
	
	/**
	 * The old point is read before any change, so it can be returned and an out-of-range idx fails
	 * before anything is stored. Unlike add, an Integer is taken as a raw point index.
	 */
	public Object set(int idx, Object pt) {
		final Point3d p = getPoint3d(idx);
		if(pt instanceof double[])
			set(idx, (double[]) pt);
		else if(pt instanceof Point3f)
			set(idx, (Point3f) pt);
		else if(pt instanceof Point3d)
			set(idx, (Point3d) pt);
		else if(pt instanceof Integer)
			set(idx, ((Integer) pt).intValue());
		else
			throw new IllegalArgumentException(pt.getClass().getName());
		return p;
	}
	public void set(int idx, double[] pt) {
		set(idx, new Point3d(pt[0], pt[1], pt[2]));
	}
	public void set(int idx, Point3f pt) {
		int i = points.indexOf(pt);
		if(i == -1) {
			i = points.size();
			points.add(pt);
		}
		set(idx, i);
	}
	/**
	 * indexOf compares the point through equals with each stored point, so an equal point is
	 * reused and only a new one is appended.
	 */
	public void set(int idx, Point3d pt) {
		int i = points.indexOf(pt);
		if(i == -1) {
			i = points.size();
			points.add(pt);
		}
		set(idx, i);
	}
	public void set(int idx, double x, double y, double z) {
		set(idx, new Point3d(x, y, z));
	}
	/**
	 * Checks idx against the used size, not the capacity, and checks the index against the current
	 * point count.
	 */
	public void set(int idx, int index) {
		if(idx >= size) {
			throw new IndexOutOfBoundsException(String.valueOf(idx));
		} else if(index < 0 || index >= points.size()) {
			throw new IndexOutOfBoundsException(String.valueOf(index));
		} else
			data[idx] = index;
	}

	public Object get(int idx) {
		return getPoint3d(idx);
	}
	public Point3d getPoint3d(int idx) {
		if(idx >= size)
			throw new IndexOutOfBoundsException(String.valueOf(idx));
		else
			return points.getPoint3d(data[idx]);
	}
	public int getPointIndex(int idx) {
		if(idx >= size)
			throw new IndexOutOfBoundsException(String.valueOf(idx));
		else
			return data[idx];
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
	public void add(double[] pt) {
		add(new Point3d(pt[0], pt[1], pt[2]));
	}
	public void add(Point3f pt) {
		int idx = points.indexOf(pt);
		if(idx == -1) {
			idx = points.size();
			points.add(pt);
		}
		add(idx);
	}
	public void add(Point3d pt) {
		int idx = points.indexOf(pt);
		if(idx == -1) {
			idx = points.size();
			points.add(pt);
		}
		add(idx);
	}
	public void add(double x, double y, double z) {
		add(new Point3d(x, y, z));
	}
	/**
	 * Grows to 3 + size*1.1 rounded down. With capacity 10, the eleventh add makes size 11 and a
	 * new array of 3 + 12 = 15.
	 */
	public void add(int index) {
		if(index < 0 || index >= points.size())
			throw new ArrayIndexOutOfBoundsException(index);
		final int i = size;
		size++;
		if(size > data.length) {
			final int[] data2 = new int[3+(int) (size*1.1)];
			System.arraycopy(data, 0, data2, 0, data.length);
			data = data2;
		}
		data[i] = index;
	}

	public int size() { return size; }
	/**
	 * With size 0, lim is -1, so neither the loop nor the tail runs and the result is "[]".
	 */
	public String toString() {
		final StringBuffer b = new StringBuffer(20*size).append('[');
		final int st = 0, lim = size-1;
		for(int i = st; i < lim; i++)
			b.append(points.getPoint3d(data[i])).append(',');
		if(lim >= st)
			b.append(points.getPoint3d(data[lim]));
		return b.append(']').toString();
	}
	/**
	 * When the array has spare capacity, the indices are cut to size, so the geometry gets exactly
	 * the used entries.
	 */
	public void copyInto(IndexedGeometryArray dat) {
		points.copyInto(dat);
		if(data.length == size)
			dat.setCoordinateIndices(0, data);
		else {
			final int[] d = new int[size];
			System.arraycopy(data, 0, d, 0, size);
			dat.setCoordinateIndices(0, d);
		}
	}
	public void copyInto(GeometryInfo dat) {
		points.copyInto(dat);
		if(data.length == size)
			dat.setCoordinateIndices(data);
		else {
			final int[] d = new int[size];
			System.arraycopy(data, 0, d, 0, size);
			dat.setCoordinateIndices(d);
		}
	}
	public PointList points() { return points; }
	
	/**
	 * Growing exposes whatever values lie past the old size: zeros in a fresh array, or indices
	 * left behind by an earlier shrink.
	 */
	public void setSize(int newSize) {
		ensureCapacity(newSize);
		size = newSize;
	}
	/**
	 * Allocates exactly the requested length, with no extra room.
	 */
	public void ensureCapacity(int newCapacity) {
		if(newCapacity > data.length) {
			final int[] data2 = new int[newCapacity];
			System.arraycopy(data, 0, data2, 0, data.length);
			data = data2;
		}
	}

	// rethrows any throwable unchanged, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// Declared to return RuntimeException so that callers can write throw rethrow(t), which
		// ends the branch for the compiler.
		throw (T) t;
	}
}
