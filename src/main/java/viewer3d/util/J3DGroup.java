/*
 * Presents a Java 3D Group as a modifiable List whose reads and writes go straight to the group's
 * children, without copying them.
 */
package viewer3d.util;

import java.util.AbstractList;
import java.util.Enumeration;

import javax.media.j3d.Group;
import javax.media.j3d.Node;

public final class J3DGroup extends AbstractList {
	
	final Group group;
	
	public J3DGroup(Group g) { group = g; }
	public int size() { return group.numChildren(); }
	public Object get(int index) { return group.getChild(index); }
	/**
	 * Elements must be Nodes; anything else fails at the cast.
	 */
	public Object set(int index, Object el) {
		final Object old = group.getChild(index);
		group.setChild((Node) el, index);
		return old;
	}
	public void add(int index, Object el) {
		group.insertChild((Node) el, index);
	}
	public Object remove(int index) {
		final Object old = group.getChild(index);
		group.removeChild(index);
		return old;
	}

	/**
	 * Compares children by identity, not by equals.
	 */
	public static boolean hasChild(Group g, Node child) {
		for(Enumeration e = g.getAllChildren(); e.hasMoreElements();)
			if(e.nextElement() == child)
				return true;
		return false;
	}
}
