package viewer3d.scene;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import viewer3d.tool.Tool;

/**
 * The TransformList is a <code>List</code> that also acts as a bean with
 * a  <code>MutableTransformation</code>. It separates the concept of an aggregation (the list)
 * and transformation (the bean). This list can be used in the model composition of a
 * <code>Renderable</code> implementation.
 *
 * @see viewer3d.scene.MutableTransformation
 */
public class TransformList
	extends AbstractList
	implements MutableTransformation {

	private static final long serialVersionUID = -3900622866298460932L;

	/**
	 * The <code>double</code> array holding the transformation matrix.
	 */
	double[] transform;

	/**
	 * The current data
	 */
	Object[] data;

	/**
	 * The current size
	 */
	int size;
	TransformSupport support;

	/**
	 * A optional list of {@link viewer3d.tool.Tool} instance to attache to
	 * this list. The list is merely a persitent storage for using direct
	 * editing. Initially, this property will be <code>null</code> until it is set
	 * explicitely by {@link #setManipulationTools}.
	 *
	 * @see #setManipulationTools
	 * @see #getManipulationTools
	 */
	transient protected ArrayList tools;

	/**
	 * The array of tools created on demand and returned by
	 * {@link #getManipulationTools()}.
	 */
	protected Tool[] tool;


	/**
	 * Constructs a new list with default size.
	 */
	public TransformList() {
		this(10);
	}

	/**
	 * Constructs a new list from a given collection.
	 *
	 * @param c An initial data collection.
	 */
	public TransformList(Collection c) {
		// Capacity equals the collection size, so an empty collection gives capacity 0 and the
		// first add grows it to 3.
		this(c.size());
		for (Iterator i = c.iterator(); i.hasNext();) {
			add(i.next());
		}
	}

	/**
	 * Constructs a new list with a predefined capacity.
	 *
	 * @param capacity The initial capacity of the list.
	 */
	public TransformList(int capacity) {
		data = new Object[capacity];
		transform = new double[16];
		// Identity matrix: in column-major order the diagonal is at 0, 5, 10 and 15.
		transform[0] = 1.0;
		transform[5] = 1.0;
		transform[10] = 1.0;
		transform[15] = 1.0;
		// Must follow setting transform, because TransformSupport takes its starting matrix from
		// this list.
		support = new TransformSupport(this);
	}

	/**
	 * @see AbstractList#get
	 */
	public Object get(int index) {
		// Negative indices fail on the array access itself.
		if (index >= size)
			throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
		return data[index];
	}

	/**
	 * @inheritDoc
	 */
	public int size() {
		return size;
	}

	/**
	 * @inheritDoc
	 */
	public Object set(int index, Object element) {
		if (index >= size)
			throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
		Object old = data[index];
		data[index] = element;
		return old;
	}

	/**
	 * @inheritDoc
	 */
	public void add(int index, Object element) {
		int oldCapacity = data.length;
		if (oldCapacity == size) {
			// Grows by about a tenth plus 3 and shifts the tail in the same copy. Example:
			// capacity 10 becomes (int) (10 * 1.1f + 3) = 14, and capacity 0 becomes 3.
			Object newData[] = new Object[(int) (oldCapacity * 1.1f + 3)];
			System.arraycopy(data, 0, newData, 0, index);
			System.arraycopy(data, index, newData, index + 1, size - index);
			data = newData;
		} else {
			System.arraycopy(data, index, data, index + 1, size - index);
		}
		data[index] = element;
		size++;
	}

	/**
	 * @inheritDoc
	 */
	public Object remove(int index) {
		if (index >= size || index < 0)
			throw new ArrayIndexOutOfBoundsException(
				String.valueOf(index));
		size--;
		Object old = data[index];
		if (index != size) {
			System.arraycopy(data, index + 1, data, index, size - index);
		}
		// Clears the vacated last slot so the list no longer holds the removed element.
		data[size] = null;
		return old;
	}

	/**
	 * @see TransformCollection#getTransformation
	 */
	public void getTransformation(double[] tn) {
		System.arraycopy(transform, 0, tn, 0, 16);
	}


	/**
	 * @inheritDoc
	 */
	public double[] getTransformation() {
		// Returns a copy. TransformSupport keeps this result as its previous matrix and relies on
		// it not sharing transform.
		return transform.clone();
	}

	/**
	 * @inheritDoc
	 * @fires TransformEvent
	 */
	public void setTransformation(double[] to) {
		// Only the first 16 values are used, and a shorter array throws. Listeners are told only
		// if some value differs.
		System.arraycopy(to, 0, transform, 0, 16);
		support.newTransform();
	}

	/**
	 * @inheritDoc
	 */
	public void addTransformListener(TransformListener tl) {
		support.addTransformListener(tl);
	}

	/**
	 * @inheritDoc
	 */
	public void removeTransformListener(TransformListener tl) {
		support.removeTransformListener(tl);
	}

	/**
	 * Sets the size of this list. New entries are <code>null</code>,
	 * surplus entries are dropped.
	 *
	 * @param s The new size of this list.
	 */
	public void setSize(int s) {
		int oldCapacity = data.length;
		if (s < size) {
			// Clears dropped entries so they are no longer referenced.
			Arrays.fill(data, s, size, null);
			size = s;
		} else if (s >= oldCapacity) {
			// Grows to exactly s; slots past the old size are null in the new array.
			Object newData[] = new Object[s];
			System.arraycopy(data, 0, newData, 0, size);
			data = newData;
		} else {
			Arrays.fill(data, size, s, null);
		}
		size = s;
	}

	/**
	 * Registers a set of tools to this transform list.
	 *
	 * @param tool The tools to register.
	 * @see viewer3d.scene.TransformListBeanInfo
	 */
	public void setManipulationTools(Tool[] tool) {
		if (tools != null) {
			tools.clear();
		} else {
			tools = new ArrayList();
		}
		tools.addAll(Arrays.asList(tool));
		// The serialized array follows at once, so a list saved without a get keeps these tools.
		this.tool = (Tool[]) tools.toArray(new Tool[tools.size()]);
	}

	/**
	 * Get a set of tools to this transform list.
	 *
	 * @see viewer3d.scene.TransformListBeanInfo
	 */
 	public Tool[] getManipulationTools() {
		if (tools == null)
			return null;
		if (tool == null || tool.length != tools.size()) {
			tool = new Tool[tools.size()];
		}
		// The cached array is reused while its length matches, so each call refills and returns
		// the same array.
		tools.toArray(tool);
		return tool;
	}

	/**
	 * Overrides the standard Object implementation.
	 * Equality is equivallent to an identical reference.
	 *
	 * @return <code>true</code>iff o == this.
	 */
	public boolean equals(Object o) {
		// Identity equality keeps equals and hashCode stable while elements or the matrix change,
		// unlike the content-based AbstractList versions.
		return o == this;
	}

	/**
	 * Overrides the standard Object implementation.
	 * The hashcode is equivallent to the of <code>System.identityHashCode(this)</code>.
	 *
	 * @return A proper hash for this list.
	 */
	public int hashCode() {
		return System.identityHashCode(this);
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// tools is transient but the tool array is serialized, so the list is rebuilt from it
		// here.
		if (tool != null)
			setManipulationTools(tool);
	}
}
