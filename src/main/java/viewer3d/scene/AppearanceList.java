/*
 * A growable array list of renderable elements that also carries one appearance attribute object
 * applying to the whole list. Elements live in the front of an Object array, with a separate count
 * of how many slots are in use. AbstractList builds iteration and append on top of get, size, set,
 * add(int, Object) and remove; setSize lets callers truncate or pad with nulls directly.
 */
package viewer3d.scene;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Collection of Appearance attributes.
 */
public class AppearanceList extends AbstractList implements AppearanceCollection {

	private static final long serialVersionUID = 5716502166138949849L;

	/**
	 * Created once per list; every element shares it.
	 */
	AppearanceAttr appearanceAttr;

  /**
   * Slots at or past size are kept null, so removed elements can be garbage collected.
   */
  Object[] data;   // array of element
  int size;        // Number of elements

  //constructors
  public AppearanceList() {
    this(10);
  }

  /**
   * Sizes the array to the source collection, so copying it never grows the array.
   */
  public AppearanceList(Collection c) {
    this(c.size());
    Iterator it = c.iterator();
    while (it.hasNext()) {
      add(it.next());
    }
  }

  public AppearanceList(int initSize) {
    data = new Object[initSize];
    appearanceAttr = new AppearanceAttr();
  }

  public Object get(int index) {
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    }
    return data[index];
  }

  public int size() {
    return size;
  }

  public Object set(int index, Object component) {
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    }
    Object c = data[index];
    data[index] = component;
    return c;
  }

  /**
   * Also reached by the inherited add(Object), which inserts at index size().
   */
  public void add(int index, Object component) {

    int len = data.length;
    if (len == size) {       // need grow !
      // New capacity is len * 1.1 + 3, truncated: 10 becomes 14, and 0 (from an empty source
      // collection) becomes 3.
      int oLen = (int) (len * 1.1f + 3);
      Object[] old = data;
      data = new Object[oLen];
      // The copy is split at index so that the new element's slot is already open.
      System.arraycopy(old, 0, data, 0, index);
      System.arraycopy(old, index, data, index + 1, size - index);
    } else {          // shift data;
      System.arraycopy(data, index, data, index + 1, size - index);
    }
    data[index] = component;
    size++;
  }

  /**
   * Example: with size 5, removing index 2 copies slots 3 and 4 down to 2 and 3 and clears slot 4.
   */
  public Object remove(int index) {

    if ((index >= size) || (index < 0)) {
      throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    }
    size--;
    Object ret = data[index];
    if (index != size) {
      System.arraycopy(data, index + 1, data, index, size - index);
    }
    data[size] = null;        // Clear last item
    return ret;
  }

  /**
   * Shrinking nulls the dropped slots; growing pads with nulls, reallocating to exactly newSize
   * only when the array is too small.
   */
  public void setSize(int newSize) {
    int len = data.length;
    if (newSize < size) {
      Arrays.fill(data, newSize, size, null);
      size = newSize;
      return;
    }
    if (newSize >= len) {
      Object nData[] = new Object[newSize];
      System.arraycopy(data, 0, nData, 0, size);
      data = nData;
    } else {
      Arrays.fill(data, size, newSize, null);
    }
    size = newSize;
  }

  // AppearanceCollection interface implementation
  public AppearanceAttr getAppearanceAttributes() {
    return appearanceAttr;
  }


  /**
   * Prints every slot up to capacity, including the null ones past size.
   */
  public void debug() {
    System.out.println(size + " Elements, " + data.length + " capacity");
    for (int i = 0; i < data.length; i++) {
      System.out.println(data[i]);
    }
  }
}
