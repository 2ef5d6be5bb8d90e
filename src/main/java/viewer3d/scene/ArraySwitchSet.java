package viewer3d.scene;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Switched set, implemented using an array.
 *
 */
public class ArraySwitchSet extends AbstractSet implements SwitchSet {

  BitSet bits;
  List list;

  public ArraySwitchSet() {
    bits = new BitSet();
    list = new ArrayList();
  }

  public ArraySwitchSet(Collection c) {
    this(c.size());
    addAll(c);
  }

  public ArraySwitchSet(int size) {
    bits = new BitSet();
    list = new ArrayList(size);
  }

  public boolean add(Object element) {
    // This linear contains check keeps elements unique, so add costs O(n).
    if (!list.contains(element)) {
      return list.add(element);
    } else {
      return false; // element already present.
    }
  }

  public boolean remove(Object element) {
    return list.remove(element);
  }

  public Iterator iterator() {
    return list.iterator();
  }

  public int size() {
    return list.size();
  }

  //
  // Switch Set Interface Methods
  //
  /**  Get the current selected switchable partials */
  public BitSet getSwitch() {
    // Returns the live BitSet. setSwitch stores the caller's set without copying, so both sides
    // share later changes.
    return bits;
  }

  /**  Set the current selected switchable partials */
  public void setSwitch(BitSet b) {
    bits = b;
  }

}
